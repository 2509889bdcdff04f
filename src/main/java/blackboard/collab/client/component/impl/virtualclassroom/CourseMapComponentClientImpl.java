/*
 * Client side of a course map component. openContentItem and updateContentTree each build an
 * outgoing message named after the method and post it. deliverMessage routes incoming
 * "notifyOpenContentItem" and "notifyUpdateContentTree" messages to the matching notify methods,
 * which fire ContentItemOpened and ContentTreeUpdated events to registered
 * CourseMapComponentListener objects. The content tree and the initial URL are set by the
 * constructor and returned by their getters. Both are written after the base class state and read
 * back in the same order when the object is externalized.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.CourseMapComponentReceiver;
import blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener;
import blackboard.collab.lang.components.virtualclassroom.CourseMapComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class CourseMapComponentClientImpl extends BaseClientSessionComponent implements CourseMapComponent,CourseMapComponentReceiver,Externalizable
{
  
  /**
   * Returned by getContentTree. It is assigned only in the constructor and in readExternal;
   * notifyUpdateContentTree passes a new tree to listeners but does not store it here.
   */
  private transient ContentInfoList _contentTree;
  private transient String _initialUrl = null;

  /**
   * The default constructor required for externalization
   */
  public CourseMapComponentClientImpl()
  {
    super();
  }

  public CourseMapComponentClientImpl(ServerComponentAddress serverCompAddress, ContentInfoList tree, String initialUrl) 
  {
    super(serverCompAddress);
    _contentTree = tree;
    _initialUrl = initialUrl;
  }

  public void clientSideInit(ClientAppSession session)
  {
    super.clientSideInit(session);
  }

  public void addCourseMapComponentListener(CourseMapComponentListener listener) 
  {
    // The listener Class is resolved once and then cached in the static field, and the same key is
    // used for adding, removing and firing.
    super.addListener(courseMapComponentListenerClass != null ? courseMapComponentListenerClass : (courseMapComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener")), listener);
  }
  public void removeCourseMapComponentListener(CourseMapComponentListener listener)
  {
    super.removeListener(courseMapComponentListenerClass != null ? courseMapComponentListenerClass : (courseMapComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener")), listener);
  }
  public void openContentItem(String contentId, String url, CallerInfo context)
  {
    // The message carries the content id and URL as named arguments; the incoming notification is
    // read back with the same names.
    Message message = super.instantiateOutMessage("openContentItem");
    message.setArg("contentId", contentId);
    message.setArg("url", url);
    super.safePostOutMessage(message);
  }
  public void updateContentTree(CallerInfo context)
  {
    // This message carries only its name and no arguments.
    Message message = super.instantiateOutMessage("updateContentTree");
    super.safePostOutMessage(message);
  }
  public ContentInfoList getContentTree() 
  {
    return _contentTree;
  }
  public String getInitialUrl() 
  {
    return _initialUrl;
  }

  public void notifyOpenContentItem(String contentId, String url, UserAddress from)
  {
    super.fireEvent(CourseMapComponentListener.Dispatcher.dispatchContentItemOpened(from, contentId, url),courseMapComponentListenerClass != null ? courseMapComponentListenerClass : (courseMapComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener")));
  }
  public void notifyUpdateContentTree(ContentInfoList tree)
  {
    super.fireEvent(CourseMapComponentListener.Dispatcher.dispatchContentTreeUpdated(tree),courseMapComponentListenerClass != null ? courseMapComponentListenerClass : (courseMapComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener")));
  }

  public void deliverMessage(Message msg)
  {
    CourseMapComponentReceiver receiver = this;

    String msgName = MessageProtocol.getName(msg);
    // The message is dispatched by name, and arguments are read by key, so the order in which they
    // are read does not matter. The sender comes from "h.from". Names not listed here are ignored.
    if(msgName.equals("notifyOpenContentItem"))
    {
      String url  = (String)msg.getArg("url");
      String contentId  = (String)msg.getArg("contentId");
      UserAddress from  = (UserAddress)msg.getArg("h.from");

      receiver.notifyOpenContentItem(contentId, url, from);
    }
    else if(msgName.equals("notifyUpdateContentTree"))
    {
      // The tree arrives as a message argument and goes straight to listeners.
      ContentInfoList tree  = (ContentInfoList)msg.getArg("tree");

      receiver.notifyUpdateContentTree(tree);
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException 
  {
    super.writeExternal(out);

    // The tree must be written before the URL, because readExternal casts the first object to
    // ContentInfoList and the second to String.
    out.writeObject( _contentTree );
    out.writeObject( _initialUrl );
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
  { 
    super.readExternal(in);

    _contentTree = (ContentInfoList)in.readObject();
    _initialUrl = (String)in.readObject();
  }


  static Class courseMapComponentListenerClass;
  /**
   * Any ClassNotFoundException is turned into NoClassDefFoundError, so callers get an unchecked
   * Error.
   */
  static Class classForName (String className) {
    try {
      return Class.forName (className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
