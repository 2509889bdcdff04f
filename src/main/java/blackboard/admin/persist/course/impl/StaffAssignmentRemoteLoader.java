/*
 * Loads staff assignments over SOAP. Each method fills a ClientUtility request, runs it through
 * the inherited executeSoapCall, and unmarshals the result string into a BbList of StaffAssignment
 * objects.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.StaffAssignmentLoader;
import blackboard.admin.persist.course.impl.soap.membership.ClientUtility;
import blackboard.admin.persist.course.impl.soap.membership.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

public class StaffAssignmentRemoteLoader extends AdminLoader implements StaffAssignmentLoader
{

    public StaffAssignmentRemoteLoader()
    {
    }

    public StaffAssignment load(String crsBatchUid, String personBatchUid)
        throws KeyNotFoundException, PersistenceException
    {
        ClientUtility req = new ClientUtility();
        req.load(crsBatchUid, personBatchUid);
        ServerResponse response = executeSoapCall(req);
        BbList bList = ServerUtility.unMarshallObjects((String)response.getResults(), StaffAssignment.DATA_TYPE);
        // Only the first unmarshalled object is returned; any further matches are dropped.
        return (StaffAssignment)bList.get(0);
    }

    public BbList load(StaffAssignment template)
        throws PersistenceException
    {
        ClientUtility req = new ClientUtility();
        // The whole template goes into the request, and every unmarshalled match is returned.
        req.load(template);
        ServerResponse response = executeSoapCall(req);
        return ServerUtility.unMarshallObjects((String)response.getResults(), StaffAssignment.DATA_TYPE);
    }
}
