package blackboard.collab.lang.components.callback;

/**
 * ArchiveComponentReceiver
 *
 * @see blackboard.collab.lang.components.ArchiveComponent
 */
public interface ArchiveComponentReceiver extends ClientSessionReceiver {

  /**
   * Called to indicate the archive has been started.
   *
   * @param archiveName the archive name
   *
   * @see blackboard.collab.lang.components.ArchiveComponent#startArchive(String, CallerInfo)
   */
  public void notifyStartArchive( String archiveName );

  /**
   * Called to indicate the archive has been stopped.
   *
   * @see blackboard.collab.lang.components.ArchiveComponent#stopArchive(CallerInfo)
   */
  public void notifyStopArchive();

  /**
   * Called to indicate the archive has been paused.
   *
   * @see blackboard.collab.lang.components.ArchiveComponent#pauseArchive(CallerInfo)
   */
  public void notifyPauseArchive();

  /**
   * Called to indicate the archive has been resumed.
   *
   * @see blackboard.collab.lang.components.ArchiveComponent#resumeArchive(CallerInfo)
   */
  public void notifyResumeArchive();

  /**
   * Called to indicate a bookmark has been added to the archive.
   *
   * @param bookmarkText the bookmark text
   *
   * @see blackboard.collab.lang.components.ArchiveComponent#bookmarkArchive(String, CallerInfo)
   */
  public void notifyBookmarkArchive( String bookmarkText );

}
