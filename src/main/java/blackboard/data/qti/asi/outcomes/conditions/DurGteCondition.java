package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Duration Greater Than Equal condition class extends RespIdentCondition. A Duration Greater
 * Than Equal condition represents the condition that the value of the variable be greater than or
 * equal to the value of this condition and have a time unit not less than the current value of the
 * variable.
 * 
 * 
 */
public class DurGteCondition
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
