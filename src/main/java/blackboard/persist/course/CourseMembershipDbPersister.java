package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.CourseMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister contract for CourseMembership. Every operation has a twin that takes a
 * Connection, so the work can run on a connection the caller already holds. Implementations are
 * obtained by TYPE from the database persistence manager.
 */
public interface CourseMembershipDbPersister extends Persister
{
  /** For use with DbPersistenceManager.getPersister() see BbPersistenceManager */
  public static final String TYPE = "CourseMembershipDbPersister";

  /**
   * Validates and persists the given object.
   * @param obj the object to persist
   * @throws ValidationException if any validation errors occur
   * @throws PersistenceException if any persistence errors occur
   */
  public void persist(CourseMembership obj)
    throws ValidationException, PersistenceException;

  /**
   * Validates and persists the given object.
   * @param obj the object to persist
   * @param con the Connection to use
   * @throws ValidationException if any validation errors occur
   * @throws PersistenceException if any persistence errors occur
   */
  public void persist(CourseMembership obj, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Deletes the object with the given Id.
   * @param id the Id of the object to delete
   * @throws KeyNotFoundException if the object does not exist
   * @throws PersistenceException if any other error occurs
   */
   public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes the object with the given Id.
   * @param id the Id of the object to delete
   * @param con the Connection to use
   * @throws KeyNotFoundException if the object does not exist
   * @throws PersistenceException if any other error occurs
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;


  /**
   * Static holder for looking up the registered implementation. A class nested in an interface is
   * implicitly public and static, and final stops it being subclassed.
   */
  final static class Default
  {
    public static CourseMembershipDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Nothing is cached here, so each call asks the manager again. The cast throws
      // ClassCastException if the object registered under TYPE does not implement this interface.
      return (CourseMembershipDbPersister)pm.getPersister(TYPE);
    }
  }
}
