/*
 * Holds one video piece of material: an optional embedded payload with its encoding, or a URI,
 * plus a placement box given by origin x0/y0 and width/height, all starting at 0. Encoding and
 * MIME type fall back to "Base64" and "video/mpeg" while unset.
 */
package blackboard.data.qti.asi.common;

import java.net.MalformedURLException;
import java.net.URL;

public class MatVideo implements MaterialElement
{
  public String getEntityRef ()
  {
    return _entityRef;
  }

  public void setEntityRef (String entityRef)
  {
    _entityRef = entityRef;
  }

  public String getLabel ()
  {
    return _label;
  }

  public void setLabel (String label)
  {
    _label = label;
  }

  public String getMimeType ()
  {
    return (null == _mimeType) ? _mimeTypeDefault : _mimeType;
  }

  public void setMimeType (String mimeType)
  {
    _mimeType = mimeType;
  }

  public String getUri ()
  {
    // The stored value is a parsed URL, so the text returned is rebuilt from it and can differ
    // from the string given to setUri.
    return (null == _uri) ? null : _uri.toString ();
  }

  public void setUri (String uri)
    throws MalformedURLException
  {
    // Unlike the other setters, the string is parsed at once; a malformed value throws
    // MalformedURLException and leaves the old URI in place.
    _uri = new URL (uri);
  }

  public int getX0 ()
  {
    return _x0;
  }

  public void setX0 (int x0)
  {
    _x0 = x0;
  }

  public int getY0 ()
  {
    return _y0;
  }

  public void setY0 (int y0)
  {
    _y0 = y0;
  }

  public int getHeight ()
  {
    return _height;
  }

  public void setHeight (int height)
  {
    _height = height;
  }

  public int getWidth ()
  {
    return _width;
  }

  public void setWidth (int width)
  {
    _width = width;
  }

  public String getEncoding ()
  {
    return (null == _encoding) ? _encodingDefault : _encoding;
  }

  public void setEncoding (String encoding)
  {
    _encoding = encoding;
  }

  public String getData ()
  {
    return _data;
  }

  public void setData (String data)
  {
    _data = data;
  }

  private String _entityRef = null;
  private String _label = null;
  private String _mimeType = null;
  private URL _uri = null;
  private int _x0 = 0;
  private int _y0 = 0;
  private int _height = 0;
  private int _width = 0;
  private String _encoding = null;
  private String _data = null;
  private static final String _encodingDefault = "Base64";
  private static final String _mimeTypeDefault = "video/mpeg";
}
