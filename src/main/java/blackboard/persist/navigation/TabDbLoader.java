/*
 * Defines read access to tabs: by Id, by a navigation item string, or all tabs as a BbList. Each
 * query has a JDBC Connection overload. Default.getInstance resolves the implementation from the
 * database persistence manager by default, or from a manager the caller supplies.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.Tab;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface TabDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name for the loader. It must match the literal given to getLoader.
   */
  public static final String TYPE = "TabDbLoader";

  public abstract Tab loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract Tab loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The navigation item is passed as a String, not an Id. It identifies a single Tab, so a miss is
   * declared as KeyNotFoundException.
   */
  public abstract Tab loadByNavigationItem(String navigationItem)
    throws KeyNotFoundException, PersistenceException;

  public abstract Tab loadByNavigationItem(String navigationItem, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll()
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static TabDbLoader getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // Delegates to the overload that takes a manager, so both paths run the same lookup and
      // cast.
      return getInstance(pm);
    }

    public static TabDbLoader getInstance(BbPersistenceManager pm) throws PersistenceException
    {
      // The cast throws ClassCastException if the registered object is of another type.
      return (TabDbLoader)pm.getLoader("TabDbLoader");
    }
  }
}
