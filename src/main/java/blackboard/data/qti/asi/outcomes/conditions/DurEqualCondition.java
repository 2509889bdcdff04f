package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Duration Equal condition class extends RespIdentCondition. It represents a condition that
 * allows the evaluation of a variable with the Duration type.
 * 
 * 
 */
public class DurEqualCondition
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
