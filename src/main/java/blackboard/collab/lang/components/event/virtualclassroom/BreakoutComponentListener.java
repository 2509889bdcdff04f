package blackboard.collab.lang.components.event.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * Listener for breakout room creation. Events reach it only through Dispatcher, which casts the
 * target to this interface.
 */
public interface BreakoutComponentListener extends ComponentListener {
  
  /**
   * Event thrown when a breakout room has been created.
   * 
   * @param sessionId the session identifier of the new
   * breakout room.
   * @param leader the user address of the user who has created the breakout room.
   */
  public void breakoutRoomCreated(String sessionId, UserAddress leader);
  
  
  /**
   * Class for dispatching an event.
   */
  public static final class Dispatcher extends EventDispatcher {
    /**
     * The type code is private to this Dispatcher, so the factory method is the only way to build
     * one. The default branch is reached only if a new code gets no case.
     */
    private static final int BREAKOUT_ROOM_CREATED = 1;
    
    private int _type;
    private UserAddress _from;
    private String _sessionId;
    
    
    /**
     * Dispatcher types.
     * 
     * @param type intended dispatcher type.
     * @param from the from user address.
     * @param sessionId the session identifier of the breakout room.
     */
    private Dispatcher(int type, UserAddress from, String sessionId) {
      _type = type;
      _from = from;
      _sessionId = sessionId;
    }
    
    
    /**
     * Dispatches the event to the specified event listener.
     * 
     * @param targetListener the event listener
     */
    public void dispatchEventTo(EventListener targetListener) {
      // Throws ClassCastException if the target does not implement BreakoutComponentListener.
      BreakoutComponentListener listener = (BreakoutComponentListener) targetListener;
      switch (_type) {
        case BREAKOUT_ROOM_CREATED:
          listener.breakoutRoomCreated(_sessionId, _from);
          break;
          
        default:
          throw new RuntimeException("unrecognized event type: " + _type);          
      }
    }
    
    
    /**
     * Dispatcher factory method.
     *
     * @param sessionId the session identifier of the breakout room.
     * @param from the from user address.
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchBreakoutRoomCreated(String sessionId,
        UserAddress from) {
      // The factory takes (sessionId, from) but the constructor takes (from, sessionId), so keep
      // the order straight when editing either.
      return new Dispatcher(BREAKOUT_ROOM_CREATED, from, sessionId);
    }
  }
}
