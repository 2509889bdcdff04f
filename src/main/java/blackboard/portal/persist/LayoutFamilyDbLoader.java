package blackboard.portal.persist;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.LayoutFamily;

import java.sql.Connection;

/**
 * Loads LayoutFamily objects from the database.
 */
public interface LayoutFamilyDbLoader extends Loader
{
  /**
   * Key passed to getLoader in Default. Changing it requires the loader to be registered under the
   * same new string.
   */
  public static final String TYPE = "LayoutFamilyDbLoader";

  /**
   * Load LayoutFamily from the database by id.
   * 
   * @param id the layout family id
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Load LayoutFamily from the database by id.
   * 
   * @param id the layout family id
   * @param connection
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads LayoutFamily associated with the tabId.
   * 
   * @param tabId
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadByTabId(Id tabId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads LayoutFamily associated with the tabId.
   * 
   * @param tabId
   * @param connection
   * @return LayoutFamily
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public LayoutFamily loadByTabId(Id tabId, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Static accessor for the loader implementation. Being nested in an interface makes it
   * implicitly public and static.
   */
  public final class Default
  {
    /**
     * Retrieves the default implementation of the persistence service.
     * 
     * @return {@link LayoutFamilyDbLoader}
     * @throws PersistenceException
     */
    public static LayoutFamilyDbLoader getInstance() throws PersistenceException
    {
      // Fetched fresh on each call. Nothing is cached in this class, so repeated calls repeat the
      // service lookup.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService()
          .getDbPersistenceManager();
      // The key is resolved among loaders. A registered object that does not implement
      // LayoutFamilyDbLoader makes this cast throw ClassCastException.
      return (LayoutFamilyDbLoader) pm.getLoader(TYPE);
    }
  }
}
