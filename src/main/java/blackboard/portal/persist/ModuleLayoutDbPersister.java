package blackboard.portal.persist;

import blackboard.data.ValidationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * This interface outlines those methods that are available when making modifications to module
 * layouts in the database.
 * 
 */
public interface ModuleLayoutDbPersister extends Persister
{
  /**
   * Key passed to getPersister in Default. It must match the registered name exactly. It differs
   * from ModuleLayoutDbLoader's key, so the two never resolve to the same entry.
   */
  public static final String TYPE = "ModuleLayoutDbPersister";

  /**
   * Minimize the module referred to by moduleId within the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void minimizeByModuleIdAndLayoutId(Id moduleId, Id layoutId) throws ValidationException,
      PersistenceException;

  /**
   * Minimize the module referred to by moduleId within the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void minimizeByModuleIdAndLayoutId(Id moduleId, Id layoutId, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Maximize the module referred to by moduleId within the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void maximizeByModuleIdAndLayoutId(Id moduleId, Id layoutId) throws ValidationException,
      PersistenceException;

  /**
   * Maximize the module referred to by moduleId within the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @param connection connection to use for query
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void maximizeByModuleIdAndLayoutId(Id moduleId, Id layoutId, Connection connection)
      throws ValidationException, PersistenceException;

  /**
   * Delete the module referred to by moduleId from the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutId(Id moduleId, Id layoutId) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Delete the module referred to by moduleId from the layout referred to by layoutId.
   * 
   * @param moduleId id of module
   * @param layoutId id of layout
   * @param connection connection to use for query
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteByModuleIdAndLayoutId(Id moduleId, Id layoutId, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor for the persister. Callers obtain it through this class and depend only on the
   * interface, not on an implementation class.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link ModuleLayoutDbPersister}
     * @throws PersistenceException
     */
    public static ModuleLayoutDbPersister getInstance() throws PersistenceException
    {
      // Resolved anew on each call, so no stale manager is held.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // getPersister resolves TYPE among persisters. An object registered there that does not
      // implement ModuleLayoutDbPersister makes this cast throw ClassCastException.
      return (ModuleLayoutDbPersister) pm.getPersister(TYPE);
    }
  }
}
