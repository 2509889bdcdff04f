package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Duration Less Than condition class extends RespIdentCondition. A Duration Less Than condition
 * represents the condition that the value of the variable be less than the value of this condition
 * and have a time unit not less than the current value of the variable.
 * 
 * 
 */
public class DurLtCondition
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
