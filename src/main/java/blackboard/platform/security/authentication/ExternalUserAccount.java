package blackboard.platform.security.authentication;

import java.security.SecureRandom;

import blackboard.base.InitializationException;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.persist.user.UserDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.StringUtil;

/**
 * ExternalUserAccount determines which account management option is selected and
 * handles associations with external accounts appropriately.
 */
public class ExternalUserAccount
{
  private String ERROR_UPDATE;
  private String ERROR_GUEST;
  private String ERROR_DENY;
  private String ERROR_ASSOC_FAILED;
  private String ERROR_PERSIST;
  private String ERROR_INVALID;
  private String ERROR_MINLENGTH;
  private String ERROR_SEARCH;
  private String ERROR_SCHEMA;
  private String ERROR_CONFIG;
  private String ERROR_ASSOCIATED;
  private String ERROR_USERNAME;
  private String ERROR_MGMT_OPTION;
  private String ERROR_AUTHTYPE;
  private String ERROR_ID;

  // Name of the authentication property holding the user definition key
  public static final String AUTH_PROPS_DEF_KEY = "def_key";

  public static final String AUTHENTICATION_AUTH_ID = "auth_id";
  private static final String USER_REGISTRY_KEY = "UserRegistry";

  // Any external user ID must be at least one character
  private static final int NUM_ID_CHARS = 1;

  // External ID, authentication type, and management option
  private String _authType = null;
  private ExternalAccountManagementOption _accountMgmtOption = null;
  String _userDefKey = null;
  private String _externalId = null;
  private String _userName = null;
  private boolean _needsUpdating;

  private BbResourceBundle _bundle = null;

  public ExternalUserAccount(String externalId) throws PersistenceException, KeyNotFoundException, SecurityException
  {
    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);
    _bundle = bundleMgr.getBundle("security");

    ERROR_ID = _bundle.getString("external_user_account.error.id");
    ERROR_AUTHTYPE = _bundle.getString("external_user_account.error.authtype");
    ERROR_MGMT_OPTION = _bundle.getString("external_user_account.error.mgmt_option");
    ERROR_USERNAME = _bundle.getString("external_user_account.error.username");
    ERROR_CONFIG = _bundle.getString("external_user_account.error.config");
    ERROR_SCHEMA = _bundle.getString("external_user_account.error.schema");
    ERROR_SEARCH = _bundle.getString("external_user_account.error.search");
    ERROR_MINLENGTH = _bundle.getString("external_user_account.error.minlength");
    ERROR_INVALID = _bundle.getString("external_user_account.error.invalid");
    ERROR_PERSIST = _bundle.getString("external_user_account.error.persist");
    ERROR_ASSOC_FAILED = _bundle.getString("external_user_account.error.assoc_failed");
    ERROR_DENY = _bundle.getString("external_user_account.error.deny");
    ERROR_GUEST = _bundle.getString("external_user_account.error.guest");
    ERROR_UPDATE = _bundle.getString("external_user_account.error.update");
    // Users do not need updating by default
    _needsUpdating = false;

    if (StringUtil.isEmpty(externalId))
    {
      throw new SecurityException(ERROR_ID);
    }
    else
    {
      _externalId = externalId.trim();
    }

    _authType = HttpAuthManager.getAuthType();
    if (StringUtil.isEmpty(_authType))
    {
      throw new SecurityException(ERROR_AUTHTYPE);
    }

    // Determine the account management option.
    _accountMgmtOption = ExternalAccountManagementOption.getInstalledInstance();
    if (_accountMgmtOption == null)
    {
      throw new SecurityException(ERROR_MGMT_OPTION);
    }
    BbServiceManager.getLogService().logDebug("External account management option is configured as: " + _accountMgmtOption);

    // Get the value of the user definition key
    _userDefKey = getUserDefKey();
    BbServiceManager.getLogService().logDebug("User schema \"def_key\" is configured as: " + _userDefKey);

    // Search the Blackboard database for a user associated with the external id
    User associatedUser = this.getAssociatedBbUser();
    if (associatedUser != null)
    {
      _userName = associatedUser.getUserName();
      BbServiceManager.getLogService().logDebug("Blackboard user " + _userName + " is associated with REMOTE_USER=" + _externalId);
    }

    // If the option is configured for auto-create and no associated user exists yet in the Blackboard database, then auto-create.
    if (isAutoPopulate() && StringUtil.isEmpty(_userName))
    {
      doAutoPopulate();
    }


  }  // End of constructor ExternalUserAccount(String)


  public ExternalUserAccount(String externalId, String userName) throws PersistenceException, KeyNotFoundException, SecurityException
  {
    this(externalId);

    if (StringUtil.isEmpty(userName))
    {
      throw new SecurityException(ERROR_USERNAME);
    }

    // Verify that the association between remoteUserKey and username is the same as the username that was recorded
    // coming into this page.
    String associatedUserName = null;
    User associatedUser = this.getAssociatedBbUser();
    if (associatedUser != null)
    {
      associatedUserName = associatedUser.getUserName();
    }

    if (StringUtil.isEmpty(associatedUserName))
    {
      // If it does not already exist, form an association between Blackboard User username and Blackboard User remoteUserKey.
      _userName = userName;
      associateWithBbUser();
    }
    else if (! associatedUserName.equals(userName))
    {
      ERROR_ASSOCIATED = _bundle.getString("external_user_account.error.associated", new String[] {externalId});
      throw new SecurityException(ERROR_ASSOCIATED);
    }

    // otherwise Blackboard User username is already associated with Blackboard User remoteUserKey, so nothing needs to be done

  } // End of constructor ExternalUserAccount(String, String)


  /**
   * Uses the HttpAuthManager class to get the authentication type and then
   * uses the HttpAuthConfig class to see what the UserDefinitionKey is set to.
   *
   * @return String The configured "def_key" property of the current authentication configuration
   * @throws SecurityException No authentication configuration was found or it could not be initialized.
   */
  private String getUserDefKey() throws SecurityException
  {
    String defKey = null;

    try
    {
      HttpAuthConfig authConfig = HttpAuthConfig.getInstance(_authType);
      if (authConfig == null)
      {
        throw new SecurityException(ExternalUserAccount.this.ERROR_CONFIG);
      }
      BbServiceManager.getLogService().logDebug("Current authentication type: " + _authType);
      BbServiceManager.getLogService().logDebug("Current authentication configuration: " + authConfig);
      defKey = (String)authConfig.getProperty(AUTH_PROPS_DEF_KEY);
    }
    catch (InitializationException ie)
    {
      throw new SecurityException(_bundle.getString("external_user_account.error.init"));
    }

    return defKey;

  }  // End of method getUserDefKey()


  /**
   * Searches the Blackboard database for the Blackboard User variable
   * that matches where the "external user key" variable matches the string that
   * was passed to this class.
   *
   * @return User     The Blackboard User variable that was found or null.
   * @throws PersistenceException if there was a data access error or the user definition key is not supported.
   */
  public User getAssociatedBbUser() throws PersistenceException
  {
    User associatedUser = null;

    if (StringUtil.isEmpty(_externalId))
    {
      BbServiceManager.getLogService().logDebug("Cannot proceed with search for associated Blackboard user; no REMOTE_USER external id was provided for the search.");
      return associatedUser;
    }

    String searchValue = _externalId.toLowerCase();
    try
    {
      UserDbLoader userLoader = UserDbLoader.Default.getInstance();

      if ("BatchUid".equals(_userDefKey))
      {
        BbServiceManager.getLogService().logDebug("Searching for Blackboard user with batch_uid set to: " + _externalId);
        associatedUser = userLoader.loadByBatchUid(_externalId);
        BbServiceManager.getLogService().logDebug("Located Blackboard user: " + associatedUser.getUserName() + " with batch_uid set to: " + _externalId);
      }
      else if (USER_REGISTRY_KEY.equals(_userDefKey))
      {
        associatedUser = AuthDbUtil.getUserForRemoteUserKey(_externalId);
      }
      else
      {
        throw new PersistenceException(ExternalUserAccount.this.ERROR_SCHEMA);
      }
    }
    catch (KeyNotFoundException ke)
    {
      // If a key is not found, then trap this exception and do nothing.
      // The key either does not exist yet or does not need to be created.
      BbServiceManager.getLogService().logDebug("Did not find Blackboard user using search value: " + searchValue);
    }

    return associatedUser;

  }  // End of method getAssociatedBbUser()


  /**
   * Returns the username of the Blackboard user that is currently associated with the current connection.
   *
   * @return String   The username that was found or null.
   */
  public String getUserName()
  {
    return _userName;

  }  // End of method getUserName()


  /**
   * Returns true if there is a currently an association between the external
   * user ID variable and some Blackboard user account, false otherwise.
   *
   * @return boolean  See description above.
   */
  public boolean isAssociatedWithBbUser()
  {
    return isAssociatedWithBbUser(_userName);

  }  // End of method isAssociatedWithBbUser()


  /**
   * Returns true if there is a currently an association between the external
   * user ID variable and some Blackboard user account, false otherwise.
   *
   * @param userName  The username to test for; an empty username is never associated.
   * @return boolean  See description above.
   */
  public boolean isAssociatedWithBbUser(String userName)
  {
    if (StringUtil.isEmpty(userName))
    {
      return false;
    }

    // Determine if this userId was already previously associated with this
    // user's account connection.
    boolean isAssociated = false;
    User associatedUser = null;

    try
    {
      associatedUser = this.getAssociatedBbUser();
    }
    catch (PersistenceException pe)
    {
      // Consume any PersistenceException thrown by getAssociatedBbUser() -- we are interested only in a boolean return
    }

    isAssociated = associatedUser != null && associatedUser.getId() != null;

    return isAssociated;

  }  // End of method isAssociatedWithBbUser(String)


  /**
   * Ensures that there is an appropriate association between the external user
   * ID provided to the constructor of this class and the current username that
   * is associated with this session.
   *
   * @return String                 The current Blackboard username unless an exception occurs.
   * @throws PersistenceException if the user could not be created or associated.
   * @throws SecurityException if the ID is too short, access is denied, or the
   * account management option is not valid.
   */
  public String associateWithBbUser() throws PersistenceException, SecurityException
  {
    // If this user is already associated, there is no need to proceed -- simply return
    if (isAssociatedWithBbUser())
    {
      return _userName;
    }

    // Verify the size of the params
    if (StringUtil.notEmpty(_externalId))
    {
      if (_externalId.length() < NUM_ID_CHARS) { throw new SecurityException(ERROR_MINLENGTH); }
    }

    // Apply appropriate actions given the configured account management option
    if (isAutoPopulate())
    {
      return doAutoPopulate();
    }
    else if (isReconcileAccount())
    {
      return doReconcileAccount();
    }
    else if (isDeny())
    {
      return doDeny();
    }

    // Reached only if the account management option is none of the options handled above.
    throw new SecurityException(ERROR_INVALID);

  }  // End of method associateWithBbUser()


  /**
   * Return true if the current account management option is set for auto-populate; false otherwise.
   *
   * @return boolean See description above.
   */
  public boolean isAutoPopulate()
  {
    return (_accountMgmtOption != null && _accountMgmtOption.isCreate());

  }  // End of method isAutoPopulate()


  /**
   * Creates a Blackboard user whose username and batch_uid are the external
   * REMOTE_USER id, and adds a "remote_user" entry for it to the user registry.
   *
   * @return String The username of the user that was created unless an exception occurs.
   * @throws PersistenceException if the user could not be persisted or associated.
   */
  private String doAutoPopulate() throws PersistenceException, SecurityException
  {
    Id userId = null;

    UserDbPersister userPersister = UserDbPersister.Default.getInstance();

    User user = new User();
    user.setUserName(_externalId);
    user.setBatchUid(_externalId);
    user.setGivenName("Blackboard");
    user.setFamilyName("User");
    user.setEmailAddress("bb-user@university.example");
    user.setPassword(randomPassword());

    try
    {
      userPersister.persist(user);
      userId = user.getId();
    }
    catch (Exception e) { throw new PersistenceException(ERROR_PERSIST, e); }

    try
    {
      UserRegistryDbUtil.insertUserRegistryEntry(userId, "remote_user", _externalId.toLowerCase());
    }
    catch (Exception e){ throw new PersistenceException(ERROR_ASSOC_FAILED); }

    _userName = user.getUserName();
    _needsUpdating = false;

    return _userName;

  }  // End of method doAutoPopulate()


  /**
   * Returns a random 32-character uppercase hexadecimal value for a new account's password.
   *
   * @return String See description above.
   */
  private static String randomPassword()
  {
    byte[] bytes = new byte[16];
    new SecureRandom().nextBytes(bytes);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
    }
    return sb.toString().toUpperCase();
  }


  /**
   * Get the attribute for the new user to flag them as "needing updating."
   *
   * @return boolean The value of the needs updating attribute.
   */
  public boolean getNeedsUpdating()
  {
    return _needsUpdating;

  }  // End of method getNeedsUpdating()


  /**
   * Returns true if the current installation option is set to deny access to
   * existing Blackboard users that are not associated with a remote user; false otherwise.
   *
   * @return boolean See description above.
   */
  public boolean isDeny()
  {
    return (_accountMgmtOption != null && _accountMgmtOption.isDeny());

  }  // End of method isDeny()


  /**
   * Retrieves the current Blackboard username that was associated with this session.
   *
   * @return String The current Blackboard username.
   * @throws SecurityException if no Blackboard user is associated.
   */
  private String doDeny() throws PersistenceException, SecurityException
  {
    // In this case, if the associated username exists, this user may login but
    // if this user is not already associated, do not allow an username to be
    // associated with this remoteUserKey
    if (! isAssociatedWithBbUser())
    {
      throw new SecurityException(ERROR_DENY);
    }

    return _userName;

  }  // End of method doDeny()


  /**
   * Returns true if the current account management option is set to reconcile
   * existing Blackboard accounts; false otherwise.
   *
   * @return boolean See description above.
   */
  public boolean isReconcileAccount()
  {
    return (_accountMgmtOption != null && _accountMgmtOption.isReconcile());

  }  // End of method isReconcileAccount()


  /**
   * Associates the current Blackboard username with the external id, either by
   * setting its batch_uid or by adding a "remote_user" user registry entry,
   * depending on the user definition key.
   *
   * @return String The current Blackboard username, or null if there is none.
   * @throws PersistenceException if the user is the guest account or the association failed.
   */
  private String doReconcileAccount() throws PersistenceException, SecurityException
  {
    if (_userName == null)
    {
      return null;
    }
    else if ("guest".equals(_userName))
    {
      throw new PersistenceException(ERROR_GUEST);
    }

    UserDbLoader userLoader = UserDbLoader.Default.getInstance();
    UserDbPersister userPersister = UserDbPersister.Default.getInstance();

    User associatedUser = userLoader.loadByUserName(_userName);
    Id userId = associatedUser.getId();

    // Associate the userId with the remote_user key
    try
    {
      if ("BatchUid".equals(_userDefKey))
      {
        associatedUser.setBatchUid(_externalId);
        userPersister.persist(associatedUser);
      }
      else if (USER_REGISTRY_KEY.equals(_userDefKey))
      {
        // Add the entry to the userRegistry
        try
        {
          UserRegistryDbUtil.insertUserRegistryEntry(userId, "remote_user", _externalId.toLowerCase());
        }
        catch (Exception e)
        {
          throw new PersistenceException(ERROR_ASSOC_FAILED);
        }
      }
    }
    catch (Exception e)
    {
      // Any failure while associating is reported as an update error.
      throw new PersistenceException(ERROR_UPDATE, e);
    }
    return _userName;

  }  // End of method doReconcileAccount()


  static Class bundleManagerClass;
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}  // End of class ExternalUserAccount
