/*
 * Defines read access to navigation application records, plus a helper that finds the registered
 * implementation. Records can be fetched by Id, by application string, or all at once as a BbList.
 * Each lookup also has an overload that takes a caller-supplied JDBC Connection. Callers get an
 * implementation through Default.getInstance rather than naming a concrete class.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface NavigationApplicationDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name for the loader. Default.getInstance passes the same literal text to
   * the persistence manager, so both strings must stay identical.
   */
  public static final String TYPE = "NavigationApplicationDbLoader";

  public abstract NavigationApplication loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationApplication loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationApplication loadByApplication(String application)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationApplication loadByApplication(String application, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll()
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static NavigationApplicationDbLoader getInstance()
      throws PersistenceException
    {
      // The no-argument form resolves the database persistence manager from the service manager
      // and then delegates to the overload below, so both paths share one lookup.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      return getInstance(pm);
    }

    public static NavigationApplicationDbLoader getInstance(BbPersistenceManager pm) throws PersistenceException
    {
      // The object registered under this name is cast to the interface. If something of another
      // type is registered, the cast throws ClassCastException.
      return (NavigationApplicationDbLoader)pm.getLoader("NavigationApplicationDbLoader");
    }
  }
}
