/*
 * Declares one operation: storing a CourseUpload through a JDBC Connection that the caller
 * supplies.
 */
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.CourseUpload;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

/**
 * The persister registered under TYPE (implementation: CourseUploadDbPersisterImpl).
 */
public interface CourseUploadDbPersister extends Persister
{
  public static final String TYPE = "CourseUploadDbPersister";

  /**
   * Returns nothing, so the outcome shows only as the stored row or as one of the two checked
   * exceptions.
   */
  public void persist(CourseUpload courseUpload, Connection connection) throws PersistenceException, ValidationException;
}
