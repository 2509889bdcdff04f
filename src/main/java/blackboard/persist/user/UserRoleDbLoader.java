package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.user.UserRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database loader for {@link UserRole}.
 *
 * <p>
 * You can get an instance of this interface by doing the following:
 *
 * <pre>
 * BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
 * UserRoleDbLoader userRoleLoader = (UserRoleDbLoader)bbPm.getLoader(UserRoleDbLoader.TYPE);
 * </pre>
 */
public interface UserRoleDbLoader extends Loader
{
  /** Used to lookup an instance of this interface in {@link BbPersistenceManager#getLoader(String)}. */
  static final String TYPE = "UserRoleDbLoader";

  /**
   * Accessor class for getting an instance of this interface.
   */
  static final class Default
  {
    /**
     * Gets the default instance of this class.
     * 
     * @throws PersistenceException
     */
	public static UserRoleDbLoader getInstance() throws PersistenceException
	{
	  // Each call asks the persistence service for the database manager again. The result is not
	  // cached.
	  BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
	  // The cast throws ClassCastException if the loader registered under TYPE is not a
	  // UserRoleDbLoader.
	  return (UserRoleDbLoader) pm.getLoader(TYPE);
	}
  }

  /**
   * Loads the {@link UserRole} with the specified identifier.
   *
   * @param id identifier of the user role to load
   *
   * @return the User Role
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public UserRole loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the {@link UserRole} with the specified identifier. This accepts a JDBC connection for the caller to pass on
   * the current transaction and/or connection. If the caller does not have a particular reason to do this, another form
   * of this call should be used.
   * 
   * @param id identifier of the user role to load
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @return the User Role
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public UserRole loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the {@link UserRole} objects whose user id matches the specified value.
   * 
   * @param userId
   * 
   * @return the list of matching user roles
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the {@link UserRole} objects whose user id matches the specified value. This accepts a JDBC connection for
   * the caller to pass on the current transaction and/or connection. If the caller does not have a particular reason to
   * do this, another form of this call should be used.
   * 
   * @param userId
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @return the list of matching user roles
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByUserId(Id userId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads the {@link UserRole} objects whose portal role id matches the specified value.
   * 
   * @param id identifier of the portal role
   * 
   * @return the list of matching user roles
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByPortalRoleId(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the {@link UserRole} objects whose portal role id matches the specified value. This accepts a JDBC connection
   * for the caller to pass on the current transaction and/or connection. If the caller does not have a particular
   * reason to do this, another form of this call should be used.
   * 
   * @param id identifier of the portal role
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @return the list of matching user roles
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByPortalRoleId(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads the single UserRole that links the given user to the given portal role.
   * KeyNotFoundException is declared for the case where no such pairing is found.
   */
  public UserRole loadByUserIdAndPortalRoleId(Id userId, Id portalRoleId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Same as the two-id form, but runs on the caller's connection so it can take part in the
   * caller's transaction.
   */
  public UserRole loadByUserIdAndPortalRoleId(Id userId, Id portalRoleId, Connection connection) throws KeyNotFoundException, PersistenceException;
}
