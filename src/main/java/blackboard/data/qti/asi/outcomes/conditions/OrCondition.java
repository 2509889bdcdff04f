package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Or condition class extends BooleanCondition. For an Or condition to evaluate to true, at
 * least one of its subconditions must evaluate to true.
 */
public class OrCondition
    extends BooleanCondition
{

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean evaluate()
  {
    // Return immediately if this condition has no children
    if (0 >= super.getConditionCount())
      return false;

    // Starting at false means an empty list or an all-false list yields false. The loop stops at
    // the first true and skips the rest.
    boolean result = false;

    Condition[] conditions = super.getConditions();

    for (int i = 0; i < conditions.length; i++)
    {
      /*
       * If the accumulated result is false, continue evaluating sub-conditions (since any of them
       * being true would result in the Or condition being true). If the accumulated result is
       * true, stop evaluating.
       */
      result = result || conditions[i].evaluate();

      if (result)
        break;
    }

    return result;
  }
}
