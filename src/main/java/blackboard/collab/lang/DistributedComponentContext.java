/*
 * Callback through which a DistributedComponent propagates distributed events offsite and learns
 * its local address.
 */
package blackboard.collab.lang;

public interface DistributedComponentContext {
    
    public void propagateEvent(DistributedEvent event, DistributedComponent comp);
    public Address getLocalAddress();
}
