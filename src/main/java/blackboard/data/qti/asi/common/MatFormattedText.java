package blackboard.data.qti.asi.common;

import blackboard.base.BbEnum;
import blackboard.base.FormattedText;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This object represents formatted text (QTI: matextension) based on the
 * Blackboard formatted text (see blackboard.base.FormattedText).
 *
 * @see FormattedText
 */
public class MatFormattedText implements MatExtensionElement
{


  /**
   * The label (QTI: label) for this object.
   */
  private String _label = null;


  /**
   * Default mimeType.
   */
  private static final String _mimeTypeDefault = "text/x-bb-formatted-text";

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
   * The mimeType (QTI: mimetype) for this object.
   */
  private String _mimeType = null;


  /**
   * The uri (QTI: uri) for this object.
   */
  private URL _uri = null;


  /**
   * Default charset.
   */
  private static final String _charsetDefault = "us-ascii";

  /**
   * Gets charset (QTI: charset).
   *
   * @return the charset (QTI: charset).
   */
  public String getCharset()
  {
    // Check our internal value.
    if (null == _charset)
      return _charsetDefault;

    // No biggie, just return the internal one.
    return _charset;
  }


  /**
   * The charset (QTI: charset) for this object.
   */
  private String _charset = null;


  /**
   * The xmlLang (QTI: xml:lang) for this object.
   */
  private String _xmlLang = null;


  /**
   * The <code>XmlSpace</code> (QTI: xml:space) for this object.
   */
  public static final class XmlSpace extends BbEnum
  {


    /**
     * The 'preserved'  value for this object.
     */
    public static final XmlSpace PRESERVED = new XmlSpace("preserved");


    /**
     * The 'default' value for this object.
     */
    public static final XmlSpace DEFAULT = (XmlSpace)defineDefault(new XmlSpace("default"));


    /**
     * Create an XmlSpace.
     *
     * @param fieldName The String value for this object.
     */
    private XmlSpace(String fieldName)
    {
      super(fieldName);
    }


    /**
     * Gets an array of Objects
     *
     * @return Array of <code>XmlSpace</code>.
     */
  	public static XmlSpace[] getValues()
    {
		  // The XmlSpace class is loaded by name on the first call and cached in the outer class's
		  // xmlSpaceClass. That cache is shared with fromFieldName and setXmlSpaceAsString.
		  return (XmlSpace[])BbEnum.getValues(
        xmlSpaceClass == null ? (xmlSpaceClass = MatFormattedText.loadClass(
        "blackboard.data.qti.asi.common.MatFormattedText$XmlSpace")) : xmlSpaceClass);
	  }


    /**
     * Gets the corresponding <code>XmlSpace</code> for the given string.
     *
     * @param fieldName The field name for which an <code>XmlSpace</code> object is retrieved.
     * @return the corresponding <code>XmlSpace</code>.
     * @throws IllegalArgumentException If the field name is not supported.
     */
    public static XmlSpace fromFieldName(String fieldName) throws IllegalArgumentException
    {
      // Unlike setXmlSpaceAsString, this does not trim its argument, so surrounding whitespace
      // reaches the lookup unchanged.
      return (XmlSpace)BbEnum.fromFieldName(fieldName,
          xmlSpaceClass == null ? (xmlSpaceClass = MatFormattedText.loadClass(
          "blackboard.data.qti.asi.common.MatFormattedText$XmlSpace")) : xmlSpaceClass);
    }

   }


  /**
   * The xmlSpace (QTI: xml:space) for this object.
   */
  private XmlSpace _xmlSpace = XmlSpace.DEFAULT;


  /**
   * The text of this object.
   */
  private String _text = null;


  /**
   * The <code>FormattedText.Type</code> of this object.
   */
  private FormattedText.Type _type = FormattedText.Type.DEFAULT;


  /**
   * Create an empty text object.
   */
  public MatFormattedText()
  {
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
   * Sets the mimeType (QTI: mimetype) for this object.
   *
   * @param mimeType The new mimeType for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  protected void setMimeType(String mimeType)
  {
    // Protected, so the reported mime type can only be changed from this package or a subclass.
    // Null restores "text/x-bb-formatted-text".
    _mimeType = mimeType;
  }


  /**
   * Gets the uri (QTI: uri) for this object.
   *
   * @return The uri (QTI: uri) for this object.
   */
  public String getUri()
  {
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
    // The string must parse as an absolute URL with a known protocol, otherwise
    // MalformedURLException is thrown and the old value stays. Null also throws, so the URI cannot
    // be cleared here.
    _uri = new URL(uri);
  }


  /**
   * Sets the charset (QTI: charset) for this object.
   *
   * @param charset The new charset for this object.
   * Set to <code>null</code> if you want the default value
   * to be used.
   */
  public void setCharset(String charset)
  {
    // Null restores the reported default of "us-ascii". The name is not checked against the
    // charsets the JVM supports.
    _charset = charset;
  }


  /**
   * Gets the xmlLang (QTI: xml:lang) for this object.
   *
   * @return The value of xmlLang (QTI: xml:lang) for this object.
   */
  public String getXmlLang()
  {
    return _xmlLang;
  }


  /**
   * Sets the xmlLang (QTI: xml:lang) for this object.
   *
   * @param xmlLang The new xmlLang (QTI: xml:lang) for this object.
   */
  public void setXmlLang(String xmlLang)
  {
    _xmlLang = xmlLang;
  }


  /**
   * Gets the xmlSpace (QTI: xmlspace) for this object.
   *
   * @return The value of xmlSpace (QTI: xmlspace) for this object.
   */
  public XmlSpace getXmlSpace()
  {
    return _xmlSpace;
  }


  /**
   * Gets the xmlSpace (QTI: xmlspace) for this object.
   *
   * @return The value of xmlSpace (QTI: xmlspace) for this object.
   * @see XmlSpace
   */
  public String getXmlSpaceAsString()
  {
    return _xmlSpace.toFieldName();
  }


  /**
   * Sets the xmlSpace (QTI: xmlspace) for this object.
   *
   * @param xmlSpace The new xmlSpace (QTI: xmlspace) for this object.
   * @see XmlSpace
   */
  public void setXmlSpace(XmlSpace xmlSpace) throws IllegalArgumentException
  {
    // Rejecting null keeps getXmlSpaceAsString from dereferencing a null value set through this
    // method.
    if (null == xmlSpace)
      throw new IllegalArgumentException("The xml:space attribute may not be null.");

    _xmlSpace = xmlSpace;
  }


  /**
   * Sets the xmlSpace (QTI: xmlspace) for this object.
   *
   * @param xmlSpace The new xmlSpace (QTI: xmlspace) for this object.
   * @see XmlSpace
   */
  public void setXmlSpaceAsString(String xmlSpace)
  {
    // Surrounding whitespace is trimmed before the lookup, and a null argument throws
    // NullPointerException at trim.
    _xmlSpace =
      (XmlSpace)BbEnum.fromFieldName(xmlSpace.trim(),
      xmlSpaceClass == null ? (xmlSpaceClass = MatFormattedText.loadClass(
      "blackboard.data.qti.asi.common.MatFormattedText$XmlSpace")) : xmlSpaceClass);
  }


  /**
   * Gets the <code>FormattedText</code> for this object.
   *
   * @return the <code>FormattedText</code> for this object.
   */
  public FormattedText getFormattedText()
  {
    // A new FormattedText is built on every call from the current text and type. Changing the
    // returned object does not change this one.
    return new FormattedText(_text, _type);
  }


  /**
   * Sets the text and type for this object from a <code>FormattedText</code>.
   *
   * @param formattedText The new text (QTI: text) for this object.
   */
  public void setFormattedText(FormattedText formattedText)
  {
    // Check our text.
    if (null != formattedText)
    {
      // Only the text and type are copied out, and the argument object itself is not kept.
      _text = formattedText.getText();
      _type = formattedText.getType();
    }
    else
    {
      // A null argument resets both the text and the type to DEFAULT instead of throwing.
      _text = null;
      _type = FormattedText.Type.DEFAULT;
    }
  }


  /**
   * Gets the text (QTI: text) for this object.
   *
   * @return The text (QTI: text) for this object.
   */
  public String getText()
  {
    return _text;
  }


  /**
   * Sets the text (QTI: text) for this object.
   *
   * @param text The new text (QTI: text) for this object.
   */
  public void setText(String text)
  {
    // Only the text changes here and the type keeps its current value, so set the type separately
    // when the format differs.
    _text = text;
  }


  /**
   * Gets the <code>FormattedText.Type</code> for this object.
   *
   * @return the <code>FormattedText.Type</code> For this object
   * @see FormattedText.Type
   */
  public FormattedText.Type getType()
  {
    return _type;
  }


  /**
   * Gets the field name for the <code>FormattedText.Type</code> for this object.
   *
   * @return the field name for the <code>FormattedText.Type</code> For this object.
   */
  public String getTypeAsString()
  {
    return _type.toFieldName();
  }


  /**
   * Sets the <code>FormattedText.Type</code> for this object.
   *
   * @param type The <code>FormattedText.Type</code> to use for this object.
   * @see FormattedText.Type
   */
  public void setType(FormattedText.Type type)
  {
    _type = type;
  }


  /**
   * Sets the <code>FormattedText.Type</code> for this object.
   *
   * @param type The field name for the corresponding <code>FormattedText.Type</code>
   * to use for this object.
   * @see FormattedText.Type
   */
  public void setTypeAsString(String type)
  {
    // Surrounding whitespace is trimmed before the lookup, and a null argument throws
    // NullPointerException at trim.
    _type = FormattedText.Type.fromFieldName(type.trim());
  }

  /**
   * Cache for the XmlSpace class object, filled on first use by the nested class's static methods
   * or by setXmlSpaceAsString.
   */
  static Class xmlSpaceClass;



  /**
   * A missing class surfaces as the unchecked NoClassDefFoundError, so the cached lookups need no
   * throws clause.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
