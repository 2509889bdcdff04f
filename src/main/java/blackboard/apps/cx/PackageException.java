package blackboard.apps.cx;

import blackboard.base.NestedException;

/**
 * Signals that a Package-related exception has occurred.
 */
public class PackageException extends NestedException
{
	/**
	 * Creates a new <code>Exception</code> object with the given message.
	 */
	public PackageException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Creates a new <code>Exception</code> object with the given message and nested Exception.
	 */
	public PackageException(String msg, Exception nestedException)
	{
		super(msg, nestedException);
	}
}
