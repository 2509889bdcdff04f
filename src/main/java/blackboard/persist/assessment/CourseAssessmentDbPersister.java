package blackboard.persist.assessment;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * <strong>CourseAssessmentDbPersister</strong> API interface.
 */
public interface CourseAssessmentDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default.getInstance.
   */
  public static final String TYPE = "CourseAssessmentDbPersister";

  public final static class Default
  {
    /**
     * Resolves the persister registered under TYPE on every call; nothing is cached.
     */
    public static CourseAssessmentDbPersister getInstance( ) throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Throws ClassCastException if TYPE maps to something other than a
      // CourseAssessmentDbPersister.
      return (CourseAssessmentDbPersister) pm.getPersister(TYPE);
    }

  }

  /**
   * Persists the CourseAssessment; the overload taking a Connection does the same on the caller's
   * connection.
   */
  public void persist(blackboard.data.assessment.CourseAssessment vo) throws ValidationException, PersistenceException;

  /**
   * Persists a CourseAssessment object to the Persistence Store in either a create
   * or update manner based on if it's Id attribute is currently set or not
   * The Connection passed in is used to persist the object
   * @param vo
   * @param conn
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(blackboard.data.assessment.CourseAssessment vo, Connection conn) throws ValidationException, PersistenceException;

  /**
   * Deletes a single CourseAssessment object from the Persistence Store based on the
   * unique id assigned to it when it was persisted.
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(blackboard.persist.Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes a single CourseAssessment object from the Persistence Store based on the
   * unique id assigned to it when it was persisted.
   * The Connection passed in is used to delete the object
   * @param id
   * @param conn
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(blackboard.persist.Id id, Connection conn) throws KeyNotFoundException, PersistenceException;

}
