/*
 * Loads memberships from the user_roles table through AdminUserRoleSelectQuery, which joins
 * data_source and can turn batch-uid columns into subqueries on users and institution_roles. The
 * pair lookup adds both batch uids as filters. The example lookup lets generateWhereClause derive
 * filters from the example object.
 */
package blackboard.admin.persist.role.impl;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.role.PortalRoleMembershipLoader;
import blackboard.admin.persist.role.impl.mapping.PortalRoleMembershipLoaderDbMap;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class PortalRoleMembershipDbLoader extends AdminNewBaseDbLoader
        implements
            PortalRoleMembershipLoader {
    /**
     * AdminUserRoleSelectQuery writes user_roles.users_pk1 and user_roles.institution_roles_pk1
     * literally in its subqueries, so this value has to stay user_roles.
     */
    private static final String TABLE_NAME = "user_roles";

    public PortalRoleMembership load(String strUserBatchUid, String strRoleBatchUid)
            throws KeyNotFoundException, PersistenceException {
        AdminUserRoleSelectQuery query = new AdminUserRoleSelectQuery(
                PortalRoleMembershipLoaderDbMap.MAP, TABLE_NAME);
        // The query skips any where whose name has no mapping in the map, so both names must exist
        // in PortalRoleMembershipLoaderDbMap for the pair to be filtered.
        query.addWhere("PersonBatchUid", strUserBatchUid);
        query.addWhere("PortalRoleBatchUid", strRoleBatchUid);

        return (PortalRoleMembership) super.loadObject(query, null);
    }

    public BbList load(PortalRoleMembership example) throws PersistenceException {
        AdminUserRoleSelectQuery query = new AdminUserRoleSelectQuery(
                PortalRoleMembershipLoaderDbMap.MAP, TABLE_NAME);
        generateWhereClause(example, query);

        return (BbList) super.loadList(query, null);
    }
}
