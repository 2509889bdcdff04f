package blackboard.data.qti.asi.common;

/**
 * This objects represents an application inline or as a URI.
 * 
 */
public class MatApplication implements MaterialElement
{


  /**
   * The entityReference (QTI: entityReference) for this object.
   */
  private String _entityReference = null;


  /**
   * The label (QTI: label) for this object.
   */
  private String _label = null;


  /**
   * The mimeType (QTI: mimetype) for this object.
   */
  private String _mimeType = null;


  /**
   * The uri (QTI: uri) for this object.
   */
  private String _uri = null;


  /**
   * Default embedded.
   */
  private static final String _embeddedDefault = MatApplication.EMBEDDED_BASE64;

  /**
   * Gets embedded (QTI: embedded).
   *
   * @return the embedded (QTI: embedded).
   */
  public String getEmbedded()
  {
    // Check our internal value.
    if (null == _embedded)
      return _embeddedDefault;

    // No biggie, just return the internal one.
    return _embedded;
  }


  /**
   * The embedded (QTI: embedded) for this object.
   */
  private String _embedded = null;


  /**
   * The data (QTI: data) for this object.
   */
  private String _data = null;


  /**
   * Default mimeType.
   */
  private static final String _mimeTypeDefault = "application/octet-stream";

  /**
   * The " Inline "for embedded content inline.
   */
  public static final String EMBEDDED_INLINE = "Inline";


  /**
   * The " URI "for URI Reference.
   */
  public static final String EMBEDDED_URI = "Uri";


  /**
   * The " BASE64 "default binary encoding
   * 
   */
  public static final String EMBEDDED_BASE64 = "Base64";



  /**
   * Create an empty application.
   */
  public MatApplication()
  {
  }


  /**
   * Gets the entityReference (QTI: entityReference) for this object.
   *
   * @return The value of entityReference (QTI: entityReference) for this object.
   */
  public String getEntityReference()
  {
    return _entityReference;
  }


  /**
   * Sets the entityReference (QTI: entityReference) for this object.
   *
   * @param entityReference The value of entityReference (QTI: entityReference) for this object.
   */
  public void setEntityReference(String entityReference)
  {
    _entityReference = entityReference;
  }


  /**
   * Gets the label (QTI: label) for this object.
   *
   * @return The value of label (QTI: label) for this object.
   */
  public String getLabel()
  {
    return _label;
  }


  /**
   * Sets the label (QTI: label) for this object.
   *
   * @param label The new label (QTI: label) for this object.
   */
  public void setLabel(String label)
  {
    _label = label;
  }


  /**
   * Gets mimeType (QTI: mimetype).
   *
   * @return the mimeType (QTI: mimetype).
   */
  public String getMimeType()
  {
    // Check our internal value.
    if (null == _mimeType)
      return _mimeTypeDefault;

    // No biggie, just return the internal one.
    return _mimeType;
  }


  /**
   * Sets the mimeType (QTI: mimetype) for this object.
   *
   * @param mimeType The new mimeType for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  public void setMimeType(String mimeType)
  {
    // Null restores the reported default of "application/octet-stream". Other values are not
    // checked for mime type syntax.
    _mimeType = mimeType;
  }


  /**
   * Gets the uri (QTI: uri) for this object.
   *
   * @return The uri (QTI: uri) for this object.
   */
  public String getUri()
  {
    return _uri;
  }


  /**
   * Sets the uri (QTI: uri) for this object.
   *
   * @param uri The URI (QTI: uri) for this object.
   */
  public void setUri(String uri)
  {
    // Here the URI is a plain string with no parsing, unlike the URL-based material classes. Any
    // value is accepted, including null and relative references, and no exception is thrown.
    _uri = uri;
  }


  /**
   * Sets the embedded (QTI: embedded) for this object.
   *
   * @param embedded The new embedded for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  public void setEmbedded(String embedded)
  {
    // Null makes getEmbedded report EMBEDDED_BASE64. Other values are stored without checking them
    // against EMBEDDED_INLINE, EMBEDDED_URI or EMBEDDED_BASE64.
    _embedded = embedded;
  }


  /**
   * Gets the data (QTI: data) for this object.
   *
   * @return The value of data (QTI: data) for this object.
   */
  public String getData()
  {
    return _data;
  }


  /**
   * Sets the data (QTI: data) for this object.
   *
   * @param data The new data (QTI: data) for this object.
   */
  public void setData(String data)
  {
    // The data is stored as given and not checked against the embedded mode, so Inline or Uri
    // modes may still carry data here.
    _data = data;
  }

}
