/*
 * Defines write access to tabs: saving, deleting by Id, and moving a tab to a new position. Every
 * operation has an overload that takes a caller-supplied JDBC Connection. Default.getInstance
 * obtains the registered persister from the database persistence manager.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.Tab;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface TabDbPersister
    extends Persister
{
  /**
   * This is the registry name for the persister. It must stay identical to the literal used in
   * getInstance.
   */
  public static final String TYPE = "TabDbPersister";

  public abstract void persist(Tab tab)
      throws ValidationException, PersistenceException;

  public abstract void persist(Tab tab, Connection con)
      throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id)
      throws KeyNotFoundException, PersistenceException;

  public abstract void deleteById(Id id, Connection con)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Places the tab with this Id at the given int position. An unknown Id is declared as
   * KeyNotFoundException.
   */
  public abstract void repositionTab(Id id, int position)
      throws KeyNotFoundException, PersistenceException;

  public abstract void repositionTab(Id id, int position, Connection con)
      throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static TabDbPersister getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the name maps to something else.
      return (TabDbPersister)pm.getPersister("TabDbPersister");
    }
  }
}
