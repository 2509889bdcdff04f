package blackboard.persist.role;

import blackboard.base.BbList;
import blackboard.data.role.PortalRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.CachingLoader;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Read access to portal roles. Every query has a form taking a JDBC Connection; the form without
 * one leaves it to the implementation to get a connection. loadAllByUserId combines the primary
 * and secondary lookups into one list.
 */
public interface PortalRoleDbLoader extends CachingLoader
{

	/**
	 * The TYPE defines the handle to this loader class
	 *
	 * The preferred method of obtaining the Loader is:
	 * PortalRoleDbLoader loader = PortalRoleDbLoader.Default.getInstance();
	 */
	public static final String TYPE = "PortalRoleDbLoader";

	/**
	 * Loads an PortalRole
	 * @param id The Primary Key of the PortalRole object
	 * @return PortalRole
	 */
	public PortalRole loadById(Id id) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads an PortalRole
	 * @param id The Primary Key of the PortalRole object
	 * @param con The SQL Connection
	 * @return PortalRole
	 */
	public PortalRole loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a PortalRole by Role Name
	 * @param name  The Role Name
	 * @return PortalRole
	 */
	public PortalRole loadByRoleName(String name) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a PortalRole by Role Name
	 * @param name  The Role Name
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadByRoleName(String name, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a PortalRole by Role Id
	 * @param roleId  The Role Id
	 * @return PortalRole
	 */
	public PortalRole loadByRoleId(String roleId) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads a PortalRole by Role Id
	 * @param roleId  The Role Id
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadByRoleId(String roleId, Connection con) throws KeyNotFoundException, PersistenceException;

	/**
	 * Loads list of removeable roles
	 * @return list of removeable roles
	 */
	public BbList loadRemovable() throws PersistenceException;

	/**
	 * Loads list of removeable roles
	 * @param con  The JDBC connection
	 * @return  list of removeable roles
	 */
	public BbList loadRemovable(Connection con) throws PersistenceException;

	/**
	 * Loads primary role by user id
	 * @param userId  the user id param
	 * @return PortalRole
	 */
	public PortalRole loadPrimaryRoleByUserId(Id userId) throws PersistenceException;

	/**
	 * Loads primary role by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadPrimaryRoleByUserId(Id userId, Connection con) throws PersistenceException;

	/**
	 * Loads secondary role(s) by user id
	 * @param userId  the user id param
	 * @return BbList of PortalRole's
	 */
	public BbList loadSecondaryRolesByUserId(Id userId) throws PersistenceException;

	/**
	 * Loads secondary role(s) by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return BbList of PortalRole's
	 */
	public BbList loadSecondaryRolesByUserId(Id userId, Connection con) throws PersistenceException;

	/**
	 * Loads all roles (primary plus secondary) by user id
	 * @param userId  the user id param
	 * @return BbList of PortalRole's
	 */
	public BbList loadAllByUserId(Id userId) throws PersistenceException;

	/**
	 * Loads all roles
	 * @param con  The JDBC connection
	 * @return BbList of PortalRole's
	 */
	public BbList loadAll(Connection con) throws PersistenceException;

	/**
	 * Loads all roles
	 * @return BbList of PortalRole's
	 */
	public BbList loadAll() throws PersistenceException;

	/**
	 * Loads all roles (primary plus secondary) by user id
	 * @param userId  the user id param
	 * @param con  The JDBC connection
	 * @return BbList of PortalRole's
	 */
	public BbList loadAllByUserId(Id userId, Connection con) throws PersistenceException;

	/**
	 * Loads default Role
	 * @return PortalRole
	 */
	public PortalRole loadDefault() throws PersistenceException;

	/**
	 * Loads default Role
	 * @param con  The JDBC connection
	 * @return PortalRole
	 */
	public PortalRole loadDefault(Connection con) throws PersistenceException;

	/**
	 * 	This class is used to get the default instance of a PortalRoleDbLoader.
	 **/
	public final static class Default
	{
		/**
		 * Looks the loader up on every call; the instance is not kept in a static field here.
		 */
		public static PortalRoleDbLoader getInstance()
			throws PersistenceException
		{
			BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            // TYPE must equal the key the implementation is registered under. If it does not,
            // either no loader is found or the cast throws ClassCastException.
            return (PortalRoleDbLoader)pm.getLoader(PortalRoleDbLoader.TYPE);
		}
	}
}
