/*
 * Client-side access component that answers permission checks locally from a role-entitlements map
 * it was given at construction or by deserialization. Student entitlement changes go to the server
 * as an outgoing message. When the server reports an update, deliverMessage routes it to
 * studentEntitlementsUpdated, which replaces the map and then notifies registered listeners. The
 * map is transient, so it is written and read explicitly in writeExternal and readExternal, after
 * the base component state.
 */
package blackboard.collab.client.component.impl;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntitlementList;
import blackboard.collab.lang.CollabRoleEntitlementsMap;
import blackboard.collab.lang.Role;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.StudentRole;
import blackboard.collab.lang.components.AccessComponent;
import blackboard.collab.lang.components.callback.AccessComponentReceiver;
import blackboard.collab.lang.components.event.AccessComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class AccessComponentClientImpl extends BaseClientSessionComponent
	implements AccessComponent, AccessComponentReceiver, Externalizable
{

	/**
	 * Consulted by every permission check. It is assigned only by the constructor, readExternal
	 * and studentEntitlementsUpdated.
	 */
	private transient CollabRoleEntitlementsMap _map;

	/*------------------------------------------------------------
	 * constructor
	 *------------------------------------------------------------*/
	
	public AccessComponentClientImpl () { }

	public AccessComponentClientImpl (ServerComponentAddress serverCompAddress,
		CollabRoleEntitlementsMap map)
	{
		super (serverCompAddress);
		_map = map;
	}
	
	/*------------------------------------------------------------
	 * ClientSessionComponent methods
	 *------------------------------------------------------------*/

	public void clientSideInit (ClientAppSession session)
	{
		super.clientSideInit (session);
	}

	/*------------------------------------------------------------
	 * AccessComponent methods
	 *------------------------------------------------------------*/
	
	/**
	* Sends the new student entitlement map to the server.
	*/
	public void updateStudentEntitlements (CollabRoleEntitlementsMap map, CallerInfo context)
	{
	   // The name given here becomes the message name that the server dispatches on. Only the map
	   // is attached as an argument; the context parameter is not sent.
	   Message m = super.instantiateOutMessage ("updateStudentEntitlements");
	   m.setArg ("map", map);
	   super.safePostOutMessage (m);	
	}


	public CollabRoleEntitlementsMap getEntitlementsMap ()
	{
		return _map;
	}

	public boolean isPrivateMsgAllowed (Role role)
	{
		// Delegates to isEntitlementAllowed with a fixed key, so any role that is not a
		// StudentRole gets true.
		return isEntitlementAllowed ("tool.privatemsg.base", role);
	}

	public boolean isChatAllowed (Role role)
	{
		return isEntitlementAllowed ("tool.chat.base", role);
	}
	

	/**
	* Students are checked against the entitlement list for their active state;
	* every other role is allowed.
	*/
	public boolean isEntitlementAllowed (String entitlementKey, Role role)
	{
		boolean isAllowed = false;
		
		if (role instanceof StudentRole)
		{
			boolean isActive = ((StudentRole) role).isActive ();
			// The student's active flag picks the list to check. For example, an active student
			// whose list lacks "tool.chat.base" gets false from isChatAllowed, and a null list
			// also gives false.
			CollabEntitlementList entitlements = _map.getStudentEntitlements (isActive);
			if (entitlements != null && entitlements.has (entitlementKey))
				isAllowed = true;
			else
				isAllowed = false;
		}
		else
		{
			isAllowed = true;			
		}
	
		return isAllowed;
	}

	public void addAccessComponentListener (AccessComponentListener l)
	{
		// Listeners are keyed by this interface class, which is the same key
		// studentEntitlementsUpdated passes to fireEvent.
		super.addListener (AccessComponentListener.class, l);
	}

	public void removeAccessComponentListener (AccessComponentListener l)
	{
		super.removeListener (AccessComponentListener.class, l);
	}


	/*------------------------------------------------------------
	 * AccessComponentReceiver methods
	 *------------------------------------------------------------*/
	
	public void registerDefaultEntitlements (CollabRoleEntitlementsMap map)
	{
		// This is a server-side operation; calling it on the client always throws an unchecked
		// exception.
		throw new RuntimeException ("This method not implemented on the client.");
	}
	
	/**
	 * Dispatches an incoming server message to the matching receiver method.
	 */
	public void deliverMessage (Message msg)
	{
		AccessComponentReceiver receiver = this;
		String msgName = MessageProtocol.getName (msg);
		MessageProtocol.getFrom (msg);
	
		// Only this name is handled; a message with any other name is ignored.
		if (msgName.equals ("studentEntitlementsUpdated"))
		{
			CollabRoleEntitlementsMap map = 
				(CollabRoleEntitlementsMap) msg.getArg ("map");			
			receiver.studentEntitlementsUpdated (map);
		}
	}


	public void studentEntitlementsUpdated (CollabRoleEntitlementsMap map)
	{
		// The map is swapped before the event fires, so a listener that calls isEntitlementAllowed
		// sees the new entitlements.
		_map = map;
		super.fireEvent (AccessComponentListener.Dispatcher.dispatchStudentEntitlementsUpdated (map),
				AccessComponentListener.class);
	}

	/*------------------------------------------------------------
	 * Externalizable methods
	 *------------------------------------------------------------*/
	
	public void writeExternal (ObjectOutput out) throws IOException
	{
		// The base state is written first and the map second; readExternal must read in this same
		// order.
		super.writeExternal (out);
		out.writeObject (_map);		
	}

	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal (in);
		_map = (CollabRoleEntitlementsMap) in.readObject ();
	}

	/**
	 * Fixed serialVersionUID; changing it makes streams written with the old value unreadable.
	 */
	static final long serialVersionUID = -468699591299569358L;

}
