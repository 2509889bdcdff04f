package blackboard.collab.lang;

/**
 * Distributed events must participate in the two-phase semantics
 * of the model change and event handling.
 */
public abstract class DistributedEvent extends BaseCollabEvent {
    
    public static final int SERIALIZE_TYPE = 100;
    /**
     * This type makes fireEvent notify local listeners before propagating the event.
     */
    public static final int TWO_PHASE_SERIALIZE_TYPE = 101;
    public static final int UNSERIALIZE_TYPE = 102;
    
    // non-externalizable fields
    private transient boolean _isLocalNotify;
    
    // externalizable fields
    private int _type;
    
    public DistributedEvent(DistributedComponent source, int type) {
        super(source);
        _type = type;
    }
    
    /**
     * True only while fireEvent delivers a two-phase event to local listeners on this site.
     */
    public boolean isLocalNotify() {
        return _isLocalNotify;
    }
    
    public void setLocalNotify(boolean val) {
        _isLocalNotify = val;
    }
    
    public int getType() {
        return _type;
    }
}
