package blackboard.collab.lang.messaging;

import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;

/**
 *	This class defines the header arguments carried by
 * messages and provides accessors for them, as well as a
 * factory for new Message instances.
 */

public
class MessageProtocol
	{
	

	//--------------------------------------------------//
	//                      Public Methods              //
	//--------------------------------------------------//

//System

	/**
	 * h.name
	 * The functional name of the message type
	 */
	public static
	String 
	getName (Message m) { return (String)m.getArg(NAME_HEADER); }

	public static
	void
	setName (Message m, String name) { m.setArg(NAME_HEADER, name); }



	/**
	 * h.target
	 * The target ServerComponentAddress for the message
	 */
	public static
	ServerComponentAddress 
	getTargetComponent (Message m) { return (ServerComponentAddress)m.getArg(TARGET_COMPONENT_HEADER); }

	public static
	void
	setTargetComponent (Message m, ServerComponentAddress target) { m.setArg(TARGET_COMPONENT_HEADER, target); }



	/**
	 * h.source
	 * The source ServerComponentAddress for the message
	 */
	public static
	ServerComponentAddress 
	getSourceComponent (Message m) { return (ServerComponentAddress)m.getArg(SOURCE_COMPONENT_HEADER); }

	public static
	void
	setSourceComponent (Message m, ServerComponentAddress source) { m.setArg(SOURCE_COMPONENT_HEADER, source); }


	/**
	 * h.from
	 * The source UserAddress for the message
	 */
	public static
	UserAddress 
	getFrom (Message m) { return (UserAddress)m.getArg(FROM_HEADER); }

	public static
	void
	setFrom (Message m, UserAddress from) { m.setArg(FROM_HEADER, from); }




	/**
	 * h.reqid
	 * The request id (reqid) for the message
	 */
	public static
	String 
	getRequestId (Message m) { return (String)m.getArg(REQUEST_ID_HEADER); }

	public static
	void
	setRequestId (Message m, String requestId) { m.setArg(REQUEST_ID_HEADER, requestId); }


//Factory
	/**
	 * creates a new Message instance
	 */
	public static
	Message
	newMessage () { return new BaseMessage (); }
	

	//--------------------------------------------------//
	//                      Private members             //
	//--------------------------------------------------//

	private static final String NAME_HEADER = "h.name";
	private static final String TARGET_COMPONENT_HEADER = "h.target";
	private static final String SOURCE_COMPONENT_HEADER = "h.source";
	private static final String FROM_HEADER = "h.from";
	private static final String REQUEST_ID_HEADER = "h.reqid";
	
	}
