package blackboard.collab.lang.components;

import blackboard.collab.lang.CallerInfo;
import blackboard.collab.lang.components.event.ArchiveComponentListener;

/**
 * An interface for a Collaboration Centre component that is responsible for managing the recording of
 * a session's activity.
 *
 */
public interface ArchiveComponent {

	/**
	 * The default name for instances of this component.
	 */
	public static final String DEFAULT_NAME = "archive";

	/**
	 * The recording state.
	 */
	public static final int RECORDING = 1;

	/**
	 * The paused state.
	 */
	public static final int PAUSED = 2;

	/**
	 * The stopped state.
	 */
	public static final int STOPPED = 3;

	/**
	 * Start/begin session recording.
	 *
	 * @param archiveName a name for the session recording
	 * @param callerInfo a caller info
	 */
	public void startArchive ( String archiveName, CallerInfo callerInfo );

	/**
	 * Stop/end session recording.
	 *
	 * @param callerInfo a caller info
	 */
	public void stopArchive ( CallerInfo callerInfo);

	/**
	 * Pause session recording.
	 *
	 * @param callerInfo a caller info
	 */
	public void pauseArchive ( CallerInfo callerInfo );

	/**
	 * Resume/start session recording.
	 *
	 * @param callerInfo a caller info
	 */
	public void resumeArchive ( CallerInfo callerInfo );

	/**
	 * Add a bookmark to the session recording.
	 *
	 * @param bookmarkText a bookmark for the session recording
	 * @param callerInfo a caller info
	 */
	public void bookmarkArchive ( String bookmarkText, CallerInfo callerInfo );

	/**
	 * Get the session recording state.
	 *
	 * @return the session recording state
	 */
	public int getArchiveState();

	/**
	 * Get the session name for an archive.
	 *
	 * @return the archive name
	 */
	public String getArchiveName();

	/**
	 * Add an ArchiveComponent listener.
	 *
	 * @param listener an ArchiveComponent listener
	 */
	public void addArchiveComponentListener( ArchiveComponentListener listener );

	/**
	 * Remove an ArchiveComponent listener.
	 *
	 * @param listener an ArchiveComponent listener
	 */
	public void removeArchiveComponentListener( ArchiveComponentListener listener );
}
