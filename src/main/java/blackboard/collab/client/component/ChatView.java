package blackboard.collab.client.component;

/**
 * ChatView is the text chat interface to allow for display customizations.
 */
public interface ChatView {

  /**
   * Component name under which ClientSessionManager.getChatView looks up the chat view.
   */
  public static final String DEFAULT_NAME = "chat";
  /**
   * Boolean choices for where the chat is shown: TRUE for a separate frame, FALSE for in line.
   */
  public static final Boolean SEPARATE_FRAME = Boolean.TRUE;
  public static final Boolean IN_LINE = Boolean.FALSE;
  

  /**
   * Empty display area of all messages.  Useful when a student re-enters an
   * applet after a hiatis.  Note that the local client messages destined
   * to the default group will remain in this list across clients as the
   * server keeps no history. But if there are private messages between the
   * client and a given specific participant, then they are cleared.
   */
  public void clearLocalChatDisplay();

  /**
   * Display visually distinguishable style for private messages versus
   * default group messages.  If set to true, group chat messages will
   * appear in a custom style.  If the value is false, then
   * private messages will blend in with group chats, and distinction between
   * commands directed to whiteboard or chat will disapear.
   */
  public void setLocalPrivateMsgDisplay( Boolean visible );

  /**
   * Return whether private messages are displayed in a style distinguishable
   * from default group messages.
   */
  public Boolean getLocalPrivateMsgDisplay();

  /**
   * Change the display limit size.  If the value passed in is less than the current
   * history display length, then chat entries will be removed from head of the
   * history up until the number is met. If the value is greater the older
   * entries will be preserved.
   */
  public void changeDisplayEntries( int numEntries );

  /**
   * Return the number of text entries saved in the display list.
   */
  public int getDisplayEntryCount();
}
