package blackboard.apis.assessment;

/**
 *  This exception is thrown when a variable is duplicated.
 */
public class DuplicateVariableException
  extends Exception
{
  /**
   * No message is passed to Exception, so getMessage() returns null. The name is available only
   * through getVariable().
   */
  private String _variable;
  //////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////  

  /**
   * Creates a DuplicateVariableException instance.
   *
   * @param variable the name of the duplicate variable
   */
  public DuplicateVariableException(String variable)
  {
    _variable = variable;
  }

  /**
   * The duplicate variable name
   * @return the name of the duplicate variable
   */
  public String getVariable()
  {
    return _variable;
  }
}
