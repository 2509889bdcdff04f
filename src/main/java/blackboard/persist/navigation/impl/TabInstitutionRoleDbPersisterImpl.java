/*
 * Writes and deletes the rows that link a tab to an institution role, all through the mapping
 * TabInstitutionRoleDbMap.MAP, and after each successful write or delete refreshes the
 * "TabInstitutionRoleDbLoader" loader so later reads see the change. Each operation comes in a
 * pair. The short form passes a null connection to the connection-taking form, which does the work
 * through the base class's doPersist or runQuery. Rows can be deleted by their own Id through a
 * delete procedure, or by tab plus role through a filtered delete. The InstRole variant first
 * converts the role to a portal role id, so both tab-and-role paths filter on the same two
 * columns.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.ValidationException;
import blackboard.data.navigation.TabInstitutionRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.navigation.TabInstitutionRoleDbPersister;

import java.sql.Connection;

public class TabInstitutionRoleDbPersisterImpl extends NewBaseDbPersister implements TabInstitutionRoleDbPersister
{
  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#persist(blackboard.data.navigation.TabInstitutionRole)
  */
  public void persist(TabInstitutionRole target) throws ValidationException, PersistenceException
  {
    persist(target, null);
  }

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#persist(blackboard.data.navigation.TabInstitutionRole, java.sql.Connection)
  */
  public void persist(TabInstitutionRole target, Connection con) throws ValidationException, PersistenceException
  {
    super.doPersist(TabInstitutionRoleDbMap.MAP, target, con);
    // Runs only if doPersist returned normally; a ValidationException or PersistenceException
    // skips the refresh.
    notifyCache();
  }	

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteById(blackboard.persist.Id)
  */
  public void deleteById(Id id) throws ValidationException, PersistenceException
  {
    deleteById(id, null);
  }

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteById(blackboard.persist.Id, java.sql.Connection)
  */
  public void deleteById(Id id, Connection con) throws ValidationException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(TabInstitutionRoleDbMap.MAP);
    // The procedure gets the single "Id" parameter, so at most the row with that key is affected.
    query.addParameter("Id", id);
    super.runQuery(query, con);
    notifyCache();
  }

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteByTabIdAndInstitutionRole(blackboard.persist.Id, blackboard.data.user.User.InstRole)
  */
  public void deleteByTabIdAndInstitutionRole(Id tabId, User.InstRole instRole) throws ValidationException, PersistenceException
  {
    deleteByTabIdAndInstitutionRole(tabId, instRole, null);
  }

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteByTabIdAndInstitutionRole(blackboard.persist.Id, blackboard.data.user.User.InstRole, java.sql.Connection)
  */
  public void deleteByTabIdAndInstitutionRole(Id tabId, User.InstRole instRole, Connection con) throws ValidationException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(TabInstitutionRoleDbMap.MAP);
    query.addWhere("TabId", tabId);
    // Converting the InstRole here means that deleting by a role and deleting by the portal role
    // id it maps to remove the same rows.
    query.addWhere("PortalRoleId", User.InstRole.mapToPortalRoleId(instRole));
    super.runQuery(query, con);
    notifyCache();
  }	


  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteByTabIdAndPortalRoleId(blackboard.persist.Id, blackboard.persist.Id)
  */
  public void deleteByTabIdAndPortalRoleId(Id tabId, Id portalRoleId) throws ValidationException, PersistenceException
  {
    deleteByTabIdAndPortalRoleId(tabId, portalRoleId, null);
  }

  /*
  * (non-Javadoc)
  * @see blackboard.persist.navigation.TabInstitutionRoleDbPersister#deleteByTabIdAndPortalRoleId(blackboard.persist.Id, blackboard.persist.Id, java.sql.Connection)
  */
  public void deleteByTabIdAndPortalRoleId(Id tabId, Id portalRoleId, Connection con) throws ValidationException, PersistenceException
  {
    SimpleDeleteQuery query = new SimpleDeleteQuery(TabInstitutionRoleDbMap.MAP);
    query.addWhere("TabId", tabId);
    // Both filters apply, so every row for this tab and role is removed, including duplicates, and
    // rows for other tabs are kept.
    query.addWhere("PortalRoleId", portalRoleId);
    super.runQuery(query, con);
    notifyCache();
  }

  /**
   * Refreshes the loader by name through the shared persistence manager _pm. If this throws, the
   * exception reaches the caller even though the database change already ran.
   */
  private void notifyCache() throws PersistenceException
  {
    _pm.refreshLoader("TabInstitutionRoleDbLoader");
  }
}
