package blackboard.collab.client.component;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.components.event.ComponentListener;
import blackboard.collab.lang.components.event.EventDispatcher;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.event.EventListenerList;

/**
   Message interface between client-side and server-side session components.

   Generic methods that simplify message interchange between client-side session components
   (components of the ClientAppSession) and their server-side counterparts (components
   of the ServerAppSession).

 */
public class BaseClientSessionComponent implements Externalizable
{
  /**
   * Only _serverCompAddress is serialized (see writeExternal). After deserialization the session
   * and listeners must be supplied again by clientSideInit.
   */
  protected transient ServerComponentAddress _serverCompAddress;
  private transient EventListenerList         _listeners;
  protected transient ClientAppSession        _session;
  static final long serialVersionUID = 6929347122629705777L;


  /**
   * Externalizable deserialization requires this public no-arg constructor.
   */
  public BaseClientSessionComponent()
  {
  }

  public BaseClientSessionComponent( ServerComponentAddress serverCompAddress )
  {
      _serverCompAddress = serverCompAddress;

  }

  /**
   * Initialize the client side instance of the component with the
   * client-side session.  It is expected that overriding methods
   * will call the super implementation at the start of the overriding
   * method instance.
   */
  public void clientSideInit( ClientAppSession session )
  {
    // Until this runs, _session and _listeners are null, so the listener and message methods below
    // fail.
    _session = session;
    _listeners = new EventListenerList();
  }

  protected void addListener( Class listenerClass, ComponentListener listenerInstance )
  {
    _listeners.add( listenerClass, listenerInstance );
  }

  protected void removeListener( Class listenerClass, ComponentListener listenerInstance )
  {
    _listeners.remove( listenerClass, listenerInstance );
  }

  protected void removeAllListeners()
  {
    _listeners = new EventListenerList();
  }

  protected void fireEvent(
    EventDispatcher dispatcher,
    Class           listenerClass )
  {
    dispatcher.dispatchToAll( _listeners, listenerClass );
  }

  protected Message instantiateOutMessage( String name )
  {
    Message m = MessageProtocol.newMessage();
    MessageProtocol.setTargetComponent( m, _serverCompAddress );
    MessageProtocol.setFrom( m, _session.getLocalUserAddress() );
    MessageProtocol.setName( m, name );
    return m;
  }

  protected void postOutMessage( Message m )
    throws IOException
  {
    _session.postOutMessage( m, this );
  }

  /**
   * Like postOutMessage, but an IOException is only printed and is not passed to the caller.
   */
  protected void safePostOutMessage( Message m )
  {
    try
      {
        _session.postOutMessage( m, this );
      }
    catch( IOException e )
      {
        System.out.println( "Error while posting out message in client: " + e );
        e.printStackTrace();
      }
  }

  /**
   * Must stay symmetric with readExternal: one object, the server component address.
   */
  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    out.writeObject( _serverCompAddress );
  }

  public void readExternal( ObjectInput in )
    throws IOException, ClassNotFoundException
  {
    _serverCompAddress = ( ServerComponentAddress )in.readObject();
  }
}
