package blackboard.admin.persist.course;

import blackboard.admin.data.course.Enrollment;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * This is a loader, so it is fetched with getLoader rather than getPersister. Its TYPE has to
 * match an entry in the loader registry, not the persister one.
 */
public interface EnrollmentLoader 
  extends Loader
{
  /**
   * A reference to this interface.  
   **/
  public static final String TYPE = "EnrollmentLoader";

  /**
   * Loads a enrollment for a given user id and course pk from the database.
   *
   * @param coursePk the course pk the enrollment is associated with
   * @param userPk the user pk the enrollment is associated with
   * @exception KeyNotFoundException if no enrollment corresponds to given user (or null) or course (or null). 
   * @exception PersistenceException error occurs loading enrollment from the database
   * @return A Enrollment object from the database.
   **/
	public Enrollment load(String coursePk, String userPk)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Unlike the key lookup above, this overload returns a list and declares only
   * PersistenceException. A caller cannot catch KeyNotFoundException here.
   */
  public BbList load(Enrollment enrollment)
    throws PersistenceException;

  /**
   * Retrieve an instance of this loader from the persister manager.
   *
   * @exception PersistenceException error occurs during loader retrieval
   * @return instance of the enrollment loader
   **/
  public final static class Default 
  {
    public static EnrollmentLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // An object under TYPE that is not an EnrollmentLoader fails here with ClassCastException. A
      // null is returned unchanged.
      return (EnrollmentLoader)manager.getLoader(TYPE);
    }
  }
}
