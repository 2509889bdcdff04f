package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Var Inside condition class extends AreaCondition. It represents a condition that allows
 * varequal subconditions to evaluate against a sub-case of the variable's scope.
 * 
 * 
 */
public class VarInsideCondition
    extends AreaCondition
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
