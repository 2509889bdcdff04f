package blackboard.persist.user;

import blackboard.base.BbList;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;

import java.sql.Connection;

/**
 * Database loader for {@link User}.
 *
 * <p>
 * You can get an instance of this interface by doing the following:
 *
 * <pre>
 * BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
 * UserDbLoader userLoader = (UserDbLoader)bbPm.getLoader(UserDbLoader.TYPE);
 * </pre>
 */
public interface UserDbLoader extends Loader
{
  /** Used to lookup an instance of this interface in {@link BbPersistenceManager#getLoader(String)}. */
  static final String TYPE = "UserDbLoader";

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
    public static UserDbLoader getInstance() throws PersistenceException
    {
      // Each call goes back to the persistence service. Nothing is cached in this class.
      BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      // The cast throws ClassCastException if whatever is registered under TYPE does not implement
      // UserDbLoader.
      return (UserDbLoader) pm.getLoader(TYPE);
    }
  }

  /**
   * Loads the {@link User} with the specified identifier.
   * 
   * @param id identifier of the user to load
   * 
   * @return the found User
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadById(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads the {@link User} with the specified identifier. This
   * accepts a JDBC connection for the caller to pass on the current
   * transaction and/or connection. If the caller does not have a
   * particular reason to do this, another form of this call should
   * be used.
   * 
   * @param id identifier of the user to load
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @return the found User
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadById(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Same as {@link #loadById(Id, Connection)}, except with the option to load the Role
   * information as well.
   * 
   * @param id identifier of the user to load
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param bRole if true, Role will be loaded with returned User
   * 
   * @return the found User
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadById(Id id, Connection connection, boolean bRole) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} whose email address/family name/given name matches the specified value.
   * 
   * @param emailAddress
   * @param familyName
   * @param givenName
   * 
   * @return the list of users matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByEmailAddressFamilyNameGivenName(String emailAddress, String familyName, String givenName)
      throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} whose email address/family name/given name matches the specified value. This accepts a
   * JDBC connection for the caller to pass on the current transaction and/or connection. If the caller does not have a
   * particular reason to do this, another form of this call should be used.
   * 
   * @param emailAddress
   * @param familyName
   * @param givenName
   * @param connection
   * 
   * @return the list of users matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByEmailAddressFamilyNameGivenName(String emailAddress, String familyName, String givenName,
      Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} whose family name/given name/student id matches the specified parameters. This accepts
   * a JDBC connection for the caller to pass on the current transaction and/or connection.
   * 
   * @param studentId
   * @param familyName
   * @param givenName
   * @param connection
   * 
   * @return the list of users matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByStudentIdFamilyNameGivenName(String studentId, String familyName, String givenName,
      Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} whose family name/given name/card number matches the specified parameters. This accepts
   * a JDBC connection for the caller to pass on the current transaction and/or connection.
   * 
   * @param cardNumber
   * @param familyName
   * @param givenName
   * @param connection
   * 
   * @return the list of users matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCardNumberFamilyNameGivenName(String cardNumber, String familyName, String givenName,
      Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Performs a wildcard search on userName property of User and loads ones that succeed.
   *
   * @param str the search string
   * @return a List of matched User objects
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList searchByUserName(String str) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} whose user name matches the specified value.
   * 
   * @param userName
   * 
   * @return the user matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByUserName(String userName) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} whose user name matches the specified value. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param userName
   * @param connection
   * 
   * @return the user matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByUserName(String userName, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} whose user name matches the specified value. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param userName
   * @param connection
   * @param bRole if true, Role will be loaded with returned User
   * 
   * @return the user matching the specified filter
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByUserName(String userName, Connection connection, boolean bRole) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given course
   * 
   * @param id identifier of the course
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given course. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of the course
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given course. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of the course
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param loadUserRole true if the User Roles should be loaded as well
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByCourseId(Id id, Connection connection, boolean loadUserRole) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given group
   * 
   * @param id identifier of the group
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByGroupId(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given group. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of the group
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByGroupId(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} that are members of the given group. This accepts a JDBC connection for the caller to
   * pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of the group
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param loadUserRole true if the User Roles should be loaded as well
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByGroupId(Id id, Connection connection, boolean loadUserRole) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} with the given Batch UID.
   * 
   * @param batchUid
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByBatchUid(String batchUid) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} with the given Batch UID. This accepts a JDBC connection for the caller to pass on the current
   * transaction and/or connection. If the caller does not have a particular reason to do this, another form of this
   * call should be used.
   * 
   * @param batchUid
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByBatchUid(String batchUid, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a {@link User} with the given Batch UID. This accepts a JDBC connection for the caller to pass on the current
   * transaction and/or connection. If the caller does not have a particular reason to do this, another form of this
   * call should be used.
   * 
   * @param batchUid
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param loadUserRole true if the User Roles should be loaded as well
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadByBatchUid(String batchUid, Connection connection, boolean loadUserRole) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} observed by given observer
   * 
   * @param id id of the observer
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadObservedByObserverId(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} observed by given observer. This accepts a JDBC connection for the caller to pass on
   * the current transaction and/or connection. If the caller does not have a particular reason to do this, another form
   * of this call should be used.
   * 
   * @param id id of the observer
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadObservedByObserverId(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User} observed by given observer. This accepts a JDBC connection for the caller to pass on
   * the current transaction and/or connection. If the caller does not have a particular reason to do this, another form
   * of this call should be used.
   * 
   * @param id id of the observer
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param loadUserRole true if the User Roles should be loaded as well
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadObservedByObserverId(Id id, Connection connection, boolean loadUserRole) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User}s with the specified primary portal role.
   * 
   * @param id identifier of portal role id
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByPrimaryPortalRoleId(Id id) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads a list of {@link User}s with the specified primary portal role. This accepts a JDBC connection for the caller
   * to pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of portal role id
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByPrimaryPortalRoleId(Id id, Connection connection) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads a list of {@link User}s with the specified primary portal role. This accepts a JDBC connection for the caller
   * to pass on the current transaction and/or connection. If the caller does not have a particular reason to do this,
   * another form of this call should be used.
   * 
   * @param id identifier of portal role id
   * @param connection JDBC connection for the caller to pass on the current transaction and/or connection
   * @param loadUserRole true if the User Roles should be loaded as well
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadByPrimaryPortalRoleId(Id id, Connection connection, boolean loadUserRole) throws KeyNotFoundException,
      PersistenceException;

  /**
   * Loads the Guest {@link User}.
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public User loadGuestUser() throws KeyNotFoundException, PersistenceException;
}
