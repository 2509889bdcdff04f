package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Subset condition class extends MatchCondition. The condition is true if and only if the
 * respident field refers to a variable that is a set and its current value is a subset of the value
 * of the field.
 * 
 * 
 */
public class VarSubsetCondition
    extends MatchCondition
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
