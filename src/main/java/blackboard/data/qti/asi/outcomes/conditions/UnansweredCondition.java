package blackboard.data.qti.asi.outcomes.conditions;

/**
 * The Unanswered condition class extends RespIdentCondition. Returns true if the variable denoted
 * by the respident field is considered unanswered or invalid. A variable might be unanswered if it
 * refers to an item that has not been presented. A variable might be invalid if it refers to an
 * interaction that has been presented but the candidate's response cannot be interpreted as a valid
 * response for that interaction.
 * 
 * 
 */
public class UnansweredCondition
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
