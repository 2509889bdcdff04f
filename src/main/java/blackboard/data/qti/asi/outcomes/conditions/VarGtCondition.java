package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Greater Than condition class extends RespIdentCondition. A Var Greater Than condition
 * represents the condition that the value of the variable be greater than the value of this
 * condition.
 * 
 * 
 */
public class VarGtCondition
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
