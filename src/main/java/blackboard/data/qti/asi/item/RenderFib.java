package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;

/**
 * Render one or more Responses in a text block.
 */
public class RenderFib extends Render
{
  /**
   * This Type enumeration assists the designer in the basic levels of string rendering
   * of the corresponding response(s).
   */
  public final static class Type extends BbEnum
  {
    /**
     * Private, so the five constants below are the only values. DEFAULT is built from STRING and
     * must stay after it, because static fields initialize in textual order.
     */
    private Type(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Gets all the possible values for this enumeration.
     * @return Possible values for this enumeration
     */
    public static Type[] getValues()
    {
      // Type and Prompt each cache their own Class field; each lookup by name runs only while its
      // field is still null.
      return (Type[])BbEnum.getValues(typeClass == null ? (typeClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Type")) : typeClass);
    }

    /**
     * Gets the enumerated type corresponding to this field name.
     * @param  name Field name to evaluate.
     * @return Evaluated enumeration.
     * @throws IllegalArgumentException Thrown if there is no enumeration with the provided field name.
     */
    public Type fromFieldName(String name) throws IllegalArgumentException
    {
      return (Type)BbEnum.fromFieldName(name, typeClass == null ? (typeClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Type")) : typeClass);
    }

    public static final Type STRING = new Type("String");
    public static final Type INTEGER = new Type("Integer");
    public static final Type DECIMAL = new Type("Decimal");
    public static final Type SCIENTIFIC = new Type("Scientific");
    public static final Type BOOLEAN = new Type("Boolean");
    /**
     * String type
     */
    public static final Type DEFAULT = (Type)defineDefault(STRING);

  }

  /**
   * This Prompt enumeration assists the designer in determining the prompt to display before
   * and after the rendered response.
   */
  public final static class Prompt extends BbEnum
  {
    /**
     * Private, so the four constants below are the only values. DEFAULT is built from BOX and must
     * stay after it.
     */
    private Prompt(String fieldName)
    {
      super(fieldName);
    }

    /**
     * Gets all the possible values for this enumeration.
     * @return Possible values for this enumeration
     */
    public static Prompt[] getValues()
    {
      return (Prompt[])BbEnum.getValues(promptClass == null ? (promptClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Prompt")) : promptClass);
    }

    /**
     * Gets the enumerated type corresponding to this field name.
     * @param  name Field name to evaluate.
     * @return Evaluated enumeration.
     * @throws IllegalArgumentException Thrown if there is no enumeration with the provided field name.
     */
    public Prompt fromFieldName(String name) throws IllegalArgumentException
    {
      return (Prompt)BbEnum.fromFieldName(name, promptClass == null ? (promptClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Prompt")) : promptClass);
    }

    public static final Prompt BOX = new Prompt("Box");
    public static final Prompt DASHLINE = new Prompt("Dashline");
    public static final Prompt ASTERISK = new Prompt("Asterisk");
    public static final Prompt UNDERLINE = new Prompt("Underline");
    /**
     * Box type
     */
    public static final Prompt DEFAULT = (Prompt)defineDefault(BOX);

  }


  /**
   * Default ctor.
   */
  public RenderFib()
  {

  }
  
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for FIB
   */
  public Render.Type getRenderType()
  {
    return _renderType;
  }
  
  /**
   * The Render type enumeration assists the designer in identifying polymorphic Render sub-classes.
   * 
   * @return the Render.Type enum for FIB as a string
   */
  public String getRenderTypeAsString()
  {
    return _renderType.toFieldName();
  }

  /**
   * This attribute defines the type of encoding applied to characters that are not taken
   * from familiar Latin character set.
   *     @default UTF_8
   * @return the encoding, or the default if none was set
   */
  public String getEncoding()
  {
    // A null field means not set. The getter then answers "UTF_8", so it never returns null, and
    // setEncoding(null) brings back that default.
    if (null == _encoding)
    {
      return _encodingDefault;
    }
    return _encoding;
  }
    
  /**
   * This attribute defines the type of encoding applied to characters that are not taken
   * from familiar Latin character set.
   * @param encoding the encoding, or null to select the default
   */
  public void setEncoding(String encoding)
  {
    // Stored as given, with no trimming and no check that the name is a known encoding.
    _encoding = encoding;
  }

  /**
   * This attribute is used to define the character set appropriate for processing the text
   * of the response.  
   *     @default us-ascii
   * @return the character set, or the default if none was set
   */
  public String getCharset()
  {
    // Same rule as the encoding: a null field makes the getter answer "us-ascii", and
    // setCharset(null) brings back that default.
    if (null == _charset)
    {
      return _charsetDefault;
    }
    return _charset;
  }


  /**
   * This attribute is used to define the character set appropriate for processing the text
   * of the response.  
   * @param charset the character set, or null to select the default
   */
  public void setCharset(String charset)
  {
    _charset = charset;
  }


  /**
   * The maximum number of characters allowed to be entered in a single line or row in the
   * area defined for this response.  Default is 0.
   * @return the maximum number of characters
   */
  public int getMaxChars()
  {
    // The maximum characters, rows and columns all start at 0 and are stored without any range
    // check.
    return _maxChars;
  }

  /**
   * The maximum number of characters allowed to be entered in a single line or row in the
   * area defined for this response.  Default is 0.
   * @param max the maximum number of characters
   */
  public void setMaxChars(int max)
  {
    _maxChars = max;
  }


  /**
   * The maximum number of rows allowed to be entered in this response.  
   * @return the maximum number of rows
   */
  public int getRows()
  {
    return _rows;
  }


  /**
   * The maximum number of rows allowed to be entered in this response.  
   * @param rows the maximum number of rows
   */
  public void setRows(int rows)
  {
    _rows = rows;
  }


  /**
   * The maximum number of characters expected to be entered in a single row or line in the
   * area defined for this response.  
   * @return the number of columns
   */
  public int getColumns()
  {
    return _columns;
  }

  /**
   * The maximum number of characters expected to be entered in a single row or line in the
   * area defined for this response.  
   * @param columns the number of columns
   */
  public void setColumns(int columns)
  {
    _columns = columns;
  }

  /**
   * This enumeration defines the generic text type for this response.
   * 
   *     @default String
   * 
   * @return the type
   */
  public RenderFib.Type getType()
  {
    return _type;
  }
  
  /**
   * This enumeration defines the generic text type for this response.
   * 
   *     @default String
   * 
   * @return the type as a string
   */
  public String getTypeAsString()
  {
    // Never null: _type starts at DEFAULT and setType refuses null, so toFieldName is always
    // reachable here.
    return _type.toFieldName();
  }
  

  /**
   * This enumeration defines the generic text type for this response.
   * 
   *     @default String
   * 
   * @param type the type, never null
   */
  public void setType(RenderFib.Type type) throws IllegalArgumentException
  {
    if (null == type)
    {
      throw new IllegalArgumentException("The type attribute may not be null.");
    }
    _type = type;
  }
      
  /**
   * This enumeration defines the generic text type for this response.
   * 
   *     @default String
   * 
   * @param type the field name of the type
   */
  public void setTypeAsString(String type)
  {
    // Trimmed first. The accepted names are "String", "Integer", "Decimal", "Scientific" and
    // "Boolean" as written; a null string fails at trim.
    _type = (RenderFib.Type)BbEnum.fromFieldName(type.trim(), typeClass == null ? (typeClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Type")) : typeClass);
  }
      

  /**
   * This enumeration allows the designer to initialize the display to the user of the area
   * in which to enter the response content.
   * 
   *     @default Box
   * @return the prompt
   */
  public Prompt getPrompt()
  {
    return _prompt;
  }
  
  /**
   * This enumeration allows the designer to initialize the display to the user of the area
   * in which to enter the response content.
   * 
   *     @default Box
   * @return the prompt as a string
   */
  public String getPromptAsString()
  {
    // Never null: _prompt starts at DEFAULT and setPrompt refuses null.
    return _prompt.toFieldName();
  }
    
  /**
   * This enumeration allows the designer to initialize the display to the user of the area
   * in which to enter the response content.
   * 
   *     @default Box
   * @param prompt the prompt, never null
   */
  public void setPrompt(Prompt prompt) throws IllegalArgumentException
  {
    if (null == prompt)
    {
      throw new IllegalArgumentException("The prompt attribute may not be null.");
    }
    _prompt = prompt;
  }
    
  /**
   * This enumeration allows the designer to initialize the display to the user of the area
   * in which to enter the response content.
   * 
   *     @default Box
   * @param prompt the field name of the prompt
   */
  public void setPromptAsString(String prompt)
  {
    // Trimmed first. The accepted names are "Box", "Dashline", "Asterisk" and "Underline" as
    // written; a null string fails at trim.
    _prompt = (Prompt)BbEnum.fromFieldName(prompt.trim(), promptClass == null ? (promptClass = RenderFib.classForName("blackboard.data.qti.asi.item.RenderFib$Prompt")) : promptClass);
  }
    
  private String _encoding = null;
  private String _charset  = null;
  private int    _maxChars;
  private int    _rows;
  private int    _columns;
  /**
   * Inside this class the simple name Type resolves to RenderFib.Type, not Render.Type, which is
   * why the render type field below is qualified.
   */
  private Type   _type = Type.DEFAULT;
  private Prompt _prompt = Prompt.DEFAULT;
  /**
   * Static and shared by every RenderFib; the type reported is FIB and its string form is "fib".
   */
  private static Render.Type _renderType = Render.Type.FIB;
  /**
   * These defaults are only returned by the getters and are never written into the fields, so a
   * field set back to null falls back to them again.
   */
  private static final String _charsetDefault = "us-ascii";
  private static final String _encodingDefault = "UTF_8";
  static Class typeClass; /* synthetic field */
  static Class promptClass; /* synthetic field */

  /**
   * Loads a class by name, rethrowing a missing class as an error.
   */
  static Class classForName(String s)
  {
    // Turns the checked ClassNotFoundException into an Error, so the Type and Prompt lookups need
    // no throws clause.
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException _ex)
    {
      throw new NoClassDefFoundError(_ex.getMessage());
    }
  }
}
