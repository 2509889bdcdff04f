package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Duration Less Than Equal condition class extends RespIdentCondition. A Duration Less Than
 * Equal condition represents the condition that the value of the variable be less than or equal to
 * the value of this condition and have a time unit not less than the current value of the variable.
 * 
 * 
 */
public class DurLteCondition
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
