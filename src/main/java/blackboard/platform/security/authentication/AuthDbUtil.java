package blackboard.platform.security.authentication;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.data.registry.RegistryEntry;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Query;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

import java.util.Date;
import java.util.UUID;

class AuthDbUtil {
  // static SQL update statements
  private static final String SQL_UPDATE_USER_BATCH_UID =
  " update users set batch_uid = ? where user_id = ? " +
  " and ( select count(batch_uid) from users where batch_uid = ? ) = 0 ";
  // insert into users
  private static final String SQL_INSERT_USER =
  " insert into users (user_id, batch_uid) values (?,?) ";
  // Remote user key string.
  public static final String REMOTE_USER_KEY = "remote_user";

  /**
   * Check if the passed in remote user is mapped to a user name.
   *
   * @param remoteUser
   * @return true if the remote user is mapped to a user name,
   *         false if it is not
   */
  public static boolean remoteUserIsInDatabase( String remoteUser ) {
    return getUserNameForRemoteUserKey( remoteUser ) != null;
  }

  /**
   * Updates the persisted value of "last login time" for the user.
   * Errors are only logged.
   *
   * @param   userName name of the user whose last login time
   *          is going to be set
   */
  public static void updateLastLoginTime( String userName )
  throws BbAuthenticationFailedException, BbSecurityException {
    try {
      Query query = new UpdateLastLoginTimeQuery( userName );
      BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery( query );
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService().logDebug( "Error occurred while " +
        "updating last login time for " + userName, e );
    }
  }

  /**
   * Get the remote user key value associated with a user name.
   *
   * @param userName
   * @return The remote user key associated with a user name, otherwise null.
   */
  public static String getRemoteUserKeyForUserName( String userName ) {
    if ( StringUtil.isEmpty( userName ) ) {
      return null;
    }
    userName = userName.trim().toLowerCase();
    try {
      //
      // Load the user by name and get the user key id
      //
      UserDbLoader loader = (UserDbLoader)BbServiceManager.getPersistenceService()
      .getDbPersistenceManager()
      .getLoader( "UserDbLoader" );
      User user = loader.loadByUserName( userName );
      //
      // Load the remote user key entry that matches the user id
      //
      BbList entries = getRemoteUserKeyEntries( user.getId() );
      RegistryEntry entry = (RegistryEntry) entries.get( 0 );
      if ( entry == null  ) {
        return null;
      }
      else {
        return entry.getValue();
      }
    }
    catch ( IndexOutOfBoundsException ie ) {
      // User not found so return null
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService().logDebug( "Error occurred while " +
        "retrieving REMOTE_USER value associated with " + userName, e );
    }
    return null;
  }


  /**
   * Get the user name for a remote user key.
   *
   * @param remoteUser Remote user.
   * @return The user name for a remote user key.
   */
  public static String getUserNameForRemoteUserKey( String remoteUser ) {
    if ( StringUtil.isEmpty( remoteUser ) ) {
      return null;
    }
    remoteUser = remoteUser.trim().toLowerCase();
    try {
      //
      // Select the remote user key entry for the remote user key. If the
      // entry is retrieved then return the associated Blackboard user name.
      // If it is null, then return null;
      //
      Id userId = null;
      BbList entries = getRemoteUserKeyEntriesForValue( remoteUser );
      UserRegistryEntry entry = (UserRegistryEntry) entries.get( 0 );
      if ( entry != null ) {
        userId = entry.getUserId();
      }
      //
      // Load the user using the select user id. If it is found return the
      // user name associated with the user id. Otherwise return null.
      //
      UserDbLoader loader = (UserDbLoader)BbServiceManager.getPersistenceService()
      .getDbPersistenceManager()
      .getLoader( "UserDbLoader" );
      User user = loader.loadById( userId );
      return user.getUserName();
    }
    catch ( IndexOutOfBoundsException ie ) {
      // User not found so return null
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService().logDebug( "Error occurred while " +
        "retrieving user name associated with REMOTE_USER value " + remoteUser, e );
    }
    return null;
  }

  /**
   * Get the user for a remote user key.
   *
   * @param remoteUser Remote user.
   * @return The user for a remote user key.
   */
  public static User getUserForRemoteUserKey( String remoteUser ) {
    User user = null;
    if ( StringUtil.isEmpty( remoteUser ) ) {
      return null;
    }
    remoteUser = remoteUser.trim().toLowerCase();
    try {
      //
      // Select the remote user key entry for the remote user key. If the
      // entry is retrieved then load the associated Blackboard user.
      //
      Id userId = null;
      BbList entries = getRemoteUserKeyEntriesForValue( remoteUser );
      UserRegistryEntry entry = (UserRegistryEntry) entries.get( 0 );
      if ( entry != null ) {
        userId = entry.getUserId();
      }
      //
      // Load the user using the select user id. If it is found return the
      // user.
      //
      UserDbLoader loader = (UserDbLoader)BbServiceManager.getPersistenceService()
      .getDbPersistenceManager()
      .getLoader( "UserDbLoader" );
      user = loader.loadById( userId );
    }
    catch ( IndexOutOfBoundsException ie ) {
      return null;
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService().logDebug( "Error while attempting to load user.", e );
    }
    return user;
  }

  /**
   * Updates a user to be associated with a remote user.
   *
   * @param  userName name of the existing user account
   * @param  externalId value that associates the remote system with this account
   * @return boolean result indicating success/failure.
   *
   */
  public static boolean updateUserForExternalAccount( String userName, String externalId ) {

    // do we have all that we need?
    if ( StringUtil.isEmpty( userName ) || StringUtil.isEmpty( externalId ) ) {
      return false;
    }
    userName = userName.trim().toLowerCase();
    try {
      // the guest user can't be mapped to a remote user
      if ( userName.equals( "guest" ) ) {
        throw new Exception(
          BbServiceManager.getBundleManager()
          .getBundle( "security" )
          .getString( "auth.persist.guest.remote.user" ) );
      }
      //
      // Load the user from the 'users' table
      //
      UserDbLoader loader = (UserDbLoader) BbServiceManager.getPersistenceService()
      .getDbPersistenceManager()
      .getLoader("UserDbLoader");
      User user = loader.loadByUserName( userName );
      //
      // Add remote key entry
      //
      insertRemoteUserKey( user.getId(), externalId.trim().toLowerCase() );
      return true;
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService()
      .logDebug( "Error while attempting to update association between " +
        "Blackboard user and an external user id.", e );
    }
    return false;
  }


  /**
   * Creates a user for the trimmed remote user key and maps the key to it.
   * If the key is already mapped, the mapped user name is returned.
   *
   * @param remoteUser remote user key
   *
   * @return the user name mapped to the remote user key, or null if the generated
   *         user name is already taken or an error occurs.
   */
  public static String insertExternalUser( String remoteUser ) {
    String userName = null;
    if ( StringUtil.isEmpty( remoteUser ) ) {
      return null;
    }
    // the new user to be created
    User currentUser = new User();
    try {
      // is this a remote user already in the 'users' table?
      try {
        // gets the user name using the remote user key, not the user name
        userName = getUserNameForRemoteUserKey( remoteUser );
        if ( userName != null ) { // yes, already inserted!
          return userName;
        }
      }
      catch ( Exception e ) {
        BbServiceManager.getLogService()
        .logDebug( "Error while attempting to check for an existing association between " +
          "Blackboard user and an external user id.", e );
      }
      remoteUser = remoteUser.trim( ).toLowerCase( );
      //
      // Get the registered authentication types and external
      // users created for the authentication type.
      //
      String authType = HttpAuthManager.getAuthType();
      if ( StringUtil.isEmpty( authType ) ) {
        authType = "remote";
      }
      BbResourceBundle bundle = BbServiceManager.getBundleManager()
      .getBundle( "security" );
      int keyNum = getRemoteUserKeyEntries().size() + 1;
      userName = authType + "-" +
        bundle.getString( "auth.external.create.user.token" ) +
        "-" + keyNum;
      try {
        UserDbLoader loader = UserDbLoader.Default.getInstance();
        User dbUser = loader.loadByUserName( userName );
        if ( dbUser != null ) {
          BbServiceManager.getLogService().logDebug( new Date() +
            " - AuthDbUtil : insertExternalUser : [ INCONSISTENT DATA ] user " +
            userName + " is already in the 'users' table, but is NOT mapped to remote user key=" +
            remoteUser + "; cannot proceed." );
          return null;
        } // else, we can continue...
      }
      catch( KeyNotFoundException ke ) {
        // do nothing, expecting this to happen.
      }
      // only thing left to do is to set the fields.
      currentUser.setUserName( userName );
      currentUser.setGivenName(
        bundle.getString(
        "auth.external.create.given.name" ) );
      currentUser.setFamilyName(
        bundle.getString(
        "auth.external.create.family.name" ) );
      currentUser.setEmailAddress( userName + "@" +
        bundle.getString(
        "auth.external.create.email.domain" ) );
      // set a random password hash
      currentUser.setPassword( UUID.randomUUID().toString().replace( "-", "" ).toUpperCase() );
      UserDbPersister persister = UserDbPersister.Default.getInstance();
      // persist the new user
      persister.persist( currentUser );
      // add remote user key entry for newly created user
      insertRemoteUserKey( currentUser.getId(), remoteUser );
      return userName;
    }
    catch ( Exception e ) {
      BbServiceManager.getLogService()
      .logDebug( "Error while attempting to create association between " +
        "Blackboard user and an external user id.", e );
      return null;
    }
  }


  /**
   * Get a list of the remote user key entries of Id.
   *
   * @param userId user Id
   * @return The remote user key entries of Id.
   */
  public static BbList getRemoteUserKeyEntries( Id userId )
  throws PersistenceException {
    return UserRegistryDbUtil.selectUserRegistryEntries( userId, REMOTE_USER_KEY );
  }

  /**
   * Get a list of the remote user key entries defined for this installation.
   *
   * @return The remote user key entries defined for this installation.
   */
  public static BbList getRemoteUserKeyEntries()
  throws PersistenceException {
    return UserRegistryDbUtil.selectUserRegistryEntries( REMOTE_USER_KEY );
  }

  /**
   * Get the remote user key entries for a remote user key value.
   *
   * @param remoteUser
   * @return The remote user key entries whose value matches the remote user.
   */
  public static BbList getRemoteUserKeyEntriesForValue( String remoteUser )
  throws PersistenceException {
    return UserRegistryDbUtil.selectUserRegistryEntries( REMOTE_USER_KEY, remoteUser );
  }

  /**
   * Insert a single Remote User Key.
   *
   * @param id User's ID
   * @param remoteUser Remote User
   */
  private static void insertRemoteUserKey( Id id, String remoteUser )
  throws PersistenceException, ValidationException {
    UserRegistryDbUtil.insertUserRegistryEntry( id, REMOTE_USER_KEY, remoteUser );
  }

}
