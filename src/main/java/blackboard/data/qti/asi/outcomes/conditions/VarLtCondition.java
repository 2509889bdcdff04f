package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Less Than condition class extends RespIdentCondition. A Var Less Than condition
 * represents the condition that the value of the variable be less than the value of this condition.
 * 
 * 
 */
public class VarLtCondition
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
