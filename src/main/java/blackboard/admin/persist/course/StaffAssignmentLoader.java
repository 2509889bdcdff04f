package blackboard.admin.persist.course;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

/**
 * Loader for staff assignments, fetched through getLoader. Like the enrollment loader, the
 * single-result lookup takes a course pk and then a user pk.
 */
public interface StaffAssignmentLoader 
  extends Loader
{
  /**
   * A reference to this interface.  
   **/
  public static final String TYPE = "StaffAssignmentLoader";

  /**
   * Loads a staff assignment for a given user id and course pk from the database.
   *
   * @param coursePk the course pk the staff assignment is associated with
   * @param userPk the user pk the staff assignment is associated with
   * @exception KeyNotFoundException if no staff assignment corresponds to given user (or null) or course (or null). 
   * @exception PersistenceException error occurs loading staff assignment from the database
   * @return A StaffAssignment object from the database.
   **/
	public StaffAssignment load(String coursePk, String userPk)
    throws KeyNotFoundException, PersistenceException;

  /**
   * This overload returns a list and declares only PersistenceException, unlike the key lookup,
   * which reports a miss as KeyNotFoundException.
   */
  public BbList load(StaffAssignment assignment)
    throws PersistenceException;

  /**
   * Retrieve an instance of this loader from the persister manager.
   *
   * @exception PersistenceException error occurs during loader retrieval
   * @return instance of the staff assignment loader
   **/
  public final static class Default 
  {
    public static StaffAssignmentLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager manager = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // A registration of the wrong type fails with ClassCastException. A null is returned as is.
      return (StaffAssignmentLoader)manager.getLoader(TYPE);
    }
  }
}
