package blackboard.portal.persist;

import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.portal.data.PortalViewer;

import java.sql.Connection;

/**
 * Loads PortalViewer records by their own id or by user id. Extends Loader, not CachingLoader.
 */
public interface PortalViewerDbLoader extends Loader
{
	/**
	 * Key passed to getLoader in Default. It must match the name under which this loader is
	 * registered.
	 */
	static final String TYPE = "PortalViewerDbLoader";

	/**
	 * Loads the PortalViewer data object which matches the ID that is passed in
	 * 
	 * @param id
	 *            ID
	 * @return PortalViewer data object
	 */
	public PortalViewer loadById(Id id) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads the PortalViewer data object which matches the ID that is passed in
	 * 
	 * @param id
	 *            ID
	 * @return PortalViewer data object
	 */
	public PortalViewer loadById(Id id, Connection db) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a user's portal viewer settings based on the user's ID
	 * 
	 * @param uid
	 *            User ID
	 * @return A PortalViewer data object containing the user's portal viewer settings
	 */
	public PortalViewer loadByUserId(Id uid) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a user's portal viewer settings based on the user's ID
	 * 
	 * @param uid
	 *            User ID
	 * @return A PortalViewer data object containing the user's portal viewer settings
	 */
	public PortalViewer loadByUserId(Id uid, Connection db) throws KeyNotFoundException, PersistenceException;

	public static final class Default
	{
		public static PortalViewerDbLoader getInstance() throws PersistenceException
		{
			BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
			// Looks up the database persistence manager on every call and casts the loader it
			// returns. A mismatched registration fails here with a ClassCastException.
			return ((PortalViewerDbLoader) bbPm.getLoader(TYPE));
		}

	}

}
