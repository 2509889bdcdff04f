package blackboard.collab.lang;

/**
 * An event that results in a change to the model
 */
public class ModelChangeEvent extends DistributedEvent {
    
    /**
     * Delivered to handleModelChangeEvent, both locally and on receiving sites.
     */
    public ModelChangeEvent(DistributedComponent source, int type) {
        super(source, type);
    }
    
}
