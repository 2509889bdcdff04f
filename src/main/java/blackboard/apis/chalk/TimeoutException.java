/*
 * Checked exception that carries a message only, with no cause.
 */
package blackboard.apis.chalk;

public class TimeoutException
	extends Exception
{
	public TimeoutException(String message)
	{
		super(message);
	}
}
