package blackboard.data.gradebook.impl;

/**
 * Thrown when a course member has no outcome for a gradebook item (outcome definition).
 */
public class NoSuchOutcomeException extends Exception
{
  public NoSuchOutcomeException(String strMessage)
  {
    super(strMessage);
  }
}
