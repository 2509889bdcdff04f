package blackboard.collab.vc.persist;

import blackboard.base.BbList;
import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Loader contract for archive events. Every lookup also has a form that takes a caller's
 * Connection, so it can run on that caller's connection.
 */
public interface ArchiveEventDbLoader
    extends Loader
{
  /**
   * The type string for ArchiveEventDbLoader
   */
  public static final String TYPE = "ArchiveEventDbLoader";

  /**
   * Loads a ArchiveEvent by ID.
   *
   * @param id The ID of the ArchiveEvent instance to load.
   *
   * @return The loaded ArchiveEvent instance.
   *
   * @throws KeyNotFoundException     If there is no ArchiveEvent instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public ArchiveEvent loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a ArchiveEvent by ID.
   *
   * @param id The ID of the ArchiveEvent instance to load.
   * @param ctx The database connection to use.
   *
   * @return The loaded ArchiveEvent instance.
   *
   * @throws KeyNotFoundException     If there is no ArchiveEvent instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public ArchiveEvent loadById(Id id, Connection ctx)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the single event matched by both the archive Id and the integer event id. The event id
   * alone does not pick out a row.
   */
  public ArchiveEvent loadByArchiveAndEventId(Id archiveId, int eventId)
      throws KeyNotFoundException, PersistenceException;

  public ArchiveEvent loadByArchiveAndEventId(Id archiveId, int eventId, Connection ctx)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Returns the events of one archive as a BbList of ArchiveEvent objects.
   */
  public BbList loadByArchiveId(Id archiveId)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Same as the one-argument form, but run on the given connection.
   */
  public BbList loadByArchiveId(Id archiveId, Connection ctx)
      throws KeyNotFoundException, PersistenceException;

}
