package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.CourseUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.CourseUploadDbPersister;
import blackboard.persist.content.UploadedFileDbPersister;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

/**
 * Implementation of CourseUploadDbPersister.
 */
public class CourseUploadDbPersisterImpl 
  extends    NewBaseDbPersister 
  implements CourseUploadDbPersister
{

  /**
   * doPersist writes files_pk1 from FileId, so the file must be persisted and its id synced first.
   * Reversing the steps would write the row before the file id is synced.
   */
  public void persist(CourseUpload courseUpload, Connection connection)
  throws PersistenceException, ValidationException
  {
    // Persist the attached file first so its id can be synced onto this courseUpload
    persistFile(courseUpload, connection);
    // Then persist the CourseUpload itself
    super.doPersist(CourseUploadDbMap.MAP, courseUpload, connection);
  }

private void persistFile(CourseUpload courseUpload, Connection connection)
                     throws PersistenceException, ValidationException
  {
    // The file and the upload use the same connection.
    UploadedFileDbPersister persister = (UploadedFileDbPersister)getPersister("UploadedFileDbPersister");
    // Step 1. Persist the UploadedFile
    persister.persist(courseUpload.getFile(), connection);
    // Step 2. Sync the ID
    courseUpload.syncFileId();
  }

}
