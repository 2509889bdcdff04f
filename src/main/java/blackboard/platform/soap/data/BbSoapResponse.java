package blackboard.platform.soap.data;

import blackboard.platform.soap.ServerResponse;

import org.w3c.dom.Document;

public class BbSoapResponse implements ServerResponse {
  /*
   * The prefix used by SOAP server to identify it's response for a scoped method call.
   */
  private String _strMethodUrn;

  /*
   * The Object which can carry results from a SOAP server.
   */
  private Object _data;

  /*
   * The full SOAP XML response document from the Server
   */
  private Document _doc;

  /**
   * The results are stored as given and returned unchanged by getResults. Null is accepted.
   */
  public BbSoapResponse(Object results) {
    _data = results;
  }

  /**
   * The prefix used by SOAP server to identify it's response for a scoped method call
   */
  public String getMethodUrn() throws IllegalArgumentException {

    return _strMethodUrn;
  }

  /**
   * Return the response object from the SOAP server method call.
   */
  public Object getResults() throws IllegalArgumentException {

    return _data;
  }
}
