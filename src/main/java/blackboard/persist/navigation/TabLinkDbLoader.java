/*
 * Defines read access to tab links, which can be fetched only as a BbList for a given tab Id.
 * There is also an overload that takes a JDBC Connection. Default.getInstance resolves the
 * implementation from the database persistence manager or from one the caller supplies.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface TabLinkDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name for the loader. It must match the literal passed to getLoader.
   */
  public static final String TYPE = "TabLinkDbLoader";

  /**
   * The interface names no element type for the returned BbList, so callers must cast each entry
   * themselves.
   */
  public abstract BbList loadByTabId(Id tabId)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadByTabId(Id tabId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static TabLinkDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // Delegates to the overload below so the lookup and cast are defined once.
      return getInstance(pm);
    }

    public static TabLinkDbLoader getInstance(BbPersistenceManager pm) throws PersistenceException
    {
      // The cast throws ClassCastException if something else is registered under this name.
      return (TabLinkDbLoader)pm.getLoader("TabLinkDbLoader");
    }
  }
}
