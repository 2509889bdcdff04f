package blackboard.data.qti.asi.outcomes.conditions;

import blackboard.base.BbEnum;

/**
 * AreaCondition is an abstract class that represents the qtimetadata element with the
 * qmd_conditiontype of Area.
 */
public abstract class AreaCondition
    extends RespIdentCondition
{

  /**
   * A wrapper that consists of an enumerated set of possible string values for this object's Area
   * Type field.
   */
  public static final class AreaType
      extends BbEnum
  {

    /**
     * Private, so ELLIPSE, RECTANGLE and BOUNDED are the only AreaType instances.
     */
    private AreaType(String value)
    {
      super(value);
    }

    /**
     * Returns an array of all enum values for the object's AreaType field.
     * 
     * @return the values
     */
    public static AreaType[] getValues()
    {
      // The class object is looked up once and cached in the enclosing class's _class field, and
      // later calls reuse it.
      return (AreaType[]) getValues(_class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.AreaCondition$AreaType") : _class);
    }

    /**
     * Returns an AreaType whose value matches the specified string. Throws an exception if the
     * string does not match a value.
     * 
     * @param value
     * @return the matching AreaType
     * @throws IllegalArgumentException
     *           on no match
     */
    public static AreaType fromFieldName(String value)
        throws IllegalArgumentException
    {
      return (AreaType) fromFieldName(value, _class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.AreaCondition$AreaType") : _class);
    }

    /**
     * An area type consisting of an ellipse.
     */
    public final static AreaType ELLIPSE = new AreaType("Ellipse");

    /**
     * An area type consisting of a rectangle.
     */
    public final static AreaType RECTANGLE = new AreaType("Rectangle");

    /**
     * An area type consisting of a bounded area.
     */
    public final static AreaType BOUNDED = new AreaType("Bounded");

    /**
     * The default area type, with a value of Rectangle.
     */
    public final static AreaType DEFAULT = (AreaType) defineDefault(RECTANGLE);
  }

  /**
   * A new condition starts at DEFAULT, which is RECTANGLE.
   */
  private AreaType _areaType = AreaType.DEFAULT;

  /**
   * Returns the area type. The area type determines the type of shape that is being tested within.
   * 
   * @return the area type
   */
  public AreaType getAreaType()
  {
    return _areaType;
  }

  /**
   * As getAreaType(), but returns the area type as a String.
   * 
   * @return the area type as a <code>String</code>
   */
  public String getAreaTypeAsString()
  {
    return _areaType.toFieldName();
  }

  /**
   * Sets the area type.
   * 
   * @param areaType
   *          the area type
   * @throws IllegalArgumentException
   *           if areaType is null
   */
  public void setAreaType(AreaType areaType)
      throws IllegalArgumentException
  {
    // Rejecting null means this setter can never leave getAreaTypeAsString a null to dereference.
    if (null == areaType)
      throw new IllegalArgumentException("The areaType attribute may not be null.");

    _areaType = areaType;
  }

  /**
   * Sets the area type from a string of its name. The string must match one of the named area
   * types.
   * 
   * @param areaType
   *          the name of the area type
   */
  public void setAreaTypeAsString(String areaType)
  {
    // Leading and trailing whitespace is stripped before the lookup. A null argument throws
    // NullPointerException from trim, and an unmatched name throws IllegalArgumentException from
    // fromFieldName.
    _areaType = AreaType.fromFieldName(areaType.trim());
  }

  private static Class _class;

  static Class classForName(String name)
  {
    try
    {
      // ClassNotFoundException is checked; rethrowing it as NoClassDefFoundError, an Error, lets
      // getValues and fromFieldName call this without declaring it.
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe)
    {
      // This catch block should never be executed at runtime
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
