package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.persist.Id;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * This interface that defines methods for loading CourseUpload objects from the persistence layer.
 * 
 *  
 */
public interface CourseUploadDbLoader extends Loader
{

  /**
   * Spring bean lookup key.
   */
  public final static String TYPE = "CourseUploadDbLoader";


  /**
   * Load a CourseUpload object from the db by its ID
   * 
   * @param id
   *          The <code>Id</code> of the courseUpload object to load
   * @param c
   * 			database connection.
   * @return a courseUpload object that matches the passed in ID
   * @throws PersistenceException
   */
  public CourseUpload loadById(Id id, Connection c)
      throws PersistenceException;


  /**
   * Load a CourseUpload object from the db by file ID and course membership ID
   * 
   * @param fileId
   *          The <code>Id</code> of the file object that is a part of the courseUpload to load
   * @param courseMembershipId
   *          The <code>Id</code> of the course membership object that is a part of the courseUpload to load
   * @param c
   * 			database connection.
   * @return
   *          a courseUpload object that matches the passed in IDs
   * @throws PersistenceException
   */
  public CourseUpload loadByFileIdAndCourseMembershipId(Id fileId, Id courseMembershipId, Connection c)
      throws PersistenceException;


  /**
   * Load a list of CourseUploads from the db by course ID
   * 
   * @param courseId
   *          The <code>Id</code> of the course
   * @param c
   * 			database connection.
   * @return
   *          a list of course uploads
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id courseId, Connection c)
      throws PersistenceException;

}
