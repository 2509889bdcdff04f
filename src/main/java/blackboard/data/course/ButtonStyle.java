/*
 * Holds a button's type, shape, text color, name and description in the inherited attribute map,
 * where type and shape are enum values defaulting to SOLID and RECTANGULAR. Every setter checks
 * the completion flag first and throws ImmutableException once setComplete has run, so callers
 * fill in all values and then freeze the object. The description is stored as a key, and
 * getDescription resolves it through the "buttonstyles" resource bundle. Class objects for the
 * nested enums and for DATA_TYPE are looked up by name through loadClass and cached in static
 * fields.
 */
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

/**
 * Information defining a button style.
 *
 */
public class ButtonStyle extends BbObject
  implements blackboard.data.Immutable
{

  public static final class Type
      extends blackboard.base.BbEnum
  {

    public static final Type PATTERN;
    public static final Type SOLID;
    public static final Type STRIPED;
    public static final Type DEFAULT;

    private Type(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Type[] getValues()
    {
      // The first call loads the Type class by name and caches it in typeClass, and later calls
      // reuse the cached class.
      return (Type[]) blackboard.base.BbEnum.getValues(ButtonStyle.typeClass == null ? (ButtonStyle.typeClass = loadClass("blackboard.data.course.ButtonStyle$Type")) : ButtonStyle.typeClass);
    }

    public static Type fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Type) blackboard.base.BbEnum.fromExternalString(externalString, ButtonStyle.typeClass == null ? (ButtonStyle.typeClass = loadClass("blackboard.data.course.ButtonStyle$Type")) : ButtonStyle.typeClass);
    }

    static 
    {
      PATTERN = new Type("PATTERN");
      SOLID = new Type("SOLID");
      STRIPED = new Type("STRIPED");
      // DEFAULT is defined from SOLID, which is the type a new ButtonStyle starts with.
      DEFAULT = (Type) defineDefault(SOLID);
    }
  }

  public static final class Shape
      extends blackboard.base.BbEnum
  {

    public static final Shape RECTANGULAR;
    public static final Shape ROUNDED_CORNERS;
    public static final Shape ROUNDED_ENDS;
    public static final Shape DEFAULT;

    private Shape(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Shape[] getValues()
    {
      return (Shape[]) blackboard.base.BbEnum.getValues(ButtonStyle.shapeClass == null ? (ButtonStyle.shapeClass = loadClass("blackboard.data.course.ButtonStyle$Shape")) : ButtonStyle.shapeClass);
    }

    public static Shape fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Shape) blackboard.base.BbEnum.fromExternalString(externalString, ButtonStyle.shapeClass == null ? (ButtonStyle.shapeClass = loadClass("blackboard.data.course.ButtonStyle$Shape")) : ButtonStyle.shapeClass);
    }

    static 
    {
      RECTANGULAR = new Shape("RECTANGULAR");
      ROUNDED_CORNERS = new Shape("ROUNDED_CORNERS");
      ROUNDED_ENDS = new Shape("ROUNDED_ENDS");
      // DEFAULT is defined from RECTANGULAR, which is the shape a new ButtonStyle starts with.
      DEFAULT = (Shape) defineDefault(RECTANGULAR);
    }
  }


/**
   * Creates an new ButtonStyle object
   */
  public ButtonStyle()
  {
    // Every attribute is seeded here, so each getter reads an existing key even before any setter
    // runs.
    _bbAttributes.setBbEnum("Type", Type.DEFAULT);
    _bbAttributes.setBbEnum("Shape", Shape.DEFAULT);
    _bbAttributes.setString("TextColor", null);
    _bbAttributes.setString("Name", null);
    _bbAttributes.setString("Description", null);
  }

  public Type getType()
  {
    return (Type) _bbAttributes.getBbEnum("Type");
  }

  public void setType(Type eStyleType)
  {
    // Fails with ImmutableException once setComplete has been called, leaving the stored type
    // unchanged.
    assertIsNotComplete();
    _bbAttributes.setBbEnum("Type", eStyleType);
  }

  public Shape getShape()
  {
    return (Shape) _bbAttributes.getBbEnum("Shape");
  }

  public void setShape(Shape eShapeType)
  {
    assertIsNotComplete();
    _bbAttributes.setBbEnum("Shape", eShapeType);
  }

  public String getTextColor()
  {
    return _bbAttributes.getSafeString("TextColor");
  }

  public void setTextColor(String strTextColor)
  {
    assertIsNotComplete();
    _bbAttributes.setString("TextColor", strTextColor);
  }

  public String getName()
  {
    return _bbAttributes.getSafeString("Name");
  }

  public void setName(String strName)
  {
    assertIsNotComplete();
    _bbAttributes.setString("Name", strName);
  }

  public String getPersistentDescription()
  {
    return _bbAttributes.getSafeString("Description");
  }

  public String getDescription()
  {
    // The stored description is used as a lookup key in the same bundle named by RESOURCE_BUNDLE,
    // not shown as literal text.
    return LocalizationUtil.getBundleString("buttonstyles", getPersistentDescription());
  }

  public void setDescription(String strDescription)
  {
    assertIsNotComplete();
    _bbAttributes.setString("Description", strDescription);
  }

  public blackboard.persist.DataType getDataType()
  {
    return DATA_TYPE;
  }

  public void setComplete()
  {
    // The flag is one-way, because no method clears it, so after this call every setter throws.
    _bIsComplete = true;
  }

  private final void assertIsNotComplete()
      throws blackboard.data.ImmutableException
  {
    if (_bIsComplete)
    {
      throw new blackboard.data.ImmutableException();
    }
    else
    {
      return;
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so static initializers
   * and the enum lookups can call this without a try block.
   */
  static Class loadClass(String className)
  {
    Class clazz;
    try
    {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

  private boolean _bIsComplete;
  static Class buttonStyleClass;
  public static final String RESOURCE_BUNDLE = "buttonstyles";
  /**
   * Static fields initialise in textual order, so buttonStyleClass is still null here and
   * loadClass runs once during class initialisation.
   */
  public static final blackboard.persist.DataType DATA_TYPE = new DataType(buttonStyleClass == null ? (buttonStyleClass = loadClass("blackboard.data.course.ButtonStyle")) : buttonStyleClass);
  static Class typeClass;
  static Class shapeClass;

  {
    // The instance initializer runs before the constructor body, so every new object starts
    // mutable.
    _bIsComplete = false;
  }
}
