package blackboard.data.qti.asi.item;

/**
 * Controls the layout for the FIB_RESPONSE.
 * @see FibResponseStyle
 * 
 * blackboard.data.qti.asi.item.ResponseStr
 */
public class ResponseStr
  extends Response
{
  public Response.Type getResponseType()
  {
    return _responseType;
  }

  public String getResponseTypeAsString()
  {
    return _responseType.toFieldName();
  }

  /**
   * Static and shared by all instances, so getResponseType always returns STR.
   */
  private static Response.Type _responseType = Response.Type.STR;
}
