package blackboard.collab.lang;

import blackboard.collab.lang.components.event.EventDispatcher;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * The base class for components that need to maintain data in
 * synchronization with other components on other sites.
 */
public abstract class DistributedComponent implements Externalizable {
    
    // The guid for the component
    protected transient String _guid;

    // Listener list to keep up with our listeners
    private transient EventListenerList _localListeners;
    
    // The context
    protected transient DistributedComponentContext _localContext;
    
    /**
     * Stays false until localInit runs. Like every transient field here, it is not restored by
     * readExternal, so a deserialized copy needs localInit before use.
     */
    private transient boolean _isMasterCopy;
    
	/**
	 * Don't use the public constructor, because it provides no GUID.
     */
	public DistributedComponent() {
		
	}
    
    /**
     * The Distributed Component is useless without having a GUID to call its own.
     */
    public DistributedComponent(String guid) {
        // writeExternal uses writeUTF, which throws NullPointerException on a null GUID. A
        // component built with the no-arg constructor must get its GUID from readExternal before
        // it is written.
        _guid = guid;
    }
    
    /**
     * Initialize the component to work with the given context.
	 */
    public void localInit(DistributedComponentContext context,
                          boolean isMasterCopy) {
        
        // Must run before any listener call or event firing, since _localListeners is null until
        // here.
        _localContext = context;
        // A fresh list, so calling localInit again drops every listener registered before.
        _localListeners = new EventListenerList();
        _isMasterCopy = isMasterCopy;
    }
    
    /**
     * Pretty self explanatory.
     */
    public String getGuid() {
        return _guid;
    }
    
    //
    //	By default a component is a non-master copy.
    //
    public boolean isMasterCopy() {
        return _isMasterCopy;
    }
    
    //
    //	Returns the context this component is currently using.  In other words,
    //	returns the context this component was given when it was localInited().
    //
    public DistributedComponentContext getLocalContext() {
        return _localContext;
    }
    
    //
    //	Override to return your own specialized EventDispatcher, which most
    //	likely should subclass blackboard.collab.lang.components.event.EventDispatcher.
    //
    protected EventDispatcher instantiateEventDispatcher(BaseCollabEvent event,
                                                         Class listenerClass) {
        
        // NOTE: Obtain the listenerClass in the same way the public {add|remove}Listener()
        //       methods do it (for consistency).
        if (listenerClass == (distributedComponentEventListenerClass == null ? (distributedComponentEventListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")) : distributedComponentEventListenerClass)) {
            // Only DistributedComponentEventListener is recognized here. Any other class reaches
            // the IllegalArgumentException unless a subclass overrides this method.
            return new DistributedComponentEventListener.Dispatcher(event);
            
        } else {
            // We don't know how to handle the given class.
            throw new IllegalArgumentException("Unsupported Listener Class: " + listenerClass.getName());
        }
    }
    
    //
    //	Kick off the event firing, broken out into local/distributed parts.
    //
    public final void fireEvent(BaseCollabEvent event, Class listenerClass) {
        
        // Events that are neither LocalEvent nor DistributedEvent are dropped without notice.
        if (event instanceof LocalEvent) {
            localFireEvent((LocalEvent)event, listenerClass);
            
        } else if (event instanceof DistributedEvent) {
            DistributedEvent de = (DistributedEvent) event;
            // Only two-phase events reach local listeners first. Other distributed types are
            // handed straight to the context.
            if (de.getType() == DistributedEvent.TWO_PHASE_SERIALIZE_TYPE) {
                // flag that the event is being delivered locally during the
                // first phase of a two-phase event
                de.setLocalNotify(true);
                localFireEvent((DistributedEvent)event, listenerClass);
                // Cleared before propagation, so listeners reached through
                // deliverIncomingRemoteEvent see false.
                de.setLocalNotify(false);
            }
            distributedFireEvent((DistributedEvent)event, listenerClass);
        }
    }

    //
    //	Local events need to be dispatched locally.
    //
    private void localFireEvent(BaseCollabEvent event, Class listenerClass) {
        // Each firing builds a new dispatcher for this one event, chosen by the possibly
        // overridden factory.
        EventDispatcher dispatcher = instantiateEventDispatcher(event, listenerClass);
        dispatcher.dispatchToAll(_localListeners, listenerClass);
    }
    
    //
    //	Distributed events need to be passed offsite to tell other sites about
    //	the new goings on.
    //
    private void distributedFireEvent(DistributedEvent event, Class listenerClass) {
        // Needs the context from localInit. This component is passed as the event's source
        // component.
        _localContext.propagateEvent(event, this);
    }
    
    //
    //	This is called when a remote event comes in and has to be fired
    //	to the listeners.
    //
    public void deliverIncomingRemoteEvent(DistributedEvent event) {
        // Incoming remote events always go to DistributedComponentEventListener listeners, through
        // the same overridable dispatcher factory.
        localFireEvent(event, distributedComponentEventListenerClass == null ? (distributedComponentEventListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")) : distributedComponentEventListenerClass);
    }
    
    //
    // Set up our cache of listeners who care about us.
    //
    public void addListener(DistributedComponentEventListener listener) {
        addListener(distributedComponentEventListenerClass == null ? (distributedComponentEventListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")) : distributedComponentEventListenerClass, listener);
    }
    
    //
    // Remove one of the listeners who's no longer interested in us.
    //
    public void removeListener(DistributedComponentEventListener listener) {
        removeListener(distributedComponentEventListenerClass == null ? (distributedComponentEventListenerClass = classForName("blackboard.collab.lang.DistributedComponentEventListener")) : distributedComponentEventListenerClass, listener);
    }
    
    //
    //	Use this to add a listener of any other listener class.
    //
    public void addListener(Class listenerClass, EventListener listenerInstance) {
        // EventListenerList ignores a null listener and keeps duplicates, so a listener added
        // twice is notified twice.
        _localListeners.add(listenerClass, listenerInstance);
    }
    
    //
    //	Remove a listener of the given listener class.
    //
    public void removeListener(Class listenerClass, EventListener listenerInstance) {
        // Removes one registration of the instance. A duplicate stays registered.
        _localListeners.remove(listenerClass, listenerInstance);
    }
    
    public void removeAllListeners() {
        // Replaces the list rather than clearing it, which also gives a usable list when localInit
        // has not run.
        _localListeners = new EventListenerList();
    }

    /**
     * Writes the component's GUID.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Only the GUID goes on the wire. Context, listeners and the master flag are rebuilt by
        // localInit on the reading side.
        out.writeUTF(_guid);
    }
    
    /**
     * Reads the component's GUID.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _guid = in.readUTF();
    }

    
    // Lazily resolved DistributedComponentEventListener class
    static Class distributedComponentEventListenerClass;
    
	/**
	 * Rethrows as an unchecked error so it can be used inside expressions. A concurrent first use
	 * may resolve twice, and both resolve to the same Class.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (java.lang.ClassNotFoundException cnfe)
		{
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
