package blackboard.data.qti.asi.outcomes.conditions;

import blackboard.base.BbEnum;

/**
 * CaseCondition is an abstract class which represents the qtimetadata element having an associated
 * qmd_conditiontype of Case Sensitive.
 * 
 * 
 */
public abstract class CaseCondition
    extends RespIdentCondition
{

  /**
   * Used to encapsulate the set of all possible values for this object's Case Sensitivity field.
   */
  public static final class CaseSensitivity
      extends BbEnum
  {

    /**
     * With a private constructor, YES and NO are the only CaseSensitivity values.
     */
    private CaseSensitivity(String value)
    {
      super(value);
    }

    /**
     * Returns an array of all enum values for the object's CaseSensitivity field.
     * 
     * @return the values
     */
    public static CaseSensitivity[] getValues()
    {
      // _class is filled on first use and reused afterwards, so the name is resolved only when it
      // is still null.
      return (CaseSensitivity[]) getValues(_class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.CaseCondition$CaseSensitivity")
          : _class);
    }

    /**
     * Returns a CaseSensitivity whose value matches the specified string. Throws an exception if the
     * string does not match a value.
     * 
     * @param value
     * @return the matching CaseSensitivity
     * @throws IllegalArgumentException
     *           on no match
     */
    public static CaseSensitivity fromFieldName(String value)
        throws IllegalArgumentException
    {
      return (CaseSensitivity) fromFieldName(value, _class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.CaseCondition$CaseSensitivity")
          : _class);
    }

    /**
     * The case used does impact matching.
     */
    public final static CaseSensitivity YES = new CaseSensitivity("Yes");

    /**
     * The case used does not impact matching.
     */
    public final static CaseSensitivity NO = new CaseSensitivity("No");

    /**
     * The default CaseSensitivity, having a value of No.
     */
    public final static CaseSensitivity DEFAULT = (CaseSensitivity) defineDefault(NO);
  }

  /**
   * Starts at DEFAULT, which is NO, so comparisons ignore case unless set otherwise.
   */
  private CaseSensitivity _caseSensitivity = CaseSensitivity.DEFAULT;

  /**
   * Returns the case sensitivity. The case sensitive qtimetadata element specifies whether the case
   * of the strings compared is to be considered when evaluating matches.
   * 
   * @return the case sensitivity
   */
  public CaseSensitivity getCaseSensitivity()
  {
    return _caseSensitivity;
  }

  /**
   * As getCaseSensitivity() but returns the CaseSensitivity as a String.
   * 
   * @return the case sensitivity as a <code>String</code>
   */
  public String getCaseSensitivityAsString()
  {
    return _caseSensitivity.toFieldName();
  }

  /**
   * Sets the case sensitivity.
   * 
   * @param caseSensitivity
   *          the case sensitivity
   * @throws IllegalArgumentException
   *           if caseSensitivity is null
   */
  public void setCaseSensitivity(CaseSensitivity caseSensitivity)
      throws IllegalArgumentException
  {
    // Null is refused here so getCaseSensitivityAsString has an instance to call toFieldName on.
    if (null == caseSensitivity)
      throw new IllegalArgumentException("The caseSensitivity attribute may not be null.");

    _caseSensitivity = caseSensitivity;
  }

  /**
   * Sets the case sensitivity from a string of its fieldname. The string must match one of the
   * fieldnames of the CaseSensitivity instances.
   * 
   * @param caseSensitivity
   *          the case sensitivity fieldname string
   */
  public void setCaseSensitivityAsString(String caseSensitivity)
  {
    // The name is trimmed before it is matched. A null string fails in trim with
    // NullPointerException, and a name matching no constant fails with IllegalArgumentException.
    _caseSensitivity = CaseSensitivity.fromFieldName(caseSensitivity.trim());
  }

  /**
   * This cache belongs to CaseCondition alone; AreaCondition and MatchCondition keep their own.
   */
  private static Class _class;

  /**
   * Class.forName throws the checked ClassNotFoundException. Wrapping it in NoClassDefFoundError
   * lets the enum's static methods use this without a throws clause.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException cnfe)
    {
      // This catch block should never be executed at runtime
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
