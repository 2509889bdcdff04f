package blackboard.data.qti.asi.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This objects represents audio data inline or as a URI.
 * 
 */
public class MatAudio implements MaterialElement
{


  /**
   * The entityRef (QTI: entityRef) for this object.
   */
  private String _entityRef = null;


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
  private URL _uri = null;


  /**
   * Default encoding.
   */
  private static final String _encodingDefault = "Base64";

  /**
   * Gets encoding (QTI: encoding).
   *
   * @return the encoding (QTI: encoding).
   */
  public String getEncoding()
  {
    // Check our internal value.
    if (null == _encoding)
      return _encodingDefault;

    // No biggie, just return the internal one.
    return _encoding;
  }


  /**
   * The encoding (QTI: encoding) for this object.
   */
  private String _encoding = null;


  /**
   * The data (QTI: data) for this object.
   */
  private String _data = null;


  /**
   * Default mimeType.
   */
  private static final String _mimeTypeDefault = "audio/base";



  /**
   * Create an empty audio object.
   */
  public MatAudio()
  {
  }


  /**
   * Gets the entityRef (QTI: entityRef) for this object.
   *
   * @return The value of entityRef (QTI: entityRef) for this object.
   */
  public String getEntityRef()
  {
    return _entityRef;
  }


  /**
   * Sets the entityRef (QTI: entityRef) for this object.
   *
   * @param entityRef The value of entityRef (QTI: entityRef) for this object.
   */
  public void setEntityRef(String entityRef)
  {
    _entityRef = entityRef;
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
    // Null restores the reported default of "audio/base". Other values are not validated.
    _mimeType = mimeType;
  }


  /**
   * Gets the uri (QTI: uri) for this object.
   *
   * @return The uri (QTI: uri) for this object.
   */
  public String getUri()
  {
    // An unset URI is reported as null, and a set one is rebuilt from the parsed URL.
    if (null == _uri)
      return null;

    return _uri.toString();
  }


  /**
   * Sets the uri (QTI: uri) for this object.
   *
   * @param uri The URI (QTI: uri) for this object.
   * @exception MalformedURLException Thrown if string cannot
   * be parsed.
   */
  public void setUri(String uri) throws MalformedURLException
  {
    // The string must parse as an absolute URL with a protocol the JVM knows, otherwise
    // MalformedURLException is thrown and the old value stays. Null also throws, so the URI cannot
    // be cleared here.
    _uri = new URL(uri);
  }


  /**
   * Sets the encoding (QTI: encoding) for this object.
   *
   * @param encoding The new encoding for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  public void setEncoding(String encoding)
  {
    // Null restores the reported default of "Base64". The value is not checked against the data.
    _encoding = encoding;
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
    // The data is stored as given and not decoded or checked against the encoding.
    _data = data;
  }

}
