/*
 * Serves the same two lookups as the database loader, but over SOAP. Each method builds a
 * ClientUtility request, sends it through executeSoapCall, and decodes the string result with
 * ServerUtility.unMarshallObjects into a BbList.
 */
package blackboard.admin.persist.role.impl;

import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.admin.persist.role.PortalRoleMembershipLoader;
import blackboard.admin.persist.role.impl.soap.portalrolemembership.ClientUtility;
import blackboard.admin.persist.role.impl.soap.portalrolemembership.ServerUtility;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

/**
 * Client API for remote system
 *
 *
 */
public class PortalRoleMembershipRemoteLoader extends AdminLoader
        implements
            PortalRoleMembershipLoader {
    public PortalRoleMembership load(String strUserBatchUid, String strRoleBatchUid)
            throws KeyNotFoundException, PersistenceException {
        ClientUtility req = new ClientUtility();
        req.load(strUserBatchUid, strRoleBatchUid);
        ServerResponse response = executeSoapCall(req);

        BbList bList = ServerUtility.unMarshallObjects((String) response.getResults());
        // Returns element 0 of the decoded list, so this relies on the server sending at least one
        // object for the pair.
        return (PortalRoleMembership) bList.get(0);
    }

    public BbList load(PortalRoleMembership example) throws PersistenceException {
        ClientUtility req = new ClientUtility();
        req.load(example);
        ServerResponse response = executeSoapCall(req);
        // The list form hands back the decoded list unchanged, empty or not.
        return ServerUtility.unMarshallObjects((String) response.getResults());
    }
}
