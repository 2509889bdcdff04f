package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;

public class IsOutcomeLastAttemptStatusCompleteFilter extends ListFilter
{
  /**
   * A flag that indicates only completed Outcomes are desired.
   */
  public static final boolean IS_COMPLETE = true;

  /**
   * A flag that indicates only non-completed Outcomes are desired.
   */
  public static final boolean IS_NOT_COMPLETE = false;
 
  /**
   * A flag indicating whether or not to keep a particular object that has an indeterminate 
   * accuracy.
   */
  public static final boolean INCLUDE_IF_UNKNOWN = false;

  private boolean _isOutcomeLastAttemptStatusComplete;
  
  /**
   * Constructor.
   *
   * @param isOutcomeLastAttemptStatusComplete whether the last Attempt of an Outcome must be
   * completed to pass the filter.
   */
  public IsOutcomeLastAttemptStatusCompleteFilter(boolean isOutcomeLastAttemptStatusComplete)
  {
    _isOutcomeLastAttemptStatusComplete = isOutcomeLastAttemptStatusComplete;
  }
  
  /**
   * Returns <code>true</code> if the Outcome has a last Attempt whose completed status matches
   * the filter's value.
   * @see blackboard.base.ListFilter#passesFilter(Object)
   */
  protected boolean passesFilter(Object o)
  {
    if (o instanceof Outcome)
    {
      // "Last" here means last by position in the Outcome's list, not latest by attempted date.
      Attempt a = ((Outcome)o).getLastAttempt();
      if (null != a)
      {
        // Any status other than COMPLETED counts as not complete.
        return (_isOutcomeLastAttemptStatusComplete == (a.getStatus() == IAttempt.Status.COMPLETED));
      }
      else
      {
        // An Outcome with no Attempts never passes, even when filtering with IS_NOT_COMPLETE.
        return false;
      }
    }
    else
    {
      return false;
    }
  }
}
