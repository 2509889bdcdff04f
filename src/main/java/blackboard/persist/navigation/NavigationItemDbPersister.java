/*
 * Defines write access to navigation items: saving an item, and deleting one by Id. Each operation
 * accepts an optional JDBC Connection from the caller. Default.getInstance fetches the registered
 * persister by name from the database persistence manager.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.NavigationItem;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface NavigationItemDbPersister
    extends Persister
{
  /**
   * This is the registry name for the persister. The literal passed to getPersister below must
   * stay in step with it.
   */
  public static final String TYPE = "NavigationItemDbPersister";

  public abstract void persist(NavigationItem item)
      throws ValidationException, PersistenceException;

  public abstract void persist(NavigationItem item, Connection con)
      throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  public abstract void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static NavigationItemDbPersister getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if something other than this interface is registered
      // under the name.
      return (NavigationItemDbPersister) pm.getPersister("NavigationItemDbPersister");
    }
  }
}
