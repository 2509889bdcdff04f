package blackboard.platform.intl;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.vxi.data.VirtualInstallation;

/**
* This Loader provides persistent Locale access to the Db.
*
**/
public interface BbLocaleDbLoader extends Loader, CachingLoader
{
  /**
   * The key under which Default.getInstance asks the database persistence manager for this loader.
   */
  public static final String TYPE = "BbLocaleDbLoader";

  /**
   * Loads all persistent <code>BbLocale</code> objects, based on the specified <code>VirtualInstallation</code>
   * @param vi virtual installation, determines additional constraints
   * @return list of matching persistent <code>BbLocale</code> objects
   * @throws PersistenceException if an error occurs
   */
  public BbList loadAll(VirtualInstallation vi) throws PersistenceException;

  /**
   * Loads all persistent <code>BbLocale</code> objects
   * @return list of matching persistent <code>BbLocale</code> objects
   * @throws PersistenceException if an error occurs
   */
  public BbList loadAll() throws PersistenceException;

  /**
   * Static accessor nested in the interface. It only looks up the loader registered under TYPE.
   */
  public final class Default
  {
    /**
     * Creates and returns an instance of an <code>BbLocaleDbLoader</code> object
     * @return an <code>BbLocaleDbLoader</code> instance
     * @throws PersistenceException if something goes wrong.
     */
    public static BbLocaleDbLoader getInstance() throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the object registered under TYPE does not implement
      // BbLocaleDbLoader.
      return((BbLocaleDbLoader)pm.getLoader(BbLocaleDbLoader.TYPE));
    }
  }
}
