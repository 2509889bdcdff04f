package blackboard.collab.lang.messaging;

/**
 * MessageFormatException is thrown when the Message
 * does not contain the proper information which it
 * is expected to contain.
 */

public 
class MessageFormatException 
extends Exception
	{
	public MessageFormatException() { super(); }
	public MessageFormatException(String msg) { super(msg); }	
	}
