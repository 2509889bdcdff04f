package blackboard.data.qti.asi.common;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This object represents material applet data.
 */
public class MatApplet implements MaterialElement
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
   * The uri (QTI: uri) for this object.
   */
  private URL _uri = null;


  /**
   * The x0 (QTI: x0) for this object.
   */
  private int _x0 = 0;


  /**
   * The y0 (QTI: y0) for this object.
   */
  private int _y0 = 0;


  /**
   * The height (QTI: height) for this object.
   */
  private int _height = 0;


  /**
   * The width (QTI: width) for this object.
   */
  private int _width = 0;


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
   * Create an empty applet.
   */
  public MatApplet()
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
   * Gets the uri (QTI: uri) for this object.
   *
   * @return The uri (QTI: uri) for this object.
   */
  public String getUri()
  {
    // An unset URI is reported as null, not as an empty string.
    if (null == _uri)
      return null;

    // The string is rebuilt from the parsed URL rather than kept as the exact text given to
    // setUri.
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
    // MalformedURLException is thrown and the old value stays. Null also throws, so this setter
    // cannot clear the URI back to null.
    _uri = new URL(uri);
  }


  /**
   * Gets the x0 (QTI: x0) for this object.
   *
   * @return The value of x0 (QTI: x0) for this object.
   */
  public int getX0()
  {
    return _x0;
  }


  /**
   * Sets the x0 (QTI: x0) for this object.
   *
   * @param x0 The new x0 (QTI: x0) for this object.
   */
  public void setX0(int x0)
  {
    // Stored with no range check, so negative values are kept as given.
    _x0 = x0;
  }


  /**
   * Gets the y0 (QTI: y0) for this object.
   *
   * @return The value of y0 (QTI: y0) for this object.
   */
  public int getY0()
  {
    return _y0;
  }


  /**
   * Sets the y0 (QTI: y0) for this object.
   *
   * @param y0 The new y0 (QTI: y0) for this object.
   */
  public void setY0(int y0)
  {
    // Stored with no range check, so negative values are kept as given.
    _y0 = y0;
  }


  /**
   * Gets the height (QTI: height) for this object.
   *
   * @return The value of height (QTI: height) for this object.
   */
  public int getHeight()
  {
    return _height;
  }


  /**
   * Sets the height (QTI: height) for this object.
   *
   * @param height The new height (QTI: height) for this object.
   */
  public void setHeight(int height)
  {
    // No check for zero or negative values. Zero is also the starting value, so an unset height
    // reads the same as an explicit zero.
    _height = height;
  }


  /**
   * Gets the width (QTI: width) for this object.
   *
   * @return The value of width (QTI: width) for this object.
   */
  public int getWidth()
  {
    return _width;
  }


  /**
   * Sets the width (QTI: width) for this object.
   *
   * @param width The new width (QTI: width) for this object.
   */
  public void setWidth(int width)
  {
    // No check for zero or negative values. Zero is also the starting value, so an unset width
    // reads the same as an explicit zero.
    _width = width;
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
    // Null restores the reported default of "Base64". The value is not checked against the stored
    // data.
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
    // The data is stored as given and is not decoded or checked against the encoding.
    _data = data;
  }

}
