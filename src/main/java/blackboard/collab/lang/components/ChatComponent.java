package blackboard.collab.lang.components;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ChatComponentListener;

import java.util.List;

/**
 * An interface for a Collaboration Centre component that is responsible for managing chat for a specific session.
 *
 */
public interface ChatComponent {

	/**
	 * The default name for instances of this component.
	 */
	static final String DEFAULT_NAME = "chat";

	/**
	 * <code>sendVCText</code> flag for notifying all users.
	 */
	static final Boolean SERIAL = Boolean.TRUE;

	/**
	 * <code>sendVCText</code> flag for notifying non-priviliged users.
	 */
	static final Boolean NOT_SERIAL = Boolean.FALSE;

	/**
	 * Broadcast to session participants a CollabEntry.
	 *
	 * @param sendVCText indicate whether session participants without the Entitlement.CAMERA_CONTROL entitlement should be notified
	 * @param entry the CollabEntry to broadcast
	 * @param from the sender's address
	 */
	public void broadcastVcChatMessage( Boolean sendVCText, CollabEntry entry, UserAddress from );

	/**
	 * Broadcast to session participants the given text.
	 *
	 * @param sendServerMsg server message flag
	 * @param text broadcast message
	 * @param callerInfo caller info
	 */
	public void broadcastChatMessage( Boolean sendServerMsg, String text, CallerInfo callerInfo );

	/**
	 * Send a chat message privately to users.
	 *
	 * @param recipients the chat recipients
	 * @param sendServerMsg indicates whether the server should place a message in the chat window saying that they sent a private message
	 * @param sendACK indicates whether the sender should receive an acknowledgment
	 * @param text the message content
	 * @param callerInfo a caller info
	 */
	public void sendPrivateChatMessage( UserAddress[] recipients, Boolean sendServerMsg, Boolean sendACK, String text, CallerInfo callerInfo );

	/**
	 * Clear the chat history log and notify session participants.
	 *
	 * @param allowPrivate chat messages (correspondence) cleared flag
	 * @param callerInfo caller info
	 */
	public void clearChatHistory( Boolean allowPrivate, CallerInfo callerInfo );

	/**
	 * Add a ChatComponent listener.
	 *
	 * @param listener a ChatComponent listener
	 */
	public void addChatComponentListener( ChatComponentListener listener );

	/**
	 * Remove a ChatComponent listener.
	 *
	 * @param listener a ChatComponent listener
	 */
	public void removeChatComponentListener( ChatComponentListener listener );

	/**
	 * Retrieve the chat history entries.
	 *
	 * @return the chat history entries
	 */
	public List getChatHistory();

	/**
	 * Add a chat enty to the component without an ACK message being broadcasted.
	 *
	 * @param entry the chat enty
	 */
	public void addCollabEntry(CollabEntry entry);
}
