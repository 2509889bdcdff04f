package blackboard.collab.lang.components.event.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * Listener for changes of the current group activity. The activity is named only by its group
 * activity tool name string.
 */
public interface ClassControllerComponentListener extends ComponentListener {
  /**
   * Event thrown when a new activity is selected.
   * 
   * @param from the user address of the user who selected the activity.
   * @param groupActivityToolName the name of the group activity tool.
   */
  public void currentActivityUpdated(UserAddress from, String groupActivityToolName);
  
  
  /**
   * Class for dispatching an event.
   */
  public static final class Dispatcher extends EventDispatcher {
    /**
     * This private code is reachable only through dispatchCurrentActivityUpdated. Any new event
     * type also needs a matching case below, or dispatching it throws.
     */
    private static final int ACTIVITY_UPDATED = 1;
    
    private int _type;
    private UserAddress _from;
    private String _groupActivityToolName;
    
    
    /**
     * Dispatcher types.
     * 
     * @param type intended dispatcher type.
     * @param from the from user address.
     * @param groupActivityToolName the group activity tool name
     */
    private Dispatcher(int type, UserAddress from, String groupActivityToolName) {
      _type = type;
      _from = from;
      _groupActivityToolName = groupActivityToolName;
    }
    
    
    /**
     * Dispatches the event to the specified event listener.
     * 
     * @param targetListener the event listener
     */
    public void dispatchEventTo(EventListener targetListener) {
      // Throws ClassCastException if the target is not a ClassControllerComponentListener.
      ClassControllerComponentListener listener = (ClassControllerComponentListener) targetListener;
      switch (_type) {
        case ACTIVITY_UPDATED:
          listener.currentActivityUpdated(_from, _groupActivityToolName);
          break;
          
        default:
          throw new RuntimeException("unrecognized event type: " + _type);          
      }
    }
    
    
    /**
     * Activity updated dispatcher.
     *
     * @param from the from user address.
     * @param groupActivityToolName the group activity tool name
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchCurrentActivityUpdated(UserAddress from, 
        String groupActivityToolName) {
      // Constructor order is (type, from, name), matching this method's parameters.
      return new Dispatcher(ACTIVITY_UPDATED, from, groupActivityToolName);
    }
  }
}
