/*
 * Loads organizations over SOAP with the admincourse ClientUtility, unmarshalling each response
 * string into Organization objects. init tolerates a RuntimeBbServiceException from the base setup
 * when the integration APIs are unlicensed, so the loader is still created. The licence is then
 * checked again only for template loads.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.Organization;
import blackboard.admin.persist.course.OrganizationLoader;
import blackboard.admin.persist.course.impl.soap.admincourse.ClientUtility;
import blackboard.admin.persist.course.impl.soap.admincourse.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.soap.ServerResponse;

public class OrganizationRemoteLoader extends AdminLoader implements OrganizationLoader {

	public void init(BbPersistenceManager pm, AppVersion appVersion)
	{
		try {
			// When the "integration.apis" licence is absent, a failure here is swallowed and the
			// loader stays usable for calls that do not check licensing.
			super.init(pm, appVersion);
		}
		catch(RuntimeBbServiceException exc){

			// rethrow only when the integration apis are licensed, otherwise suppress this exception
			if(_lMgr.isLicensed("integration.apis")) {
				throw exc;
			}
		}
	}

	public Organization load(String batchUid) throws KeyNotFoundException, PersistenceException {

		ClientUtility req = new ClientUtility();

		// This batch-uid load does not call checkApiLicensing, unlike the template load, and
		// returns only the first unmarshalled object.
		req.load(batchUid);
		
		ServerResponse response = executeSoapCall(req);
		
		BbList bList = ServerUtility.unMarshallObjects((String)response.getResults(), Organization.DATA_TYPE);
	
		return ((Organization)bList.get(0));
	}	


	public BbList load(Organization template) throws PersistenceException {
		
		// The licence is checked before any request is built or sent.
		super.checkApiLicensing();
		
		ClientUtility req = new ClientUtility();

		req.load(template);
		
		ServerResponse response = executeSoapCall(req);
		
		return ServerUtility.unMarshallObjects((String)response.getResults(), Organization.DATA_TYPE);		
		
	}
	
}
