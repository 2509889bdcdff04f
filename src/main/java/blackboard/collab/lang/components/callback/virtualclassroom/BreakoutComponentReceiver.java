package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * Callback interface for the breakout component.
 */
public interface BreakoutComponentReceiver extends ClientSessionReceiver {

  /**
   * Notification of a breakout room being created.
   *
   * @param name the breakout room name
   * @param moderatorInfo the moderator info
   */
  public void breakoutRoomCreated( String name, UserAddress moderatorInfo );

}
