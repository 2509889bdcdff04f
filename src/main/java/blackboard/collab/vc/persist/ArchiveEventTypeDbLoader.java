package blackboard.collab.vc.persist;

import blackboard.base.BbList;
import blackboard.collab.vc.data.ArchiveEventType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * Loader contract for the event-type rows, each of which names the concrete ArchiveEvent class for
 * its type.
 */
public interface ArchiveEventTypeDbLoader
    extends Loader
{
  /**
   * The type string for ArchiveEventTypeDbLoader
   */
  public static final String TYPE = "ArchiveEventTypeDbLoader";

  /**
   * Loads a ArchiveEventType by ID.
   *
   * @param id The ID of the ArchiveEventType instance to load.
   *
   * @return The loaded ArchiveEventType instance.
   *
   * @throws KeyNotFoundException     If there is no ArchiveEventType instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public ArchiveEventType loadById(Id id)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a ArchiveEventType by ID.
   *
   * @param id The ID of the ArchiveEventType instance to load.
   * @param ctx The database connection to use.
   *
   * @return The loaded ArchiveEventType instance.
   *
   * @throws KeyNotFoundException     If there is no ArchiveEventType instance 
   *                                  associated with the provided ID.
   * @throws PersistenceException     If an underlying data access error occurs.
   */
  public ArchiveEventType loadById(Id id, Connection ctx)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Returns every event type as a BbList of ArchiveEventType. ArchiveEventDbMap uses this list to
   * resolve which class each event row loads as.
   */
  public BbList loadAll()
      throws KeyNotFoundException, PersistenceException;

  /**
   * Same as loadAll(), but run on the given connection.
   */
  public BbList loadAll(Connection ctx)
      throws KeyNotFoundException, PersistenceException;

}
