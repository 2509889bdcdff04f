package blackboard.persist.role;

import blackboard.data.ValidationException;
import blackboard.data.role.PortalRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Write side for portal roles. Unlike the loaders it extends no base interface, and Default
 * fetches it with getPersister rather than getLoader. ValidationException is declared only on
 * persist; deleteById declares KeyNotFoundException.
 */
public interface PortalRoleDbPersister {

	/**
	 * The TYPE defines the handle to this persister class
	 * <p>
	 * The preferred method of obtaining the persister is:
	 * <p>
	 * PortalRoleDbPersister persister = PortalRoleDbPersister.Default.getInstance();
	 */
	public static final String TYPE = "PortalRoleDbPersister";

	/**
	 * Simple save, update, or insert the Portal Role object.
	 *
	 * @param portalRole  Portal Role object
	 */
	public void persist(PortalRole portalRole) throws ValidationException, PersistenceException;

	/**
	 * Simple save, update, or insert the Portal Role object.
	 *
	 * @param portalRole  Portal Role object
	 * @param c JDBC Connection
	 */
	public void persist(PortalRole portalRole, Connection c) throws ValidationException, PersistenceException;

	/**
	 * Delete a PortalRole
	 *
	 * @param id 	primary key of PortalRole object
	 */
	public void deleteById(Id id)  throws KeyNotFoundException, PersistenceException;

	/**
	 * Delete a PortalRole
	 *
	 * @param id  primary key of PortalRole object
	 * @param c   The JDBC connection
	 */
	public void deleteById(Id id, Connection c)  throws KeyNotFoundException, PersistenceException;


	public final static class Default
	{
		public static PortalRoleDbPersister getInstance()
			throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // Uses getPersister, not getLoader. TYPE must match the key the persister is
            // registered under, or the cast fails.
            return (PortalRoleDbPersister)pm.getPersister(PortalRoleDbPersister.TYPE);
		}
	}
}
