package blackboard.base;

/**
 * This class is a structure for holding text with an identified format.
 * It is generally used to hold some text that needs to be shown on the user interface.
 */
public class FormattedText
{
  /**
   * Enumeration for the various formats of text.
   */
  public static final class Type extends BbEnum
  {
    //enumeration elements:

    /** HTML text can contain HTML markup and applets.*/
    public static final Type HTML = new Type("HTML");
    /** Plain text is straight text that cannot contain any HTML or smart text markup.*/
    public static final Type PLAIN_TEXT = new Type("PLAIN_TEXT");
    /** Smart text uses known markup to represent formatting that is not an applet but might be translated into HTML.*/
    public static final Type SMART_TEXT = new Type("SMART_TEXT");

    /** This is the default type for this enum.*/
    public static final Type DEFAULT = (Type)defineDefault(SMART_TEXT);

    //Private constructor; only the elements above exist
    private Type(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Static accessor to get all of the enum values
     *
     * @return an array of enum values that are valid for this type
     * @see BbEnum#getValues(Class)
     */
    public static Type[] getValues()
    {
      // The Class is loaded once into the outer class's static field and reused by all three
      // accessors.
      return (Type[])BbEnum.getValues((typeClass == null ? typeClass = classForName("blackboard.base.FormattedText$Type") : typeClass));
    }

    /**
     * Accessor to get an enumeration element from its external (String) representation.
     *
     * @param externalString the String value representing the element to retrieve.
     * @return an Type instance with the specified external value
     * @exception IllegalArgumentException occurs if a mapping for externalString could not be found.
     * @see BbEnum#fromExternalString(String, Class)
     */
    public static Type fromExternalString(String externalString)
      throws IllegalArgumentException
    {
      // Expects strings of the form "blackboard.base.FormattedText$Type:HTML"; any other string
      // throws IllegalArgumentException.
      return (Type)BbEnum.fromExternalString(externalString, (typeClass == null ? typeClass = classForName("blackboard.base.FormattedText$Type") : typeClass));
    }

    /**
     * Accessor to get an enumeration element from its Java field name.  Note that this operation
     *      is relatively expensive; if called repeatedly with the same enumerated type, subsequent
     *      calls will be satisfied from an internal cache.
     *
     * @param fieldName the name of the field identifying the element to retrieve.
     * @return an Type instance with the specified field name
     * @exception IllegalArgumentException occurs if a mapping for fieldName could not be found.
     * @see BbEnum#fromFieldName(String, Class)
     */
    public static Type fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      // Results come from the cache shared with BbEnum, keyed by field name and this class.
      return (Type)BbEnum.fromFieldName(fieldName, (typeClass == null ? typeClass = classForName("blackboard.base.FormattedText$Type") : typeClass));
    }
  }
  /**
   * The type of formatting used by the text.
   */
  private Type _eType;
  
  /**
   * The text that is formatted.
   */
  private String _strText;
  
  /**
   * Default constructor of a FormattedText class.
   */
  public FormattedText() {
    super();
    _eType = Type.DEFAULT;
    // Starts with empty text, not null, so equals and toString work on a default instance.
    _strText = "";
  }
  
  /**
   * Constructor of a FormattedText class with given type and text.
   * 
   * @param strText String representing the formatted text.
   * @param eType the type of formatting. Should never be null, but if null, the constructor will
   *   use the default type.
   */
  public FormattedText(String strText, Type eType) {
    super();
    // A null type falls back to SMART_TEXT, so getType never returns null.
    _eType = eType != null ? eType : Type.DEFAULT;
    // The text is stored as given; null is not replaced.
    _strText = strText;
  }
  
  /**
   * Accessor for the type of formatting.
   * @return the formatting type
   */
  public Type getType() {
    return _eType; 
  }

  /**
   * Accessor for the formatted text.
   * @return the formatted text
   */
  public String getText() {
    return _strText; 
  }

  /**
   * Equality function for FormattedText objects. Two FormattedText objects are equal if 
   * and only if both type and text are equal.
   * @param obj Object to compare.
   * @return true if both type and text are equal; otherwise, false.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if (obj instanceof FormattedText) {
      FormattedText target = (FormattedText)obj;
      // Each type is a single instance, so == is enough for the type. The text is compared by
      // value, e.g. PLAIN_TEXT "a" equals another PLAIN_TEXT "a" but not SMART_TEXT "a".
      return _eType == target._eType
        && (_strText == null ? target._strText == null : _strText.equals(target._strText));
    } else {
      return false;
    }
  }
  
  public int hashCode() {
    int hash = _eType.hashCode();
    return 31 * hash + (_strText == null ? 0 : _strText.hashCode());
  }

  public String toString() {
    return new StringBuffer()
      .append("FormattedText{type=")
      .append(_eType)
      .append(", text=")
      .append(_strText)
      .append("}")
      .toString();
  }

  /**
   * Null until a Type accessor first loads it.
   */
  static Class typeClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
