package blackboard.collab.lang.components.callback.virtualclassroom;

import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.UserAddress;
import blackboard.collab.lang.components.callback.ClientSessionReceiver;

/**
 * The receiver for a {@link CourseMapComponent CourseMapComponent}.
 */
public interface CourseMapComponentReceiver extends ClientSessionReceiver {

    /**
    * Notification of opening a content item.
    *
    * @param contentItemId identifier of the content to open in the application.
    *
    * @param user who opened the content
    */
    public void notifyOpenContentItem(String contentItemId, String url, UserAddress user);

    /**
    * Notification to update the content tree.
    *
    * @param contentTree the content tree to apply or <code>null</code> if
    * to refresh from the current in-memory state.
    */
    public void notifyUpdateContentTree(ContentInfoList contentTree);

}
