package blackboard.data.qti.asi.item;

/**
 * Controls the numeric precision and other formatting for the FIB_RESPONSE.
 * @see FibResponseStyle
 * 
 * blackboard.data.qti.asi.item.ResponseNum
 */
public class ResponseNum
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
   * Static and shared by all instances, so getResponseType always returns NUM.
   */
  private static Response.Type _responseType = Response.Type.NUM;
}
