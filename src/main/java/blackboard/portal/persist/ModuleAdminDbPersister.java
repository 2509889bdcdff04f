package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleAdmin;

import java.sql.Connection;

/**
 * Methods used to create, update or delete a ModuleAdmin object
 * 
 */
public interface ModuleAdminDbPersister extends Persister
{
  /**
   * Declared without modifiers but still public, static and final, as every interface field is
   * implicitly. It is the key Default passes to getPersister.
   */
  static final String TYPE = "ModuleAdminDbPersister";

  /**
   * Update or insert the given ModuleAdmin
   * 
   * @param moduleAdmin ModuleAdmin
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleAdmin moduleAdmin) throws ValidationException, PersistenceException;

  /**
   * Update or insert the given ModuleAdmin
   * 
   * @param moduleAdmin ModuleAdmin
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(ModuleAdmin moduleAdmin, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Delete the given ModuleAdmin by id
   * 
   * @param id Id of ModuleAdmin
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id) throws ValidationException, PersistenceException;

  /**
   * Delete the given ModuleAdmin by id
   * 
   * @param id Id of ModuleAdmin
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteById(Id id, Connection connection) throws ValidationException,
      PersistenceException;

  /**
   * Delete the given ModuleAdmin by moduleId, userId
   * 
   * @param moduleId moduleId
   * @param userId userId
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndUserId(Id moduleId, Id userId) throws ValidationException,
      PersistenceException;

  /**
   * Delete the given ModuleAdmin by moduleId, userId
   * 
   * @param moduleId moduleId
   * @param userId userId
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndUserId(Id moduleId, Id userId, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Retrieves the default implementation of the persistence service.
   */
  public final class Default
  {
    /**
     * Returns the persister registered under TYPE. The class javadoc above documents it.
     */
    public static ModuleAdminDbPersister getInstance() throws PersistenceException
    {
      // Resolved on each call rather than held in a field, so a reconfigured persistence service
      // is picked up.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Resolved among persisters. The cast throws ClassCastException if the registered object is
      // not a ModuleAdminDbPersister.
      return (ModuleAdminDbPersister) pm.getPersister(TYPE);
    }
  }
}
