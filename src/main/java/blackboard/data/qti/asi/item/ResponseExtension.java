/*
 * Response flow entry of type EXTENSION that wraps one ResponseExtensionElement, such as a
 * ResponseFile; the type is one static value shared by all instances, and the wrapped element is
 * null until set.
 */
package blackboard.data.qti.asi.item;

public class ResponseExtension
  implements ResponseFlowStructure
{

  public ResponseExtension()
  {
    _extension = null;
  }

  public Response.Type getResponseType()
  {
    return _responseType;
  }

  public String getResponseTypeAsString()
  {
    return _responseType.toFieldName();
  }

  public ResponseExtensionElement getExtension()
  {
    return _extension;
  }

  public void setExtension(ResponseExtensionElement extension)
  {
    _extension = extension;
  }

  private ResponseExtensionElement _extension;
  private static Response.Type _responseType;

  static 
  {
    _responseType = Response.Type.EXTENSION;
  }
}
