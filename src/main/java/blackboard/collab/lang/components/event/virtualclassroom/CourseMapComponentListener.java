package blackboard.collab.lang.components.event.virtualclassroom;

import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * Listener for course map events: a single item opened, or the whole content tree replaced.
 */
public interface CourseMapComponentListener extends ComponentListener {
  
  /**
   * Event thrown when the leader selects a course map item (in course map) to
   * be opened later in the group's virtual classroom tools.
   * 
   * @param from the user address of the community leader.
   * @param contentId the id of the content item.
   * @param url the url associated with the content item.
   */
  public void contentItemOpened(UserAddress from, String contentId, String url);
  
  
  /**
   * Event thrown when a leader updates the course map.
   * 
   * @param contentItems the updated content items.
   */
  public void contentTreeUpdated(ContentInfoList contentItems);

  
  /**
   * Class for dispatching an event.
   */
  public static final class Dispatcher extends EventDispatcher {
    /**
     * Each code fills only its own fields. CONTENT_ITEM_OPENED sets _from, _contentId and _url,
     * TREE_UPDATED sets only _tree, and the others stay null.
     */
    private static final int CONTENT_ITEM_OPENED = 1;
    private static final int TREE_UPDATED = 2;
    
    private int _type;
    private UserAddress _from;
    private String _contentId;
    private String _url;
    private ContentInfoList _tree;

    
    /**
     * Dispatcher types.
     * 
     * @param type intended dispatcher type.
     * @param from the from user address.
     * @param contentId the id of the content item.
     * @param url the url associated with the content item.
     * @param tree the content tree.
     */
    private Dispatcher(int type, UserAddress from, String contentId, String url, ContentInfoList tree) {
      _type = type;
      _from = from;
      _contentId = contentId;
      _url = url;
      _tree = tree;
    }
    
    
    /**
     * Dispatches the event to the specified event listener.
     * 
     * @param targetListener the event listener
     */
    public void dispatchEventTo(EventListener targetListener) {
      // Throws ClassCastException if the target is not a CourseMapComponentListener.
      CourseMapComponentListener listener = (CourseMapComponentListener) targetListener;
      switch (_type) {
        case CONTENT_ITEM_OPENED:
          listener.contentItemOpened(_from, _contentId, _url);
          break;
          
        case TREE_UPDATED:
          // No sender is passed for a tree update, since this dispatcher never stores one for this
          // type.
          listener.contentTreeUpdated(_tree);
          break;
          
        default:
          throw new RuntimeException("unrecognized event type: " + _type);          
      }
    }
    
    
    /**
     * Content item opened dispatcher method.
     *
     * @param from the from user address.
     * @param contentId the id of the content item.
     * @param url the url associated with the content item.
     * @return new dispatcher instance.
     */
    public static final EventDispatcher dispatchContentItemOpened(UserAddress from,
        String contentId, String url) {
      // There is no tree for this event type.
      return new Dispatcher(CONTENT_ITEM_OPENED, from, contentId, url, null);
    }
    
    
    /**
     * Tree updated dispatcher factory method.
     *
     * @param tree the tree updated by the leader.
     * @return new dispatcher instance
     */
    public static final EventDispatcher dispatchContentTreeUpdated(ContentInfoList tree) {
      // Only the tree is carried here. Sender, content id and url stay null.
      return new Dispatcher(TREE_UPDATED, null, null, null, tree);
    }
  }
}
