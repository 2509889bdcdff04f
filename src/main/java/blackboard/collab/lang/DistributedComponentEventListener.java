package blackboard.collab.lang;

import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * This is the listener interface for receiving interesting component
 * events.  The class that is interested in processing a component
 * event implements this interface (and all the methods it contains).
 * The corresponding core component class (the component object
 * that is instantiating such listeners) must use its instance event
 * delivery method to hook the listener correctly (e.g. addListener()),
 * and must fire the event to have the listener recieve it at the
 * correct crucial point in the course of the core component operations.
 *
 * The listener object created from this class is then registered with
 * a component using the component's addListener method.
 */
public interface DistributedComponentEventListener extends EventListener {
    
    /**
     * One handler per event class that Dispatcher recognizes.
     */
    public void handleLocalEvent(LocalEvent event);
    public void handleModelChangeEvent(ModelChangeEvent e);
    public void handlePeerToPeerEvent(PeerToPeerEvent e);
    
    
    /**
     * Delivers an event to the handler method matching its specific type.
     */
    final class Dispatcher extends EventDispatcher {
        
        private static final int BREAKOUT_ROOM_CREATED                           =           1;
            
        /**
         * Bound at construction. A new Dispatcher is made for every firing.
         */
        private BaseCollabEvent _event;
        
        public Dispatcher(BaseCollabEvent event) {
            _event = event;
        }
        
        // Casts the listener and calls the handler for the event's type.
        public void dispatchEventTo(EventListener targetListener) {
            
            // Listeners are stored under this interface's class, so the cast matches what was
            // registered.
            DistributedComponentEventListener listener = (DistributedComponentEventListener)targetListener;
            
            // LocalEvent is tested first. A DistributedEvent that is neither ModelChangeEvent nor
            // PeerToPeerEvent reaches no handler.
            if (_event instanceof LocalEvent) {
                listener.handleLocalEvent((LocalEvent)_event);
            }
            else if (_event instanceof ModelChangeEvent) {
                listener.handleModelChangeEvent((ModelChangeEvent) _event);
            }
            else if (_event instanceof PeerToPeerEvent) {
                listener.handlePeerToPeerEvent((PeerToPeerEvent)_event);
            }
        }
    }
}
