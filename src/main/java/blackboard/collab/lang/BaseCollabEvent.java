package blackboard.collab.lang;

import java.util.EventObject;

/**
 * The BaseCollabEvent is the base class for all events generated
 * by a Collaboration service.
 */

public abstract class BaseCollabEvent extends EventObject
{
    /**
     * Constructor.
     *
     * @param source The object on which the Event occurred
     */
    public BaseCollabEvent( Object source )
    {
        // EventObject throws IllegalArgumentException for a null source, so every event needs one.
        super( source );
    }
}
