/*
 * Client-side proxy for the breakout-room service. Outgoing requests are packed into named
 * messages and posted through the base component. Incoming messages arrive at deliverMessage,
 * which picks out the arguments and raises a listener event. Listener registration, removal and
 * event firing are all keyed by the same listener Class object, which is loaded once and cached in
 * a static field.
 */
package blackboard.collab.client.component.impl.virtualclassroom;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.client.component.BaseClientSessionComponent;
import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ServerComponentAddress;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.virtualclassroom.BreakoutComponentReceiver;
import blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener;
import blackboard.collab.lang.components.virtualclassroom.BreakoutComponent;
import blackboard.collab.lang.messaging.Message;
import blackboard.collab.lang.messaging.MessageProtocol;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BreakoutComponentClientImpl extends BaseClientSessionComponent implements 
BreakoutComponent, BreakoutComponentReceiver, Externalizable
{

  /**
   * Stays null until the first add, remove or fire, then holds the loaded listener type used as
   * the key for all three.
   */
  static Class breakoutComponentListenerClass;

  /**
   * Externalizable needs a public no-argument constructor so an instance can be rebuilt before
   * readExternal fills it.
   */
  public BreakoutComponentClientImpl() {
  }

  public BreakoutComponentClientImpl( ServerComponentAddress serverCompAddress )
  {
    super( serverCompAddress );
  }

  public void clientSideInit( ClientAppSession session )
  {
    super.clientSideInit( session );
  }

  public void addBreakoutComponentListener( BreakoutComponentListener listener ) 
  {
    // On the first call, this assigns the cache and passes the loaded Class in the same
    // expression; later calls reuse the cached value.
    super.addListener( breakoutComponentListenerClass == null ?
          breakoutComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener" ) :
            breakoutComponentListenerClass, listener );
  }

  public void removeBreakoutComponentListener( BreakoutComponentListener listener ) 
  {
    super.removeListener( breakoutComponentListenerClass == null ?
          breakoutComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener" ) :
            breakoutComponentListenerClass, listener );
  }

  public void createBreakoutRoom( UserAddress[] users , CallerInfo context )
  {
    // Only the users array is put into the message; the CallerInfo argument is not sent.
    Message message = super.instantiateOutMessage( "createBreakoutRoom" );
    message.setArg( "users" , users );
    super.safePostOutMessage( message );
  }
  
  public void breakoutRoomCreated( String sessionId , UserAddress from )
  {
    // Listeners get the new room's session id and the address of the user the notice came from.
    super.fireEvent( BreakoutComponentListener.Dispatcher.dispatchBreakoutRoomCreated( sessionId , from ),
          breakoutComponentListenerClass == null ?
          breakoutComponentListenerClass = loadClass( "blackboard.collab.lang.components.event.virtualclassroom.BreakoutComponentListener" ) :
            breakoutComponentListenerClass );
  }
  
  public void deliverMessage( Message msg )
  {
    BreakoutComponentReceiver receiver = this;
    String msgName = MessageProtocol.getName( msg );
    // Only "breakoutRoomCreated" is acted on, and any other message name is ignored without error.
    if( msgName.equals( "breakoutRoomCreated" ) ) {
    	String sessionId = ( String )msg.getArg( "sessionId" );
    	// The sender is read from the message's "h.from" argument rather than from a named field.
    	UserAddress from = ( UserAddress )msg.getArg( "h.from" );
      receiver.breakoutRoomCreated( sessionId , from );
    }
  }

  public void writeExternal( ObjectOutput out )
    throws java.io.IOException
  {
    // The class has no state of its own to write, so only the base component's state is
    // serialized.
    super.writeExternal( out );
  }
  
  public void readExternal( ObjectInput in )
    throws java.io.IOException, ClassNotFoundException
  {
    super.readExternal( in );
  }
  
  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so callers need no
   * throws clause.
   */
  static Class loadClass( String className )
  {
    try {
      return Class.forName( className );
    } catch( ClassNotFoundException cee ) {
      throw new NoClassDefFoundError( cee.getMessage() );
    } // catch
  } // loadClass
  
} // BreakoutComponentClientImpl
