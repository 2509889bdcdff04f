/*
 * Declares how ArchiveEvent objects are saved: the save comes in two forms, one taking only the
 * object and one also taking a java.sql.Connection.
 */
package blackboard.collab.vc.persist;

import blackboard.collab.vc.data.ArchiveEvent;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: ArchiveEventDbPersisterImpl).
 */
public interface ArchiveEventDbPersister extends Persister
{
  public static final String TYPE = "ArchiveEventDbPersister";

  public void persist(ArchiveEvent ao) throws ValidationException, PersistenceException;

  /**
   * Same save as above, but the caller passes in the java.sql.Connection.
   */
  public void persist(ArchiveEvent ao, Connection c) throws ValidationException, PersistenceException;
}
