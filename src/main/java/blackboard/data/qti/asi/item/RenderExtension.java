package blackboard.data.qti.asi.item;

/**
 * The Render extension object allows the designer to render a Response in an implementation-specific way.
 */
public class RenderExtension extends Render
{
  /**
   * Default ctor.
   */
  public RenderExtension()
  {
    super();
  }
    
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for Extension
   */
  public Render.Type getRenderType()
  {
    return _renderType;
  }
  
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for Extension as a string
   */
  public String getRenderTypeAsString()
  {
    return _renderType.toFieldName();
  }

  /**
   * Get the extension payload.
   * 
   * @return the payload
   */
  public RenderExtensionElement getExtension()
  {
    return _extension;
  }
 
  /**
   * Set the extension payload.
   * 
   * @param extension the payload
   */
  public void setExtension(RenderExtensionElement extension)
  {
    _extension = extension;
  }

  /**
   * Null until setExtension is called; RenderBrowse is one class that can be stored here, since it
   * implements RenderExtensionElement.
   */
  private RenderExtensionElement _extension = null;
  /**
   * Shared by all instances; getRenderTypeAsString returns "extension" for every RenderExtension.
   */
  private static Render.Type _renderType = Render.Type.EXTENSION;
}
