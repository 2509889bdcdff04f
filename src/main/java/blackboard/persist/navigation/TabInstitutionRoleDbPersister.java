/*
 * Defines write access to tab institution role records: saving, and three ways of deleting. A
 * record can be deleted by its own Id, by a tab Id with a User.InstRole value, or by a tab Id with
 * a portal role Id. Each operation has an overload taking a JDBC Connection. Unlike the other
 * persisters here, the deletes declare ValidationException instead of KeyNotFoundException.
 */
package blackboard.persist.navigation;

import blackboard.data.ValidationException;
import blackboard.data.navigation.TabInstitutionRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

public interface TabInstitutionRoleDbPersister
    extends Persister
{
  /**
   * This is the registry name for the persister. It must stay equal to the literal passed to
   * getPersister.
   */
  public static final String TYPE = "TabInstitutionRoleDbPersister";

  public abstract void persist(TabInstitutionRole tabRole)
      throws ValidationException, PersistenceException;

  public abstract void persist(TabInstitutionRole tabRole, Connection con)
      throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id)
      throws ValidationException, PersistenceException;

  public abstract void deleteById(Id id, Connection con)
      throws ValidationException, PersistenceException;

  /**
   * Targets records by tab together with an institution role enum value, not by a record Id. This
   * lets callers remove a role's link to a tab without first loading the record.
   */
  public abstract void deleteByTabIdAndInstitutionRole(Id tabId, User.InstRole role)
      throws ValidationException, PersistenceException;

  public abstract void deleteByTabIdAndInstitutionRole(Id tabId, User.InstRole role, Connection con)
      throws ValidationException, PersistenceException;

  /**
   * This counterpart identifies the role by a portal role Id instead of a User.InstRole value.
   * Both arguments are Ids, so passing them in the wrong order still compiles.
   */
  public abstract void deleteByTabIdAndPortalRoleId(Id tabId, Id portalRoleId)
      throws ValidationException, PersistenceException;

  public abstract void deleteByTabIdAndPortalRoleId(Id tabId, Id portalRoleId, Connection con)
      throws ValidationException, PersistenceException;

  public static final class Default
  {
    public static TabInstitutionRoleDbPersister getInstance()
        throws PersistenceException
    {
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

      // The cast throws ClassCastException if the registered object has another type.
      return (TabInstitutionRoleDbPersister)pm.getPersister("TabInstitutionRoleDbPersister");
    }
  }
}
