package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.DistributedEvent;

/**
 * This component provides a mechanism to share information with
 * other session participants in the form of draw events as part of a whiteboard.
 * Whiteboard properties such as color and stroke can be implemented using this
 * mechanism.
 */
public interface WhiteboardComponent {

    /**
     * The default name for a whiteboard component.
     */
    public static final String DEFAULT_NAME = "whiteboard";

    /**
    * Handle a drawing event.
    *
    * @param drawEvent the event to process
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */
    public void handleEvent(DistributedEvent drawEvent, CallerInfo callerInfo);


}
