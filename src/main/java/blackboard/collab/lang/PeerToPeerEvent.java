package blackboard.collab.lang;

/**
 * An event that requires distribution of state information to
 * other sites.
 */
public class PeerToPeerEvent extends DistributedEvent {
    
    /**
     * Delivered to handlePeerToPeerEvent. fireEvent propagates it through the context.
     */
    public PeerToPeerEvent(DistributedComponent source, int type) {
        super(source, type);
    }
    
}
