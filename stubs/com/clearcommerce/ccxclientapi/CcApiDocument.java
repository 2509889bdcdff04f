// Stand-in for the ClearCommerce CCX client API (commercial payment gateway, not available): declines every charge (a test may flip the private _approving field from its own code).
package com.clearcommerce.ccxclientapi;

import java.io.IOException;
import java.io.Writer;

/**
 * A request or result document. process() answers as the gateway would, without any network: the result
 * echoes the OrderFormDoc id and carries a Transaction with a CardProcResp, declined ("Declined.").
 */
public class CcApiDocument extends CcApiRecord
{
  private static boolean _approving = false;
  private static int _transactionCount = 0;

  private String _host;
  private short _port;

  public CcApiDocument()
  {
    super("CcApiDocument");
  }

  public void setHost(String host)
  {
    _host = host;
  }

  public void setPort(short port)
  {
    _port = port;
  }

  public void useCLR()
  {
  }

  public void useCRYPTO()
  {
  }

  public CcApiDocument process() throws CcApiException
  {
    CcApiRecord requestEngine = getFirstRecord("EngineDoc");
    if (requestEngine == null)
    {
      throw new CcApiException("no EngineDoc in the request");
    }
    CcApiRecord requestOrder = requestEngine.getFirstRecord("OrderFormDoc");
    String orderId = (requestOrder == null) ? null : requestOrder.getFieldString("Id");

    CcApiDocument result = new CcApiDocument();
    CcApiRecord engine = result.addRecord("EngineDoc");
    CcApiRecord messageList = engine.addRecord("MessageList");
    messageList.addRecord("Message").setFieldString("Text", _approving ? "Approved." : "Declined.");
    CcApiRecord order = engine.addRecord("OrderFormDoc");
    if (orderId != null)
    {
      order.setFieldString("Id", orderId);
    }
    CcApiRecord transaction = order.addRecord("Transaction");
    synchronized (CcApiDocument.class)
    {
      transaction.setFieldString("Id", String.valueOf(++_transactionCount));
    }
    if (_approving)
    {
      transaction.setFieldString("AuthCode", "A" + _transactionCount);
    }
    CcApiRecord response = transaction.addRecord("CardProcResp");
    response.setFieldString("CcErrCode", _approving ? "1" : "50");
    response.setFieldString("CcReturnMsg", _approving ? "Approved." : "Declined.");
    response.setFieldString("ProcReturnCode", _approving ? "1" : "5");
    response.setFieldString("ProcReturnMsg", _approving ? "Approved." : "Declined.");
    response.setFieldString("Status", _approving ? "1" : "0");
    return result;
  }

  public void writeTo(Writer writer) throws IOException
  {
    CcApiRecord engine;
    try
    {
      engine = getFirstRecord("EngineDoc");
    }
    catch (CcApiException e)
    {
      throw new IOException(e.getMessage());
    }
    if (engine != null)
    {
      engine.write(writer, "");
    }
    writer.flush();
  }
}
