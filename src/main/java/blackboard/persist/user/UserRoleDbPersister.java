package blackboard.persist.user;

import blackboard.data.ValidationException;
import blackboard.data.user.UserRole;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister for {@link UserRole}.
 * 
 * <p>
 * You can get an instance of this interface by doing the following:
 * 
 * <pre>
 * BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
 * UserRoleDbPersister userRolePersister = (UserRoleDbPersister)bbPm.getPersister(UserRoleDbPersister.TYPE);
 * </pre>
 * 
 * </p>
 */
public interface UserRoleDbPersister extends Persister
{
  /** Used to lookup an instance of this interface in {@link BbPersistenceManager#getPersister(String)}. */
  static final String TYPE = "UserRoleDbPersister";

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
    public static UserRoleDbPersister getInstance()
      throws PersistenceException
    {
      // The manager is fetched again on every call. Nothing is held between calls.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is not a
      // UserRoleDbPersister.
      return (UserRoleDbPersister)pm.getPersister(TYPE);
    }
  }

  /**
   * Persist the {@link UserRole}. If the UserRole ID is "new", that role will be inserted. Otherwise it will be treated
   * as an update.
   * 
   * @param userRole the UserRole to be persisted
   * 
   * @throws ValidationException
   * @throws PersistenceException
   */
  public void persist(UserRole userRole) throws ValidationException, PersistenceException;
  
  /**
   * Persist the {@link UserRole}. If the UserRole ID is "new", that role will be inserted. Otherwise
   * it will be treated as an update.
   * 
   * If the given JDBC connection is non-null the potentially many DB calls with this UserRoleDbPersister
   * will occur on the given connection. If the JDBC connection is null, then the default connection
   * for the current transaction is used. The connection is not closed / returned to the pool
   * automatically, that is the responsibility of the caller. This optional use of caller provided
   * connections is meant to allow using Blackboard persisters as part of a monolithic transaction.
   * 
   * @param userRole the UserRole to be persisted
   * @param connection The connection on which this call should occur (only consulted if not null)
   * @throws blackboard.data.ValidationException
   * @throws blackboard.persist.PersistenceException
   */
  public void persist(UserRole userRole, Connection connection) throws ValidationException, PersistenceException;

  /**
   * Delete the {@link UserRole} object whose id matches the specified id.
   *
   * @param id the id of the user role to delete
   * @throws KeyNotFoundException If the role doesn't exist
   * @throws PersistenceException If there's a problem with persistence
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Delete the {@link UserRole} object whose id matches the specified id.
   * 
   * If the given JDBC connection is non-null the potentially many DB calls with this UserRoleDbPersister
   * will occur on the given connection. If the JDBC connection is null, then the default connection
   * for the current transaction is used. The connection is not closed / returned to the pool
   * automatically, that is the responsibility of the caller. This optional use of caller provided
   * connections is meant to allow using Blackboard persisters as part of a monolithic transaction.
   * 
   * @param id the id of the user role to delete
   * @param connection The connection on which this call should occur (only consulted if not null)
   * @throws KeyNotFoundException If the role doesn't exist
   * @throws PersistenceException If there's a problem with persistence
   */
  public void deleteById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Delete all of the {@link UserRole} objects for the given user id.
   *
   * @param userId
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public void deleteAllByUserId(Id userId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Delete all of the {@link UserRole} objects for the given user id.
   * 
   * If the given JDBC connection is non-null the potentially many DB calls with this UserRoleDbPersister
   * will occur on the given connection. If the JDBC connection is null, then the default connection
   * for the current transaction is used. The connection is not closed / returned to the pool
   * automatically, that is the responsibility of the caller. This optional use of caller provided
   * connections is meant to allow using Blackboard persisters as part of a monolithic transaction.
   * 
   * @param userId
   * @param connection The connection on which this call should occur (only consulted if not null)
   * @throws blackboard.persist.KeyNotFoundException
   * @throws blackboard.persist.PersistenceException
   */
  public void deleteAllByUserId(Id userId, Connection connection) throws KeyNotFoundException, PersistenceException;
}
