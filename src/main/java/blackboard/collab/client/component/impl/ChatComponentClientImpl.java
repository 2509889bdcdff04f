/*
 * Client-side chat component. It keeps a bounded local history of chat entries and sends
 * broadcast, private and clear requests to the server as messages. deliverMessage routes server
 * notifications to notify methods, which update the history first and then fire
 * ChatComponentListener events. The ChatView methods change local display settings
 * (private-message display mode and how many entries are kept) and fire events without messaging
 * the server. All three fields are transient and serialized explicitly: the history as a count
 * followed by its entries, then the display mode, then the cap.
 */
package blackboard.collab.client.component.impl;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.client.component.ChatView;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.ChatComponent;
import blackboard.collab.lang.components.callback.ChatComponentReceiver;
import blackboard.collab.lang.components.event.ChatComponentListener;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ChatComponentClientImpl extends BaseClientSessionComponent 
	implements ChatComponent, ChatComponentReceiver, ChatView, Externalizable
{

	/**
	 * Assigned by the constructor or readExternal; the no-arg constructor leaves it null until
	 * readExternal runs. addCollabEntry appends to it, notifyClearChatHistory empties it, and
	 * getChatHistory copies it.
	 */
	private transient ArrayList _chatHistory;
	/**
	 * Starts as ChatView.IN_LINE and is changed only by setLocalPrivateMsgDisplay or readExternal.
	 */
	private transient Boolean _showPrivateMsgFrame = ChatView.IN_LINE;
	/**
	 * Maximum number of entries kept in the history. The default is 100; changeDisplayEntries and
	 * readExternal replace it.
	 */
	private transient int _msgDisplayNum = 100;

	/*------------------------------------------------------------
	 * constructor
	 *------------------------------------------------------------*/
	
	public ChatComponentClientImpl () { }

	public ChatComponentClientImpl (ServerComponentAddress serverCompAddress,
		ArrayList chatHistory)
	{
		super (serverCompAddress);
		_chatHistory = chatHistory;
	}
	
	/*------------------------------------------------------------
	 * ClientSessionComponent methods
	 *------------------------------------------------------------*/

	public void clientSideInit (ClientAppSession session)
	{
		super.clientSideInit (session);
	}

	/*------------------------------------------------------------
	 * ChatComponent methods
	 *------------------------------------------------------------*/

	public void clearChatHistory ()
	{
	}

	/**
	 * Appends the entry and drops the oldest entries beyond the display count.
	 */
	public void addCollabEntry (CollabEntry entry)
	{
		_chatHistory.add (entry);
		// Trims from the oldest end. For example, with a cap of 100 and 100 stored entries, one
		// add gives 101, the loop removes index 0 once, and the 100 newest remain. A cap of 0
		// leaves the list empty after every add.
		while (_chatHistory.size () > _msgDisplayNum)
			_chatHistory.remove (0);
	}

	public void broadcastChatMessage (Boolean serial, String text, CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("broadcastChatMessage");
		// The caller chooses the serial flag here, unlike the archive requests, which always send
		// TRUE.
		m.setArg ("serial", serial);
		m.setArg ("text", text);
		super.safePostOutMessage (m);
	}

	public void broadcastVcChatMessage (Boolean serial, CollabEntry entry, UserAddress msgSourceAddress)
	{
		// Server-side only; calling it on the client always throws.
		throw new RuntimeException ("not implemented--this should only be called from server");
	}

	public void sendPrivateChatMessage (UserAddress[] targets, Boolean exposeRecipients, Boolean serial, String text, CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("sendPrivateChatMessage");
		// The targets and the exposeRecipients flag are passed through as given.
		m.setArg ("targets", targets);
		m.setArg ("exposeRecipients", exposeRecipients);
		m.setArg ("serial", serial);
		m.setArg ("text", text);
		super.safePostOutMessage (m);
	}

	public void clearChatHistory (Boolean serial, CallerInfo context)
	{
		Message m = super.instantiateOutMessage ("clearChatHistory");
		m.setArg ("serial", serial);
		super.safePostOutMessage (m);
	}

	public void addChatComponentListener (ChatComponentListener l)
	{
		super.addListener (ChatComponentListener.class, l);
	}

	public void removeChatComponentListener (ChatComponentListener l)
	{
		super.removeListener (ChatComponentListener.class, l);
	}

	public List getChatHistory ()
	{
		// ArrayList.clone gives a shallow copy, so changes to the returned list leave the history
		// alone, while the entry objects are shared.
		return (List) _chatHistory.clone ();
	}
	
	/*------------------------------------------------------------
	 * ChatComponentReceiver methods
	 *------------------------------------------------------------*/

	public void deliverMessage (Message msg)
	{
		ChatComponentReceiver receiver = this;
		String msgName = MessageProtocol.getName (msg);
		// The sender is used only by the clear notification, where it reaches listeners as the
		// user who cleared the chat.
		UserAddress from = MessageProtocol.getFrom (msg);
	
		if (msgName.equals ("notifyBroadcastChatMessage"))
		{
			// Broadcast and private notifications both carry the entry under "sessionEvent"; the
			// private one is cast to ChatEntry.
			CollabEntry newEntry = (CollabEntry) msg.getArg ("sessionEvent");
			
			receiver.notifyBroadcastChatMessage (newEntry);
		}
		else if (msgName.equals ("notifySendPrivateChatMessage"))
		{
			ChatEntry newEntry = (ChatEntry) msg.getArg ("sessionEvent");

			receiver.notifySendPrivateChatMessage (newEntry);
		}
		else if (msgName.equals ("notifyClearChatHistory"))
		{
			receiver.notifyClearChatHistory (from);
		}
	}

	public void notifyClearChatHistory (UserAddress from)
	{
		// The history is cleared before the event fires, so a listener that calls getChatHistory
		// sees an empty list.
		_chatHistory.clear ();

		super.fireEvent (ChatComponentListener.Dispatcher.dispatchChatCleared (from),
				ChatComponentListener.class);
	}

	public void notifyBroadcastChatMessage (CollabEntry newEntry)
	{
		// The entry is added, and the cap applied, before listeners are told, so they find it in
		// the history.
		addCollabEntry (newEntry);

		super.fireEvent (ChatComponentListener.Dispatcher.dispatchChatMessageAdded (newEntry),
				ChatComponentListener.class);
	}

	public void notifySendPrivateChatMessage (ChatEntry newEntry)
	{
		addCollabEntry (newEntry);

		super.fireEvent (ChatComponentListener.Dispatcher.dispatchChatMessageAdded (newEntry),
				ChatComponentListener.class);
	}

	/*------------------------------------------------------------
	 * ChatView methods
	 *------------------------------------------------------------*/

	public void clearLocalChatDisplay ()
	{
		// Only listeners' displays are told to clear: the stored history stays and no message goes
		// to the server. The local user is reported as the source.
		super.fireEvent (ChatComponentListener.Dispatcher.dispatchChatCleared (_session.getLocalUserAddress ()),
				ChatComponentListener.class);
	}
	
	public void setLocalPrivateMsgDisplay (Boolean separateFrame)
	{
		// Local-only setting; nothing is sent to the server.
		_showPrivateMsgFrame = separateFrame;

		super.fireEvent (ChatComponentListener.Dispatcher.dispatchPrivateMsgDisplayChanged (separateFrame),
				ChatComponentListener.class);
	}
	
	public Boolean getLocalPrivateMsgDisplay ()
	{
		return _showPrivateMsgFrame;
	}
	
	public void changeDisplayEntries (int msgNum)
	{
		// Stores the new cap without trimming; the history shrinks only on the next
		// addCollabEntry.
		_msgDisplayNum = msgNum;

		super.fireEvent (ChatComponentListener.Dispatcher.dispatchShowNumMessagesChanged (msgNum),
				ChatComponentListener.class);
	}

	public int getDisplayEntryCount()
	{
		return _msgDisplayNum;
	}

	/*------------------------------------------------------------
	 * Externalizable methods
	 *------------------------------------------------------------*/
	
	public void writeExternal (ObjectOutput out) throws IOException
	{
		super.writeExternal (out);
		// The count is written first so readExternal knows how many objects to read. The entries
		// follow in list order, then the display mode and the cap.
		out.writeInt (_chatHistory.size ());
		for (Iterator itr = _chatHistory.iterator (); itr.hasNext ();)
		{
			Object value = itr.next ();
			out.writeObject (value);
		}
		out.writeObject (_showPrivateMsgFrame);
		out.writeInt (_msgDisplayNum);
	}

	public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal (in);
		// A fresh list replaces any existing one. The loop reads exactly the stored count, and a
		// count of 0 or less reads no entries.
		_chatHistory = new ArrayList ();
		int size = in.readInt ();
		while (size > 0)
		{
			Object value = in.readObject ();
			_chatHistory.add (value);
			size--;
		}
		_showPrivateMsgFrame = (Boolean) in.readObject ();
		// The cap is restored after the history and does not trim it, so extra entries stay until
		// the next add.
		_msgDisplayNum = in.readInt ();
	}

	/**
	 * Fixed serialVersionUID that keeps previously written streams readable.
	 */
	static final long serialVersionUID = 703526425126057511L;

}
