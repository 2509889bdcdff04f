package blackboard.data.qti.asi.item;

/**
 * Controls the layout for a RENDER_CHOICE.
 * @see RenderChoice
 * 
 * blackboard.data.qti.asi.item.ResponseLid
 */
public class ResponseLid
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
   * This is static, so every instance reports LID regardless of its own state.
   */
  private static Response.Type _responseType = Response.Type.LID;
}
