package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.UploadedFile;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.UploadedFileDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

/**
 * Database persister for uploaded files, backed by the UploadedFileDbMap.
 */
public class UploadedFileDbPersisterImpl
    extends NewBaseDbPersister
    implements UploadedFileDbPersister
{
  /**
   * Persists the given uploaded file using the UploadedFileDbMap.
   *
   * @param uploadedFile UploadedFile
   * @param connection Connection
   * @see blackboard.persist.content.UploadedFileDbPersister#persist(blackboard.data.content.UploadedFile, java.sql.Connection)
   */
  public void persist(UploadedFile uploadedFile, Connection connection)
      throws PersistenceException, ValidationException
  {
    // Whether this call inserts or updates is decided inside doPersist.
    super.doPersist(UploadedFileDbMap.MAP, uploadedFile, connection);
  }
}
