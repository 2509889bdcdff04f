/*
 * Defines the four callbacks a client session raises to its listeners, plus a dispatcher that
 * carries one event kind per instance. Each static factory builds a Dispatcher tagged with a type
 * code and the session. Given a listener, dispatchEventTo switches on that code, asks the session
 * for the manager matching the listener, and calls the corresponding callback.
 */
package blackboard.collab.client.component;

import blackboard.collab.client.ClientAppSession;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

public interface ClientSessionListener extends EventListener
{
  public void joinSession( ClientSessionManager consumerRef );

  public void joinSessionFailed( ClientSessionManager consumerRef, String reason );

  public void leaveSession( ClientSessionManager consumerRef );

  public void connectionLost( ClientSessionManager consumerRef );

  public static final class Dispatcher extends EventDispatcher
  {
    private static final int JOIN_SESSION = 1;
    private static final int LEAVE_SESSION = 2;
    private static final int CONNECTION_LOST = 3;
    private static final int JOIN_SESSION_FAILED = 4;

    private ClientAppSession _session;
    private String _reason;
    private int _type;

    /**
     * Private so that only the factories below choose the type code; the reason is null for every
     * event except a failed join.
     */
    private Dispatcher( int type, ClientAppSession session, String reason )
    {
      _type = type;
      _session = session;
      _reason = reason;
    }

    public void dispatchEventTo( EventListener targetListener )
    {
      // Throws ClassCastException if a listener of any other type is passed in.
      ClientSessionListener listener = ( ClientSessionListener )targetListener;  // cast exception...

      switch ( _type )
      {
        case JOIN_SESSION :
          listener.joinSession( _session.listenerToManager( listener ) );
          break;
        case LEAVE_SESSION :
          listener.leaveSession( _session.listenerToManager( listener ) );
          break;
        case CONNECTION_LOST :
          listener.connectionLost( _session.listenerToManager( listener ) );
          break;
        case JOIN_SESSION_FAILED :
          listener.joinSessionFailed( _session.listenerToManager( listener ), _reason );
          break;
        default:
          // Unreachable through the factories, since each one passes one of the four known codes.
          throw new RuntimeException( "unrecognized event type: " + _type );
      }
    }

    public static final EventDispatcher dispatchJoinSession( ClientAppSession session )
    {
      return new Dispatcher( JOIN_SESSION, session, null );
    }

    public static final EventDispatcher dispatchLeaveSession( ClientAppSession session )
    {
      return new Dispatcher( LEAVE_SESSION, session, null );
    }

    public static final EventDispatcher dispatchConnectionLost( ClientAppSession session )
    {
      return new Dispatcher( CONNECTION_LOST, session, null );
    }

    /**
     * The only factory that stores a reason; it is handed on as the second argument to
     * joinSessionFailed.
     */
    public static final EventDispatcher dispatchJoinSessionFailed( ClientAppSession session, String reason )
    {
      return new Dispatcher( JOIN_SESSION_FAILED, session, reason );
    }
  }
}
