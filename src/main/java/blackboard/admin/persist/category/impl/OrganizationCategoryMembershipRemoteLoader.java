/*
 * Loads organization category memberships from a remote server over SOAP instead of from the
 * database. Both load methods follow the same path: build a ClientUtility request describing what
 * to load, run it through the inherited executeSoapCall, then turn the String result back into a
 * BbList with ServerUtility.unMarshallObjects. The key-based form returns only the first
 * unmarshalled object, while the template form hands back the whole list.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.impl.soap.categorymembership.ClientUtility;
import blackboard.admin.persist.category.impl.soap.categorymembership.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

public class OrganizationCategoryMembershipRemoteLoader extends AdminLoader
		implements OrganizationCategoryMembershipLoader {
	@SuppressWarnings("unchecked")
	public OrganizationCategoryMembership load(String crsBatchUid,
			String catBatchUid) throws KeyNotFoundException,
			PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// Both batch uids go into the request together with the loader name string.
		req.load(crsBatchUid, catBatchUid,
				"OrganizationCategoryMembershipLoader");

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// Unmarshall the result
		BbList bList = ServerUtility.unMarshallObjects((String) response
				.getResults());

		// Return the object that was retrieved
		return (OrganizationCategoryMembership) bList.get(0);
	}

	/**
	 * The whole unmarshalled list is returned, so this form does not index into the result the way
	 * the keyed load does.
	 */
	public BbList load(OrganizationCategoryMembership template)
			throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.load(template);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// Unmarshall the result
		return ServerUtility.unMarshallObjects((String) response.getResults());
	}
}
