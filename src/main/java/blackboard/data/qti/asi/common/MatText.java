/*
 * Holds one text piece of material: the text plus optional attributes such as label, URI, charset,
 * language and an xml:space setting. It is stored as a MaterialElement inside Material. Charset
 * and MIME type fall back to fixed defaults while unset, so their getters do not return null. The
 * xml:space value is a small enum nested here and can be set directly or by name.
 */
package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;

public class MatText implements MaterialElement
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
    // Null means unset, so setMimeType(null) brings back "text/plain".
    return (null == _mimeType) ? _mimeTypeDefault : _mimeType;
  }

  public void setMimeType (String mimeType)
  {
    _mimeType = mimeType;
  }

  public String getUri ()
  {
    return _uri;
  }

  public void setUri (String uri)
  {
    _uri = uri;
  }

  public String getCharset ()
  {
    // Null means unset; a fresh instance reports "us-ascii" until setCharset is called with a
    // value.
    return (null == _charset) ? _charsetDefault : _charset;
  }

  public void setCharset (String charset)
  {
    _charset = charset;
  }

  public String getXmlLang ()
  {
    return _xmlLang;
  }

  public void setXmlLang (String xmlLang)
  {
    _xmlLang = xmlLang;
  }

  public XmlSpace getXmlSpace ()
  {
    return _xmlSpace;
  }

  public String getXmlSpaceAsString ()
  {
    return _xmlSpace.toFieldName ();
  }

  public void setXmlSpace (
    XmlSpace xmlSpace
    )
    throws IllegalArgumentException
  {
    // Null is refused here so that _xmlSpace, which starts at DEFAULT, stays usable by
    // getXmlSpaceAsString.
    if (null == xmlSpace)
      throw new IllegalArgumentException ("The xml:space attribute may not be null.");
    else
      _xmlSpace = xmlSpace;
  }

  public void setXmlSpaceAsString (String xmlSpace)
  {
    // The name is trimmed before lookup, so " preserved " finds PRESERVED; a null argument throws
    // NullPointerException from trim. The XmlSpace Class is loaded by name on first use and cached
    // in xmlSpaceClass.
    _xmlSpace = (XmlSpace)BbEnum.fromFieldName (xmlSpace.trim (), (xmlSpaceClass == null) ? (xmlSpaceClass = classForName ("blackboard.data.qti.asi.common.MatText$XmlSpace")) : xmlSpaceClass);
  }

  public String getText ()
  {
    return _text;
  }

  public void setText (String text)
  {
    _text = text;
  }

  private String _entityRef = null;
  private String _label = null;
  private String _mimeType = null;
  private String _uri = null;
  private String _charset = null;
  private String _xmlLang = null;
  private XmlSpace _xmlSpace = XmlSpace.DEFAULT;
  private String _text = null;
  private static final String _charsetDefault = "us-ascii";
  private static final String _mimeTypeDefault = "text/plain";
  /**
   * Lazily filled cache of the XmlSpace Class, shared by every name lookup in this file.
   */
  static Class xmlSpaceClass;
  public static final class XmlSpace extends BbEnum
  {
    public static XmlSpace[] getValues ()
    {
      return (XmlSpace[])BbEnum.getValues ((xmlSpaceClass == null) ? (xmlSpaceClass = classForName ("blackboard.data.qti.asi.common.MatText$XmlSpace")) : xmlSpaceClass);
    }

    public static XmlSpace fromFieldName (String fieldName)
      throws IllegalArgumentException
    {
      return (XmlSpace)BbEnum.fromFieldName (fieldName, (xmlSpaceClass == null) ? (xmlSpaceClass = classForName ("blackboard.data.qti.asi.common.MatText$XmlSpace")) : xmlSpaceClass);
    }

    public static final XmlSpace PRESERVED = new XmlSpace ("preserved");
    /**
     * DEFAULT is its own "default" value passed through defineDefault, and it is the starting
     * value of _xmlSpace.
     */
    public static final XmlSpace DEFAULT = (XmlSpace)defineDefault (new XmlSpace ("default"));

    private XmlSpace (String fieldName)
    {
      super (fieldName);
    }
  }

  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the static lookups that
   * call this need no throws clause.
   */
  static Class classForName (String className)
  {
    try
    {
      return Class.forName (className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
