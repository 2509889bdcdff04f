package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Less Than Equal condition class extends RespIdentCondition. A Var Less Than Equal
 * condition represents the condition that the value of the variable be less than or equal to the
 * value of this condition.
 * 
 * 
 */
public class VarLteCondition
    extends RespIdentCondition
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
