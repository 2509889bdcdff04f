package blackboard.collab.lang.components.event.virtualclassroom;

import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * Listener for URLs sent by a user. Dispatcher calls urlReceived with the sender and the URL
 * exactly as stored.
 */
public interface BrowserComponentListener extends ComponentListener {
  
  /**
   * Event thrown when a URL is received from the user.
   * 
   * @param from the user address of the user whose URL is 
   * received.
   * @param url URL address.
   */
  public void urlReceived(UserAddress from, String url);
  
  
  /**
   * Class for dispatching an event.
   */
  public static final class Dispatcher extends EventDispatcher {
    /**
     * This is the only code this Dispatcher knows. A new event needs a constant, a case in
     * dispatchEventTo and a factory method.
     */
    private static final int URL_RECEIVED = 1;
    
    private int _type;
    private UserAddress _from;
    private String _url;
    
    
    /**
     * Dispatcher types.
     * 
     * @param type intended dispatcher type.
     * @param from the from user address.
     * @param url URL address.
     */
    private Dispatcher(int type, UserAddress from, String url) {
      _type = type;
      _from = from;
      _url = url;
    }
    
    
    /**
     * Dispatches the event to the specified event listener.
     * 
     * @param targetListener the event listener
     */
    public void dispatchEventTo(EventListener targetListener) {
      // The target must implement BrowserComponentListener or the cast throws ClassCastException.
      BrowserComponentListener listener = (BrowserComponentListener) targetListener;
      switch (_type) {
        case URL_RECEIVED:
          listener.urlReceived(_from, _url);
          break;
          
        default:
          throw new RuntimeException("unrecognized event type: " + _type);          
      }
    }
    
    
    /**
     * Dispatcher factory method.
     *
     * @param from the from user address.
     * @param url URL address.
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchUrlReceived(UserAddress from, String url) {
      return new Dispatcher(URL_RECEIVED, from, url);
    }
  }
}
