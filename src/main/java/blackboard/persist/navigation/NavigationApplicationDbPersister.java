/*
 * Defines write access to navigation application records: saving a record, and deleting one by Id.
 * Each operation has an overload taking a JDBC Connection from the caller. Default.getInstance
 * asks the database persistence manager for the registered persister by name. Saving may raise
 * ValidationException, and deleting declares KeyNotFoundException.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.NavigationApplication;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface NavigationApplicationDbPersister
  extends Persister
{
  /**
   * This is the registry name for the persister. The getPersister call below repeats the same
   * literal, so renaming one without the other breaks the lookup.
   */
  public static final String TYPE = "NavigationApplicationDbPersister";

  public abstract void persist(NavigationApplication application)
    throws ValidationException, PersistenceException;

  public abstract void persist(NavigationApplication application, Connection con)
    throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static NavigationApplicationDbPersister getInstance()
      throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast to the interface throws ClassCastException if the object registered under this
      // name has another type.
      return (NavigationApplicationDbPersister)pm.getPersister("NavigationApplicationDbPersister");
    }
  }
}
