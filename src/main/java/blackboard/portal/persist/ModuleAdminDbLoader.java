package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.ModuleAdmin;

import java.sql.Connection;

/**
 * Loads ModuleAdmin objects from the database.
 * 
 */
public interface ModuleAdminDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. Renaming it breaks the lookup unless the registration uses
   * the same string.
   */
  public static final String TYPE = "ModuleAdminDbLoader";

  /**
   * Loads a ModuleAdmin by id.
   * 
   * @param id
   * @return ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleAdmin loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a ModuleAdmin by id.
   * 
   * @param id
   * @param connection
   * @return ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleAdmin loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads BbList of ModuleAdmin for given module id.
   * 
   * @param moduleId the module id
   * @return BbList of ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByModuleId(Id moduleId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads BbList of ModuleAdmin for given module id.
   * 
   * @param moduleId the module id
   * @param connection connection to use for the query
   * @return BbList of ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByModuleId(Id moduleId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads BbList of ModuleAdmin for given user id.
   * 
   * @param userId the user id
   * @return BbList of ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads BbList of ModuleAdmin for given user id.
   * 
   * @param userId the user id
   * @param connection connection to use for the query
   * @return BbList of ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads ModuleAdmin by moduleId and userId.
   * 
   * @param moduleId moduleId
   * @param userId userId
   * @return ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleAdmin loadByModuleIdAndUserId(Id moduleId, Id userId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads ModuleAdmin by moduleId and userId.
   * 
   * @param moduleId moduleId
   * @param userId userId
   * @param connection connection to use for the query
   * @return ModuleAdmin
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public ModuleAdmin loadByModuleIdAndUserId(Id moduleId, Id userId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Retrieves the default implementation of the persistence service.
   */
  public final class Default
  {
    /**
     * Returns the loader registered under TYPE. It carries no javadoc of its own; the class
     * comment above describes it.
     */
    public static ModuleAdminDbLoader getInstance() throws PersistenceException
    {
      // The manager is fetched from the service manager on every call.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // getLoader is used, so TYPE is resolved among loaders. The cast fails with
      // ClassCastException if the registered object does not implement ModuleAdminDbLoader.
      return (ModuleAdminDbLoader) pm.getLoader(TYPE);
    }
  }
}
