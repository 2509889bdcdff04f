package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * This interface that defines methods for loading GroupUpload objects from the persistence layer.
 * 
 * 
 */
public interface GroupUploadDbLoader extends Loader
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "GroupUploadDbLoader";


  /**
   * Load a list of GroupUploads from the db by course ID
   * 
   * @param courseId
   *          The <code>Id</code> of the course
   * @param c
   * 			database connection.
   * @return
   *          a list of group uploads
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Connection c)
      throws PersistenceException;

}
