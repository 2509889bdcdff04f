/*
 * Declares saving a CollabTool, either by itself or through a caller's Connection; both forms
 * declare ValidationException for a rejected tool and PersistenceException for a failed save.
 */
package blackboard.collab.persist;

import blackboard.collab.data.CollabTool;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: CollabToolDbPersisterImpl).
 */
public interface CollabToolDbPersister extends Persister
{
  public static final String TYPE = "CollabToolDbPersister";

  public void persist(CollabTool target) throws ValidationException, PersistenceException;

  public void persist(CollabTool target, Connection con) throws ValidationException, PersistenceException;
}
