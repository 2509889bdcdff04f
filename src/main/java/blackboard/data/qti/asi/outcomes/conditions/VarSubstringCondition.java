package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Substring condition class extends CaseCondition. Equals true if the value being compared
 * is a substring of one of the values in the variable in the scope specified by the respident field.
 * 
 * 
 */
public class VarSubstringCondition
    extends CaseCondition
{

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean evaluate()
  {
    /* TODO: Implement. */
    return false;
  }
}
