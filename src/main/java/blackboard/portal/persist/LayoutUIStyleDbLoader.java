package blackboard.portal.persist;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutUIStyle;

import java.sql.Connection;

/**
 * The methods that are available to load layout UI styles from the database.
 */
public interface LayoutUIStyleDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. Loaders and persisters use distinct keys, this one and
   * LayoutUIStyleDbPersister's, so each resolves to its own implementation.
   */
  public static final String TYPE = "LayoutUIStyleDbLoader";

  /**
   * Load a LayoutUIStyle by name from the database.
   * 
   * @param name
   * @return LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutUIStyle loadByUIStyle(String name) throws KeyNotFoundException, PersistenceException;

  /**
   * Load a LayoutUIStyle by name from the database.
   * 
   * @param name
   * @param connection connection to use for query
   * @return LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutUIStyle loadByUIStyle(String name, Connection connection)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Load a LayoutUIStyle by id from the database.
   * 
   * @param id
   * @return LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutUIStyle loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Load a LayoutUIStyle by id from the database.
   * 
   * @param id
   * @param connection connection to use for query
   * @return LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutUIStyle loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Load all of the layout styles from the database.
   * 
   * @return BbList of LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll() throws KeyNotFoundException, PersistenceException;

  /**
   * Load all of the layout styles from the database.
   * 
   * @param connection connection to use for query
   * @return BbList of LayoutUIStyle
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadAll(Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Static accessor for the loader implementation. Being nested in an interface makes it
   * implicitly public and static.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutUIStyleDbLoader}
     * @throws PersistenceException
     */
    public static LayoutUIStyleDbLoader getInstance() throws PersistenceException
    {
      // The manager is fetched on every call and not stored.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // Resolved among loaders. The cast throws ClassCastException if the registered object is not
      // a LayoutUIStyleDbLoader.
      return (LayoutUIStyleDbLoader) pm.getLoader(TYPE);
    }
  }
}
