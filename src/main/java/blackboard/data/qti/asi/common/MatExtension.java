package blackboard.data.qti.asi.common;

/**
 * This object represents a material extension (QTI: matextension).
 *
 * @see MatExtensionElement
 */
public class MatExtension implements MaterialElement
{


  /**
   * Gets extension (QTI: matextension).
   *
   * @return the extension (QTI: matextension).
   * @see MatExtensionElement
   */
  public MatExtensionElement getExtension()
  {
    return _extension;
  }


  /**
   * The extension (QTI: extension) for this object.
   */
  private MatExtensionElement _extension = null;


  /**
   * Sets the extension (QTI: extension) for this object.
   *
   * @param extension The new extension for this object.
   */
  public void setExtension(MatExtensionElement extension)
  {
    // Null is accepted and is also the starting value. Any MatExtensionElement fits, such as
    // MatFormattedText or MatStructuredContent.
    _extension = extension;
  }

}
