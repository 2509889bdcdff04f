package blackboard.data.qti.asi.item;

/**
 * Contains a drawing response in a hot spot question.
 * 
 * blackboard.data.qti.asi.item.ResponseXy
 */
public class ResponseXy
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
   * Static and shared by all instances, so getResponseType always returns XY.
   */
  private static Response.Type _responseType = Response.Type.XY;
}
