package blackboard.collab.lang.components.event;

import blackboard.collab.lang.CollabRoleEntitlementsMap;

import java.util.EventListener;

/**
 * An AccessComponent-specific listener.
 *
 * @see ComponentListener
 * @see EventDispatcher
 */
public interface AccessComponentListener extends ComponentListener {

  /**
   * Dispatched when student user type entitlements are updated.
   *
   * @param entitlementsMap a collection of entitlements specifying which actions student users are allowed to perform
   *
   * @see CollabRoleEntitlementsMap
   * @see blackboard.collab.lang.components.event.AccessComponentListener.Dispatcher#dispatchStudentEntitlementsUpdated(CollabRoleEntitlementsMap)
   */
  public void studentEntitlementsUpdated( CollabRoleEntitlementsMap entitlementsMap );

  /**
   * Dispatcher for a AccessComponentListener event.
   * <p>
   * This class is declared as final to enable it to use the visitor pattern to dispatch events rather than
   * requiring some other way to dispatch events such as using RTTI.
   *
   * @see EventDispatcher
   */
  final class Dispatcher extends EventDispatcher
  {
    /**
     * Type of event.
     */
    private static final int ENTITLEMENTS_UPDATED     = 1;

    /**
     * Entitlements passed in to an event.
     */
    private CollabRoleEntitlementsMap _map;

    /**
     * Event type.
     */
    private int _type;

    /**
     * Constructs a new instance of the dispatcher.
     *
     * @param type the type of event being dispatched
     * @param map the entitlements
     */
    private Dispatcher( int type, CollabRoleEntitlementsMap map ) {
      // Each instance is one immutable event; the private constructor means only the static
      // factory below can create one, so _type is always a known code.
      _type = type;
      _map = map;
    }

    /**
     * Dispatch an event from the visitor to the target listener.
     *
     * @param targetListener the listener to dispatch an event to
     *
     * @see #dispatchStudentEntitlementsUpdated(CollabRoleEntitlementsMap)
     */
    public void dispatchEventTo( EventListener targetListener ) {
      // The cast fails with ClassCastException for any other listener type, so dispatchToAll must
      // be called with AccessComponentListener.class as the listener class.
      AccessComponentListener listener = (AccessComponentListener) targetListener;
      switch ( _type ) {
        case ENTITLEMENTS_UPDATED:
          listener.studentEntitlementsUpdated( _map );
          break;
        default:
          // Reached only if a new type code is added without a matching case here.
          throw new RuntimeException( "unrecognized event type: " + _type );
      }
    }

    /**
     * Change visitor to dispatch student entitlements updated events.
     *
     * @param map the entitlements
     */
    public static final EventDispatcher dispatchStudentEntitlementsUpdated( CollabRoleEntitlementsMap map ) { return new Dispatcher( ENTITLEMENTS_UPDATED, map ); }

  }

}
