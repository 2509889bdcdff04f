package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.impl.soap.admincategory.ClientUtility;
import blackboard.admin.persist.category.impl.soap.admincategory.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

/**
 * Loads organization categories by sending SOAP requests through the base loader.
 */
public class OrganizationCategoryRemoteLoader extends AdminLoader implements
		OrganizationCategoryLoader {
	public OrganizationCategoryRemoteLoader() {
	}

	/**
	 * 
	 * @param batchUid -
	 *            The batch uid of the category to load
	 */
	@SuppressWarnings("unchecked")
	public OrganizationCategory load(String batchUid)
			throws KeyNotFoundException, PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		req.load(batchUid, "OrganizationCategoryLoader");

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// Unmarshall the result
		BbList bList = ServerUtility
				.unMarshallObjects((String) response.getResults());

		// Only the first unmarshalled object is returned; any further objects in the response are
		// ignored.
		return (OrganizationCategory) bList.get(0);
	}

	/**
	 * 
	 * @param template -
	 *            The category object that should be loaded.
	 */
	public BbList load(OrganizationCategory template)
			throws PersistenceException {
		// Create the client obj
		ClientUtility req = new ClientUtility();

		// Returns every category matching the template; the list may be empty.
		req.load(template);

		// Run the soap method
		ServerResponse response = executeSoapCall(req);

		// Unmarshall the result
		return ServerUtility.unMarshallObjects((String) response.getResults());
	}
}
