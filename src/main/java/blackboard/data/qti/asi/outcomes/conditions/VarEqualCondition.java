package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Equal condition class extends CaseCondition. Returns true if the value being compared
 * equals the value of the variable in the scope specified by the respident field.
 * 
 * 
 */
public class VarEqualCondition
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
