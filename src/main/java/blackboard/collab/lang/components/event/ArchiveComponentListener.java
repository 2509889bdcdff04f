package blackboard.collab.lang.components.event;

import java.util.EventListener;

/**
 * An ArchiveComponent-specific listener.
 *
 * @see ComponentListener
 * @see EventDispatcher
 */
public interface ArchiveComponentListener extends ComponentListener
{

    /**
     * Dispatched when the recording of a session begins.
     *
     * @param sessionName the name of the session
     *
     * @see blackboard.collab.lang.components.ArchiveComponent#startArchive(String, CallerInfo)
     * @see blackboard.collab.lang.components.event.ArchiveComponentListener.Dispatcher#dispatchArchiveStarted(String)
     */
    public void archiveStarted( String sessionName );

    /**
     * Dispatched when the recording of a session ends.
     *
     * @see blackboard.collab.lang.components.ArchiveComponent#stopArchive(CallerInfo)
     * @see blackboard.collab.lang.components.event.ArchiveComponentListener.Dispatcher#dispatchArchiveStopped()
     */
    public void archiveStopped();

    /**
     * Dispatched when the recording of a session is paused.
     *
     * @see blackboard.collab.lang.components.ArchiveComponent#pauseArchive(CallerInfo)
     * @see blackboard.collab.lang.components.event.ArchiveComponentListener.Dispatcher#dispatchArchivePaused()
     */
    public void archivePaused();

    /**
     * Dispatched when the recording of a session is resumed.
     *
     * @see blackboard.collab.lang.components.ArchiveComponent#resumeArchive(CallerInfo)
     * @see blackboard.collab.lang.components.event.ArchiveComponentListener.Dispatcher#dispatchArchiveResumed()
     */
    public void archiveResumed();

    /**
     * Dispatched when a bookmark is created for the recording of a session.
     *
     * @param bookMarkName the bookmark name
     *
     * @see blackboard.collab.lang.components.ArchiveComponent#bookmarkArchive(String, CallerInfo)
     * @see blackboard.collab.lang.components.event.ArchiveComponentListener.Dispatcher#dispatchArchiveBookmarked(String)
     */
    public void archiveBookmarked( String bookMarkName );

    /**
     * Dispatcher for a ArchiveComponentListener event.
     * <p>
     * This class is declared as final to enable it to use the visitor pattern to dispatch events rather than
     * requiring some other way to dispatch events such as using RTTI.
     *
     * @see EventDispatcher
     */
    final class Dispatcher extends EventDispatcher
    {

        /**
         * These codes only need to be distinct within this dispatcher. A new code needs its own
         * case in dispatchEventTo and its own factory, or dispatching it throws.
         */
        private static final int ARCHIVE_STARTED    = 1;
        private static final int ARCHIVE_STOPPED    = 2;
        private static final int ARCHIVE_PAUSED     = 3;
        private static final int ARCHIVE_RESUMED    = 4;
        private static final int ARCHIVE_BOOKMARKED = 5;

        /**
         * Holds the archive name for started events and the bookmark text for bookmarked events.
         * The stopped, paused and resumed factories store null here, and their cases never read
         * it.
         */
        private String _name;
        private int    _type;

        /**
         * Constructs a new instance of the dispatcher.
         *
         * @param type the type of event being dispatched
         * @param name the name associated with the event
         */
        private Dispatcher( int type, String name ) {
            // Instances are immutable after construction, so one dispatcher can be sent to any
            // number of listeners and each receives the same event.
            _type = type;
            _name = name;
        }

        /**
         * Dispatch an event from the visitor to the target listener.
         *
         * @param targetListener the listener to dispatch an event to
         *
         * @see #dispatchArchiveStarted(String)
         * @see #dispatchArchiveStopped()
         * @see #dispatchArchivePaused()
         * @see #dispatchArchiveResumed()
         * @see #dispatchArchiveBookmarked(String)
         */
        public void dispatchEventTo( EventListener targetListener ) {
            // The cast fails with ClassCastException unless the listener implements
            // ArchiveComponentListener, so dispatchToAll must be called with
            // ArchiveComponentListener.class.
            ArchiveComponentListener listener = (ArchiveComponentListener) targetListener;
            switch ( _type ) {
                case ARCHIVE_STARTED:
                    // The started and bookmarked cases both read _name; the listener tells them
                    // apart only by which method is called.
                    listener.archiveStarted( _name );
                    break;
                case ARCHIVE_STOPPED:
                    listener.archiveStopped();
                    break;
                case ARCHIVE_PAUSED:
                    listener.archivePaused();
                    break;
                case ARCHIVE_RESUMED:
                    listener.archiveResumed();
                    break;
                case ARCHIVE_BOOKMARKED:
                    listener.archiveBookmarked( _name );
                    break;
                default:
                    // Reached only if a type code has no case above; the factories never produce
                    // such a code.
                    throw new RuntimeException( "unrecognized event type: " + _type );
            }
        }

        /**
         * Change visitor to dispatch archive started events.
         * 
         * @param name the name of the archive or session.
         */
        public static final EventDispatcher dispatchArchiveStarted( String name ) { return new Dispatcher( ARCHIVE_STARTED, name ); }

        /**
         * Change visitor to dispatch archive stopped events.
         */
        public static final EventDispatcher dispatchArchiveStopped() { return new Dispatcher( ARCHIVE_STOPPED, null ); }

        /**
         * Change visitor to dispatch archive paused events.
         */
        public static final EventDispatcher dispatchArchivePaused() { return new Dispatcher( ARCHIVE_PAUSED, null ); }

        /**
         * Change visitor to dispatch archive resumed events.
         */
        public static final EventDispatcher dispatchArchiveResumed() { return new Dispatcher( ARCHIVE_RESUMED, null ); }

        /**
         * Change visitor to dispatch archive bookmarked events.
         *
         * @param name the name of the bookmarked resource
         */
        public static final EventDispatcher dispatchArchiveBookmarked( String name ) { return new Dispatcher( ARCHIVE_BOOKMARKED, name ); }

    }
}
