package blackboard.persist.user;

import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database persister for {@link User}.
 * 
 * <p>You can get an instance of this interface by doing the following:
 * <pre>
 *   BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
 *   UserDbPersister userPersister = (UserDbPersister)bbPm.getPersister(UserDbPersister.TYPE);
 * </pre>
 * </p>
 */
public interface UserDbPersister extends Persister
{
  /** Used to lookup an instance of this interface in {@link BbPersistenceManager#getPersister(String)}. */
  static final String TYPE = "UserDbPersister";
  
  /**
   * Accessor class for getting an instance of this interface.
   */
  static final class Default
  {
    /**
     * Gets the default instance of this class.
     * @throws PersistenceException 
     */
    public static UserDbPersister getInstance() throws PersistenceException
    {
      // Each call looks up the manager again. Nothing is cached here.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if the persister registered under TYPE is not a
      // UserDbPersister.
      return (UserDbPersister)pm.getPersister(TYPE);
    }
  }
  
  /**
   * Persists the {@link User}. If the UserID is "new" it will be inserted. Otherwise it will be
   * treated as an update.
   * 
   * In addition, each {@link UserRole} in the User object's Role list is either inserted, 
   * updated or deleted, depending on its ID value.
   * 
   * @param user The user to be persisted
   * @throws ValidationException If there's a problem with the data
   * @throws PersistenceException If there's a problem with persistence
   */
  public void persist(User user) throws ValidationException, PersistenceException;
  
  /**
   * Persists the {@link User}. If the UserID is "new" it will be inserted. Otherwise it will be
   * treated as an update.
   * 
   * If the given JDBC connection is non-null the potentially many DB calls with this UserDbPersister
   * will occur on the given connection. If the JDBC connection is null, then the default connection
   * for the current transaction is used. The connection is not closed / returned to the pool
   * automatically, that is the responsibility of the caller. This optional use of caller provided
   * connections is meant to allow using Blackboard persisters as part of a monolithic transaction.
   * 
   * In addition, each {@link UserRole} in the User object's Role list is either inserted, 
   * updated or deleted, depending on its ID value.
   *
   * @param user The user to be persisted
   * @param connection The connection on which this call should occur (only consulted if not null)
   * @throws ValidationException If there's a problem with the data
   * @throws PersistenceException If there's a problem with persistence
   */
  public void persist(User user, Connection connection) throws ValidationException, PersistenceException;

  /**
   * Deletes the user with the specified ID.
   * 
   * @param userId the id of the user to delete
   * @throws KeyNotFoundException If the user doesn't exist
   * @throws PersistenceException If there's a problem with persistence
   */
  public void deleteById(Id userId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Deletes the user with the specified ID.
   * 
   * If the given JDBC connection is non-null the potentially many DB calls with this UserDbPersister
   * will occur on the given connection. If the JDBC connection is null, then the default connection
   * for the current transaction is used. The connection is not closed / returned to the pool
   * automatically, that is the responsibility of the caller. This optional use of caller provided
   * connections is meant to allow using Blackboard persisters as part of a monolithic transaction.
   * 
   * @param userId the id of the user to delete
   * @param connection The connection on which this call should occur (only consulted if not null)
   * @throws KeyNotFoundException If the user doesn't exist
   * @throws PersistenceException If there's a problem with persistence
   */
  public void deleteById(Id userId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
}
