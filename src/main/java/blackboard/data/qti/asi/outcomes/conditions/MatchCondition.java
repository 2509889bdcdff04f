package blackboard.data.qti.asi.outcomes.conditions;

import blackboard.base.BbEnum;

/**
 * MatchCondition is an abstract class which represents the qtimetadata element having an associated
 * qmd_conditiontype of Match.
 * 
 * 
 */
public abstract class MatchCondition
    extends CaseCondition
{

  /**
   * A wrapper that encapsulates the set of all possible values for this object's Match Type field.
   */
  public static final class MatchType
      extends BbEnum
  {

    /**
     * Only EXACT and PARTIAL can exist, because no other code can construct a MatchType.
     */
    private MatchType(String value)
    {
      super(value);
    }

    /**
     * Returns an array of all enum values for the object's MatchType field.
     * 
     * @return the values
     */
    public static MatchType[] getValues()
    {
      // The lookup happens only while _class is null; after that the cached class is passed
      // straight through.
      return (MatchType[]) getValues(_class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.MatchCondition$MatchType") : _class);
    }

    /**
     * Returns a MatchType whose value matches the specified string. Throws an exception if the
     * string does not match a value.
     * 
     * @param value
     * @return the matching MatchType
     * @throws IllegalArgumentException
     *           on no match
     */
    public static MatchType fromFieldName(String value)
        throws IllegalArgumentException
    {
      return (MatchType) fromFieldName(value, _class == null ? _class = classForName("blackboard.data.qti.asi.outcomes.conditions.MatchCondition$MatchType") : _class);
    }

    /**
     * Exact matching between the first and second terms.
     */
    public final static MatchType EXACT = new MatchType("Exact");

    /**
     * Partial matching between the first and second terms.
     */
    public final static MatchType PARTIAL = new MatchType("Partial");

    /**
     * The default match type, having a value of Exact.
     */
    public final static MatchType DEFAULT = (MatchType) defineDefault(EXACT);
  }

  /**
   * New conditions use DEFAULT, which is EXACT, until a setter replaces it.
   */
  private MatchType _matchType = MatchType.DEFAULT;

  /**
   * Returns the match type. The match type qtimetadata element describes the comparison operation
   * between an assertable term and the length of an interval.
   * 
   * @return the match type
   */
  public MatchType getMatchType()
  {
    return _matchType;
  }

  /**
   * As getMatchType(), but returns the MatchType as a String.
   * 
   * @return the match type as a <code>String</code>
   */
  public String getMatchTypeAsString()
  {
    return _matchType.toFieldName();
  }

  /**
   * Sets the match type.
   * 
   * @param matchType
   *          the match type
   * @throws IllegalArgumentException
   *           if matchType is null
   */
  public void setMatchType(MatchType matchType)
      throws IllegalArgumentException
  {
    // Null is rejected, so this setter cannot leave getMatchTypeAsString with a null to call
    // toFieldName on.
    if (null == matchType)
      throw new IllegalArgumentException("The matchType attribute may not be null.");

    _matchType = matchType;
  }

  /**
   * Sets the match type from a string of its fieldname. The string must match one of the fieldname
   * values of the MatchType instances.
   * 
   * @param matchType
   *          the match type fieldname string
   */
  public void setMatchTypeAsString(String matchType)
  {
    // Surrounding whitespace is removed first. Passing null throws NullPointerException from trim,
    // and an unknown name throws IllegalArgumentException.
    _matchType = MatchType.fromFieldName(matchType.trim());
  }

  private static Class _class;

  /**
   * This converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
   * callers such as getValues need not handle it.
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
