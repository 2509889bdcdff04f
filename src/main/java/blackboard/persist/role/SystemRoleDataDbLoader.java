package blackboard.persist.role;

import blackboard.data.role.SystemRoleData;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Loader for the data row of each system role, keyed by User.SystemRole. It extends CachingLoader,
 * so results may be served from the persistence manager's cache.
 */
public interface SystemRoleDataDbLoader extends CachingLoader
{

	/**
	 * The TYPE defines the handle to this loader class
	 *
	 * The preferred method of obtaining the Loader is:
	 * SystemRoleDataDbLoader loader = SystemRoleDataDbLoader.Default.getInstance();
	 */
	public static final String TYPE = "SystemRoleDataDbLoader";

	/**
	 * Loads a <code>SystemRoleData</code> by system role.
	 * @param sysRole A <code>User.SystemRole</code> instance representing a system role.
	 * @return A <code>SystemRoleData</code> object.
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public SystemRoleData loadBySystemRole(User.SystemRole sysRole) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a <code>SystemRoleData</code> by system role.
	 * @param sysRole A <code>User.SystemRole</code> instance representing a system role.
	 * @param con A connection.
	 * @return A <code>SystemRoleData</code> object.
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	public SystemRoleData loadBySystemRole(User.SystemRole sysRole, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * 	This class is used to get the default instance of a SystemRoleDataDbLoader.
	 **/
	public final static class Default
	{
		public static SystemRoleDataDbLoader getInstance()
			throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // TYPE is the lookup key. Any loader registered under it that does not implement this
            // interface makes the cast throw ClassCastException.
            return (SystemRoleDataDbLoader)pm.getLoader(SystemRoleDataDbLoader.TYPE);
		}
	}
}
