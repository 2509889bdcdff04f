package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.Group;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister contract for Group. persist validates before writing, and deleteById reports
 * an absent row as KeyNotFoundException. Each method also comes in a form that runs on a
 * caller-supplied Connection.
 */
public interface GroupDbPersister extends Persister
{
  /** For use with DbPersistenceManager.getPersister() see BbPersistenceManager */
  public static final String TYPE = "GroupDbPersister";

  /**
   * Validates and persists the given object
   * @param obj Group to persist
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Group obj)
    throws ValidationException, PersistenceException;

  /**
   * Validates and persists the given object
   * @param obj Group to persist
   * @param con Connection to use
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(Group obj, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Deletes object by id
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Deletes object by id
   * @param id
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Static holder for fetching the registered implementation.
   */
  final static class Default
  {
    public static GroupDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // Looked up by TYPE each call with no caching here. A registration of the wrong type
      // surfaces as ClassCastException.
      return (GroupDbPersister)pm.getPersister(TYPE);
    }
  }
}
