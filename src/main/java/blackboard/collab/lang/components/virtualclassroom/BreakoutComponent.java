package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener;

/**
 * Listeners added here are BreakoutComponentListener instances, whose breakoutRoomCreated takes a
 * session id and the leader's address.
 */
public interface BreakoutComponent {
  
  /**
   * Fixed component name, shared by everything that uses this constant.
   */
  public static final String DEFAULT_NAME = "breakout";
  
  
  /**
   * Creates/spawns a new breakout room with the specified users.
   * 
   * @param withUsers the breakout room users
   * @param callerInfo information about the caller
   */
  public void createBreakoutRoom(UserAddress[] withUsers, CallerInfo callerInfo);
  
  
  /**
   * Adds a breakout room component listener.
   * 
   * @param listener the breakout room component listener to add.
   */
  public void addBreakoutComponentListener(BreakoutComponentListener listener);
  
  
  /**
   * Removes a breakout room component listener.
   * 
   * @param listener the breakout room component listener to remove.
   */
  public void removeBreakoutComponentListener(BreakoutComponentListener listener);
}
