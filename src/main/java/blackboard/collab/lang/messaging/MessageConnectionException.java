package blackboard.collab.lang.messaging;

import java.io.IOException;

/**
 * MessageConnectionExceptions signal that a message
 * connection has ended; the reason code tells why.
 */

public 
class MessageConnectionException 
extends IOException
	{
	public static final int USER_EXPELLED = 1;
	public static final int CONN_LOST 		= 2;
	public static final int TIMED_OUT 		= 3;
	public static final int OTHER 				= 4;

	private int _reason = 0;

	public
	MessageConnectionException(String desc, int reason) 
		{ 
		super(desc); 
		_reason = reason;
		}

	public
	int getReason() { return _reason; }
	}
