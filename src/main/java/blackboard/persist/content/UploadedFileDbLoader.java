/*
 * Declares a lookup of one UploadedFile by its Id over a caller-supplied JDBC Connection.
 */
package blackboard.persist.content;

import blackboard.data.content.UploadedFile;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * The loader registered under TYPE (implementation: UploadedFileDbLoaderImpl).
 */
public interface UploadedFileDbLoader extends Loader
{
  public static final String TYPE = "UploadedFileDbLoader";

  /**
   * Declares only PersistenceException, with no separate KeyNotFoundException as the gradebook
   * loader declares.
   */
  public UploadedFile loadById(Id id, Connection connection) throws PersistenceException;
}
