package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Greater Than Equal condition class extends RespIdentCondition. A Var Greater Than Equal
 * condition represents the condition that the value of the variable be greater than or equal to the
 * value of this condition.
 * 
 * 
 */
public class VarGteCondition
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
