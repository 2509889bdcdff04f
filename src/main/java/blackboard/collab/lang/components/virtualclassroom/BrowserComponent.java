package blackboard.collab.lang.components.virtualclassroom;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.event.virtualclassroom.BrowserComponentListener;

/**
 * This component provides a mechanism for a client to broadcast a URL.
 */
public interface BrowserComponent {

    /**
     * The default name for a browser component.
     */
    public static final String DEFAULT_NAME = "browser";

   /**
    * Broadcast a URL to all readers in a browser component.
    * (Ultimate result will be a call to
    * BrowserComponentListener.broadcastURL()).
    *
    * @param url the url to broadcast
    *
    * @param callerInfo  Some basic information about this caller. This
    * is normally obtained from CollabSession#getCallerInfo().
    */
    public void broadcastURL(String url, CallerInfo callerInfo);



    /**
     * Add an observer, or listener, to this browser component.
     *
     * @param bcml the BrowserComponentListener that should be notified of browser component events.
     */
    public void addBrowserComponentListener( BrowserComponentListener bcml );

    /**
     * Remove an observer, or listener, from this browser component.
     *
     * @param bcml the BrowserComponentListener that should no longer be notified of browser component events.
     */
    public void removeBrowserComponentListener( BrowserComponentListener bcml );

    /**
    * Gets the initial URL for this component.   This value will not
    * change over the client's lifetime.
    *
    * @return the initial URL for this component or null if
    * there was no Browser component for this session.
    */
    public String getInitialUrl();
}
