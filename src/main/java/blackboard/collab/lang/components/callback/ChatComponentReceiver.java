package blackboard.collab.lang.components.callback;

import blackboard.collab.lang.ChatEntry;
import blackboard.collab.lang.CollabEntry;
import blackboard.collab.lang.UserAddress;

/**
 * ChatComponentReceiver
 *
 * @see blackboard.collab.lang.components.ChatComponent
 */
public interface ChatComponentReceiver extends ClientSessionReceiver {

  /**
   * Notification chat history has been cleared.
   *
   * @param from the user who cleared the chat history
   *
   * @see blackboard.collab.lang.components.ChatComponent#clearChatHistory(Boolean, CallerInfo)
   */
  public void notifyClearChatHistory( UserAddress from );

  /**
   * Notification of a chat message being received.
   *
   * @param chatMessage the collab entry containing the message text and who sent it
   *
   * @see blackboard.collab.lang.components.ChatComponent#broadcastChatMessage(Boolean, String, CallerInfo)
   */
  public void notifyBroadcastChatMessage( CollabEntry chatMessage );

  /**
   * Notification of a private chat message being received.
   *
   * @param chatEntry the chat entry with the recipient(s), author, message, and other characteristics about the message
   *
   * @see blackboard.collab.lang.components.ChatComponent#sendPrivateChatMessage(UserAddress[], Boolean, Boolean, String, CallerInfo)
   */
  public void notifySendPrivateChatMessage( ChatEntry chatEntry );

}
