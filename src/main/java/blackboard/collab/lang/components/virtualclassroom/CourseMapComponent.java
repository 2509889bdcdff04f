package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.ContentInfoList;
import blackboard.collab.lang.components.event.virtualclassroom.CourseMapComponentListener;

/**
 * This component provides a mechanism for broadcasting
 * a message to open or refresh a content tree.
 */
public interface CourseMapComponent {

    /**
     * The default name for a course map component.
     */
    public static final String DEFAULT_NAME = "coursemap";

    /**
    * Open an item in the course map.
    *
    * @param contentId The content item ID
    *
    * @param contentTitle the content title
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */

    public void openContentItem( String contentId, String contentTitle, CallerInfo callerInfo );


    /**
     * Request the content tree to broadcast the whole content tree.
     *
     * @param callerInfo  Some basic information about this caller. This
     * is normally obtained from CollabSession#getCallerInfo().
     */
    public void updateContentTree(CallerInfo callerInfo);


    /**
     * Add an observer, or listener, to this course map component.
     *
     * @param listener the listener that should be notified of course map events.
     */
    public void addCourseMapComponentListener( CourseMapComponentListener listener );



    /**
     * Remove an observer, or listener, from this course map component.
     *
     * @param listener the listener that should not longer be notified of course map events.
     */
    public void removeCourseMapComponentListener( CourseMapComponentListener listener );

    /**
     * Gets the most recent content tree for this component.
     * This value can change over the client's lifetime.
     *
     * @return the ContentInfoList object, or null if there was no
     * component for this session.
     */
    public ContentInfoList getContentTree();

    /**
     * Gets the initial iFrame url for this component. This value will not
     * change over the client's lifetime.
     *
     * @return the iFrame URL for this component or null if
     * there was no component for this session.
     */
    public String getInitialUrl();

}
