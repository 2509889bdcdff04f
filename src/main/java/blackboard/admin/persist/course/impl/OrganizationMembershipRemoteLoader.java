/*
 * Loads organization memberships over SOAP. Each method fills a membership ClientUtility request,
 * sends it through the inherited executeSoapCall, and unmarshalls the returned string into a
 * BbList of OrganizationMembership objects.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.persist.course.OrganizationMembershipLoader;
import blackboard.admin.persist.course.impl.soap.membership.ClientUtility;
import blackboard.admin.persist.course.impl.soap.membership.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

public class OrganizationMembershipRemoteLoader extends AdminLoader implements OrganizationMembershipLoader {

	public OrganizationMembership load(String crsBatchUid, String personBatchUid) throws KeyNotFoundException, PersistenceException {

		ClientUtility req = new ClientUtility();

		req.load(crsBatchUid, personBatchUid);
		
		ServerResponse response = executeSoapCall(req);
		
		BbList bList = ServerUtility.unMarshallObjects((String)response.getResults(), OrganizationMembership.DATA_TYPE);
	
		// Only the first unmarshalled membership is returned, and any further objects in the
		// response are ignored.
		return ((OrganizationMembership)bList.get(0));
	}	


	public BbList load(OrganizationMembership template) throws PersistenceException {
		
		ClientUtility req = new ClientUtility();

		req.load(template);
		
		ServerResponse response = executeSoapCall(req);
		
		// Returns every unmarshalled match for the template, without narrowing the list further.
		return ServerUtility.unMarshallObjects((String)response.getResults(), OrganizationMembership.DATA_TYPE);		
		
	}
	

}
