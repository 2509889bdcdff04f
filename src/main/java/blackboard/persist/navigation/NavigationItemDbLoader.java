/*
 * Defines read access to navigation items, plus a registry helper for the implementation. Some
 * lookups return a single NavigationItem: by Id, by internal handle string, or by an application
 * string paired with a NavigationItem.ComponentType. Others return a BbList: by family string, by
 * component type alone, or everything. Every query has a twin that takes a caller-supplied JDBC
 * Connection. Default.getInstance resolves the implementation by name, either from the database
 * persistence manager or from one the caller passes in.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface NavigationItemDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name used by both getInstance overloads. It must match the literal passed
   * to getLoader.
   */
  public static final String TYPE = "NavigationItemDbLoader";

  public abstract NavigationItem loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationItem loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationItem loadByInternalHandle(String handle)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationItem loadByInternalHandle(String handle, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The application and component type together select exactly one item, since the return type is
   * a single NavigationItem rather than a list. Failure to find it is declared as
   * KeyNotFoundException.
   */
  public abstract NavigationItem loadByApplicationAndComponentType(String application, NavigationItem.ComponentType componentType)
    throws KeyNotFoundException, PersistenceException;

  public abstract NavigationItem loadByApplicationAndComponentType(String application, NavigationItem.ComponentType componentType, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * A family string can match many items, so results come back as a BbList instead of a single
   * item.
   */
  public abstract BbList loadByFamily(String family)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadByFamily(String family, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Filtering by component type alone yields a list. Pairing it with an application (above)
   * narrows the result to one item.
   */
  public abstract BbList loadByComponentType(NavigationItem.ComponentType componentType)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadByComponentType(NavigationItem.ComponentType componentType, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll()
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadAll(Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static NavigationItemDbLoader getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // Delegates to the overload below so that the cast and the name lookup happen in one place.
      return getInstance(pm);
    }

    public static NavigationItemDbLoader getInstance(BbPersistenceManager pm) throws PersistenceException
    {
      // The cast throws ClassCastException if the registered object is not this interface.
      return (NavigationItemDbLoader)pm.getLoader("NavigationItemDbLoader");
    }
  }
}
