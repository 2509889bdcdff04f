/*
 * Signals a failed data validation, carrying a message and optionally the exception that caused
 * it, both handed to NestedException.
 */
package blackboard.ecomm.communication;

import blackboard.base.NestedException;

/**
 * When cardholder data validation fails...
 */
public class DataValidationException extends NestedException
{
	public DataValidationException(String msg)
	{
		super(msg);
	}
	
	public DataValidationException(String msg, Exception nestedException)
	{
		super(msg, nestedException);
	}
}
