/*
 * Client side of a shared browser component. broadcastURL packs a URL into an outgoing
 * "broadcastURL" message. deliverMessage turns an incoming "notifyBroadcastURL" message back into
 * a call to notifyBroadcastURL, which clears the stored initial URL and fires a URL-received event
 * to registered BrowserComponentListener objects. The initial URL is the only state kept here:
 * writeExternal writes it after the base class state, and readExternal reads it back in that same
 * order. Adding listeners, removing them and firing events all use one lazily loaded Class object
 * for the listener type.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.BrowserComponentReceiver;
import blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BrowserComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BrowserComponentClientImpl extends BaseClientSessionComponent implements BrowserComponent,BrowserComponentReceiver,Externalizable
{
  
  /**
   * Set by the constructor and returned by getInitialUrl until the first broadcast arrives; from
   * then on it stays null.
   */
  private transient String _initialUrl = null;

  /**
   * The default constructor required for externalization
   */
  public BrowserComponentClientImpl()
  {
    super();
  }

  public BrowserComponentClientImpl(ServerComponentAddress serverCompAddress, String initialUrl) 
  {
    super(serverCompAddress);
    _initialUrl = initialUrl;
  }

  public void clientSideInit(ClientAppSession session)
  {
    super.clientSideInit(session);
  }

  public void addBrowserComponentListener(BrowserComponentListener listener) 
  {
    // The listener Class is looked up on first use and kept in the static field, so later calls
    // skip Class.forName. Adding, removing and firing all use this same key, which keeps them
    // matched.
    super.addListener(browserComponentListenerClass != null ? browserComponentListenerClass : (browserComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener")), listener);
  }
  public void removeBrowserComponentListener(BrowserComponentListener listener)
  {
    super.removeListener(browserComponentListenerClass != null ? browserComponentListenerClass : (browserComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener")), listener);
  }
  public String getInitialUrl() 
  {
    return _initialUrl;
  }

  public void broadcastURL(String url, CallerInfo context)
  {
    Message message = super.instantiateOutMessage("broadcastURL");
    message.setArg("url", url);
    super.safePostOutMessage(message);
  }
  public void notifyBroadcastURL(String url, UserAddress from)
  {
    // After any broadcast the starting URL no longer applies, so it is dropped and getInitialUrl
    // returns null from then on.
    if(_initialUrl != null)
    {
      _initialUrl = null;
    }
    super.fireEvent(BrowserComponentListener.Dispatcher.dispatchUrlReceived(from, url),browserComponentListenerClass != null ? browserComponentListenerClass : (browserComponentListenerClass = classForName("blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener")));
  }

  public void deliverMessage(Message msg)
  {
    BrowserComponentReceiver receiver = this;

    String msgName = MessageProtocol.getName(msg);
    // Only "notifyBroadcastURL" is handled; any other message name is ignored. The sender is read
    // from the "h.from" argument.
    if(msgName.equals("notifyBroadcastURL"))
    {
      String url  = (String)msg.getArg("url");
      UserAddress from  = (UserAddress)msg.getArg("h.from");

      receiver.notifyBroadcastURL(url, from);
    }
  }

  public void writeExternal(ObjectOutput out) throws IOException 
  {
    // The base state goes first; readExternal must read the fields in exactly this order, or the
    // cast on read fails.
    super.writeExternal(out);

    out.writeObject( _initialUrl );
  }
  
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
  { 
    super.readExternal(in);

    _initialUrl = (String)in.readObject();
  }


  static Class browserComponentListenerClass;
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the listener
   * methods need no throws clause.
   */
  static Class classForName (String className) {
    try {
      return Class.forName (className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
