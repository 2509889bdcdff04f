/*
 * Defines read access to tab institution role records: one record by its own Id, or a BbList of
 * the records tied to a tab Id. Each query has a JDBC Connection overload. Default.getInstance
 * provides only a no-argument form backed by the database persistence manager.
 */
package blackboard.persist.navigation;

import blackboard.base.BbList;
import blackboard.data.navigation.TabInstitutionRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface TabInstitutionRoleDbLoader
    extends CachingLoader
{
  /**
   * This is the registry name for the loader. The getLoader literal below must match it.
   */
  public static final String TYPE = "TabInstitutionRoleDbLoader";

  public abstract TabInstitutionRole loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public abstract TabInstitutionRole loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The argument is the tab's Id, not the record's own Id, and the result is a list because one
   * tab can have several records.
   */
  public abstract BbList loadByTabId(Id tabId)
    throws KeyNotFoundException, PersistenceException;

  public abstract BbList loadByTabId(Id tabId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  public static final class Default
  {
    public static TabInstitutionRoleDbLoader getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the registered object is not this interface.
      return (TabInstitutionRoleDbLoader)pm.getLoader("TabInstitutionRoleDbLoader");
    }
  }
}
