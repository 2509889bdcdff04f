package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The And condition class extends BooleanCondition. For an And condition to evaluate to true,
 * all of its subconditions must evaluate to true.
 */
public class AndCondition
    extends BooleanCondition
{

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean evaluate()
  {
    // With no subconditions the result is false, not the true an empty conjunction would give.
    if (0 >= super.getConditionCount())
      return false;

    boolean result = true;

    Condition[] conditions = super.getConditions();

    for (int i = 0; i < conditions.length; i++)
    {
      result = result && conditions[i].evaluate();

      // Stopping at the first false leaves later subconditions unevaluated.
      if (!result)
        break;
    }

    return result;
  }
}
