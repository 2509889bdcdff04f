package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Duration Greater Than condition class extends RespIdentCondition. A Duration Greater Than
 * condition represents the condition that the value of the variable be greater than the value of
 * this condition and have a time unit not less than the current value of the variable.
 * 
 * 
 */
public class DurGtCondition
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
