/*
 * Declares one operation: storing a GroupUpload through a JDBC Connection that the caller
 * supplies.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.GroupUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: GroupUploadDbPersisterImpl).
 */
public interface GroupUploadDbPersister extends Persister
{
  public static final String TYPE = "GroupUploadDbPersister";

  /**
   * Has no return value. Callers must handle both PersistenceException and ValidationException.
   */
  public void persist(GroupUpload groupUpload, Connection con) throws PersistenceException, ValidationException;
}
