package blackboard.collab.lang.intl;

/**
 * One value for a MessageFormat pattern, with the type and optional style that MessageArgList
 * writes into its tag.
 */
public class MessageArgument {
  private Object _object = null;
  private Type _objType = null;
  private String _style = null;
  
  public static final String SHORT_STYLE = "short";
  public static final String MEDIUM_STYLE = "medium";
  public static final String LONG_STYLE = "long";
  public static final String FULL_STYLE = "full";
  public static final String CURRENCY_STYLE = "currency";
  public static final String PERCENT_STYLE = "percent";
  public static final String INTEGER_STYLE = "integer";
  
  /**
   * Constructor
   *
   * @param obj object that will be formatted.
   * @param objType the object type.  Used by MessageFormat to apply
   * correct formatting.
   */
  public MessageArgument(Object obj, Type objType) {
    // With no style, the tag carries only the type.
    this(obj, objType, null);
  }
  
  /**
   * Constructor
   *
   * @param obj object that will be formatted.
   * @param objType the object type.  Used by MessageFormat to apply
   * correct formatting.
   * @param style object display style (used by the Date and Time, and
   * Number style arguments).
   */
  public MessageArgument(Object obj, Type objType, String style) {
    _object = obj;
    _objType = objType;
    _style = style;
  }
  
  
  public Object getObject()
  {
    return _object;
  }
  
  
  public Type getObjectType()
  {
    return _objType;
  }
  
  
  public String getObjectStyle()
  {
    return _style;
  }
  
  
  /**
   * The private constructor means only the five constants below exist, so they can be compared by
   * identity. STRING's empty argument value leaves the type out of the tag.
   */
  public static final class Type {
    private String _fieldName = null;
    private String _argValue = null;
    
    private Type(String enumFieldName, String argValue) {
      _fieldName = enumFieldName;
      _argValue = argValue;
    }
    
    public String getArgumentValue() {
      return _argValue;
    }
    
    /**
     * Returns the constant's name, not the argument value used in tags.
     */
    public String toString() {
      return _fieldName;
    }
    
    //underlying message args
    public static final Type STRING = new Type("STRING", "");
    public static final Type NUMBER = new Type("NUMBER", "number");
    public static final Type DATE = new Type("DATE", "date");
    public static final Type TIME = new Type("TIME", "time");
    public static final Type CHOICE = new Type("CHOICE", "choice");
  }
}
