package blackboard.collab.lang;

/**
 * A local event is consumed locally and is not distributed.
 */
public class LocalEvent extends BaseCollabEvent {
    
    /**
     * fireEvent hands this only to listeners on this site. It is never propagated.
     */
    public LocalEvent(Object source) {
        super(source);
    }
}
