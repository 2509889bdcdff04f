package blackboard.persist.course;

import blackboard.data.ValidationException;
import blackboard.data.course.GroupMembership;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister contract for GroupMembership. persist validates and then writes, and
 * deleteById signals a missing row with KeyNotFoundException. Each operation can also run on a
 * Connection the caller supplies.
 */
public interface GroupMembershipDbPersister extends Persister
{
  /** For use with DbPersistenceManager.getPersister() see BbPersistenceManager */
  public static final String TYPE = "GroupMembershipDbPersister";

  /**
   * Validates and persists the given object
   * @param obj GroupMembership to persist
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(GroupMembership obj)
    throws ValidationException, PersistenceException;

  /**
   * Validates and persists the given object
   * @param obj GroupMembership to persist
   * @param con Connection to use
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(GroupMembership obj, Connection con)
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
   * Static lookup holder for the registered persister.
   */
  final static class Default
  {
    public static GroupMembershipDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The persister is looked up under TYPE on every call. The cast fails if the registered
      // persister is of another type.
      return (GroupMembershipDbPersister)pm.getPersister(TYPE);
    }
  }
}
