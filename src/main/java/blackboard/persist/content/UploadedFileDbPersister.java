/*
 * Declares one operation: storing an UploadedFile through a JDBC Connection that the caller
 * supplies.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.UploadedFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: UploadedFileDbPersisterImpl).
 */
public interface UploadedFileDbPersister extends Persister
{
  public static final String TYPE = "UploadedFileDbPersister";

  /**
   * Returns nothing. Failures come back as PersistenceException or ValidationException.
   */
  public void persist(UploadedFile uploadedFile, Connection connection) throws PersistenceException, ValidationException;
}
