package blackboard.persist.assessment;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * <strong>CourseAssessmentDbLoader</strong> API interface.
 */
public interface CourseAssessmentDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default.getInstance to find the implementation.
   */
  public static final String TYPE = "CourseAssessmentDbLoader";

  /**
   * Static access point; each call resolves the loader again through the service manager.
   */
  public final static class Default
  {
    public static CourseAssessmentDbLoader getInstance( ) throws PersistenceException
    {
      // The database persistence manager is fetched on each call rather than held in a field.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Throws ClassCastException if the object registered under TYPE is not a
      // CourseAssessmentDbLoader.
      return (CourseAssessmentDbLoader) pm.getLoader(TYPE);
    }

  }

  /**
   * Loads the CourseAssessment with the given id; the Connection overload runs on the caller's
   * connection. The lookups by course id or by QTI assessment id alone return a BbList, while the
   * lookup by both ids returns a single CourseAssessment.
   */
  public blackboard.data.assessment.CourseAssessment loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a single CourseAssessment from the Persistence Store based on the
   * unique id assigned to it when it was persisted.
   * The Connection passed in is used to load the object.
   * @param id
   * @param conn
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.data.assessment.CourseAssessment loadById(Id id, Connection conn) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated CourseId value.
   * @param courseId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.base.BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated CourseId value.
   * The Connection passed in is used to load the object.
   * @param courseId
   * @param conn
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.base.BbList loadByCourseId(Id courseId, Connection conn) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated QtiAssessmentId value.
   * @param qtiAssessmentId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.base.BbList loadByQtiAssessmentId(Id qtiAssessmentId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated QtiAssessmentId value.
   * The Connection passed in is used to load the object.
   * @param qtiAssessmentId
   * @param conn
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.base.BbList loadByQtiAssessmentId(Id qtiAssessmentId, Connection conn) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated CourseId and QtiAssessmentId values.
   * @param courseId
   * @param qtiAssessmentId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.data.assessment.CourseAssessment loadByCourseIdAndQtiAssessmentId(Id courseId, Id qtiAssessmentId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a CourseAssessment from the Persistence Store based on it's
   * associated CourseId and QtiAssessmentId values.
   * The Connection passed in is used to load the object.
   * @param courseId
   * @param qtiAssessmentId
   * @param conn
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public blackboard.data.assessment.CourseAssessment loadByCourseIdAndQtiAssessmentId(Id courseId, Id qtiAssessmentId, Connection conn) throws KeyNotFoundException, PersistenceException;

}
