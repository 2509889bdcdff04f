/*
 * Checked exception with no message or cause of its own.
 */
package blackboard.apis.assessment;

public class InvalidVariableException extends Exception
{
	public InvalidVariableException()
    {
        super();
    }
}
