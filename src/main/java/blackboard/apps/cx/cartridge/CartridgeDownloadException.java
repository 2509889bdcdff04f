package blackboard.apps.cx.cartridge;

import blackboard.base.NestedException;
import blackboard.platform.log.LogService;

/**
 * Signals that an exception has occurred while downloading a cartridge.
 */
public class CartridgeDownloadException extends NestedException
{
	private LogService _logService;

	/**
	 * Creates a new <code>Exception</code> object with the given message.
	 */
	public CartridgeDownloadException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Creates a new <code>Exception</code> object with the given message and nested Exception.
	 */
	public CartridgeDownloadException(String msg, Exception nestedException)
	{
		super(msg, nestedException);
	}
}
