package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.DistributedEvent;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * The receiver for a {@link WhiteboardComponent WhiteboardComponent}.
 */
public interface WhiteboardComponentReceiver extends ClientSessionReceiver {


    /**
    * Notification of a whiteboard event.
    *
    * @param event the event to process
    */
    public void notifyHandleEvent(DistributedEvent event, UserAddress user);

}
