package blackboard.platform.security.authentication;

import blackboard.base.BbEnum;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

/**
 * Enumerates the possible actions to take for external account management.
 */
public class ExternalAccountManagementOption extends BbEnum{

	/**
	 * Key for the property holding the external account management option.
	 */
	public static final String AUTH_PROPS_KEY_USER_ACCOUNT = "user_account";

	/**
	 * Property value used to indicate that an existing Blackboard user has a perpetual relationship with an external user. 
	 */
	public static final String USER_ACCOUNT_RECONCILE = "reconcile";

	/**
	 * Property value used to indicate that Blackboard user accounts should be created on demand when the user successfully authenticates through an external login source. 
	 */
	public static final String USER_ACCOUNT_AUTO_POPULATE = "create";

	/**
	 * Property value used to indicate that only authentication credentials should be checked and Blackboard user accounts should not be created on demand when the user successfully authenticates through an external login source. 
	 */
	public static final String USER_ACCOUNT_DENY = "deny";

	/**
	 * Represents the external account management statement "create" - authentication causes a user account to be auto-populated if one does not exist.
	 * 
	 */
	public static final ExternalAccountManagementOption CREATE = new ExternalAccountManagementOption("create");

	/**
	 * Represents the external account management statement "deny" - authentication does not result in <br>
	 * 
	 * a new user account.
	 * 
	 */
	public static final ExternalAccountManagementOption DENY = new ExternalAccountManagementOption("deny");

	/**
	 * Represents the external account management statement "reconcile" - authentication attempts are checked
	 * against the internal user accounts.
	 *
	 * To authenticate, users need to provide internal access credentials.<br>
	 * <br>
	 * Upon initial authentication against internal accounts, future authentication is then performed strictly
	 * by the external authentication source<br>
	 * <br>
	 */
	public static final ExternalAccountManagementOption RECONCILE = new ExternalAccountManagementOption("reconcile");

	static Class externalAccountManagementOptionClass;
	static Class bundleManagerClass;

	private ExternalAccountManagementOption(String enumFieldName) {
		super(enumFieldName);
	}

	/**
	 * Retrieves the values of this enum
	 * 
	 * @return the values of this enum
	 */
	public static ExternalAccountManagementOption[] getValues() {
		return (ExternalAccountManagementOption[]) BbEnum.getValues(externalAccountManagementOptionClass == null ? externalAccountManagementOptionClass = classForName("blackboard.platform.security.authentication.ExternalAccountManagementOption") : externalAccountManagementOptionClass);
	}

	/**
	 * Retrieves the the specified enum constant.
	 * 
	 * @param fieldNameString
	 *            the field name of the constant
	 * @return the matching constant
	 * @throws IllegalArgumentException
	 *             if no constant matches the field name
	 */
	public static ExternalAccountManagementOption fromFieldName(String fieldNameString) throws IllegalArgumentException {
		return (ExternalAccountManagementOption) BbEnum.fromFieldName(fieldNameString, externalAccountManagementOptionClass == null ? externalAccountManagementOptionClass = classForName("blackboard.platform.security.authentication.ExternalAccountManagementOption") : externalAccountManagementOptionClass);
	}

	/**
	 * Retrieves the user_account property of the installed authentication configuration.
	 * 
	 * @return The enum representing the user_account property.
	 */
	public static ExternalAccountManagementOption getInstalledInstance() {
		BundleManager bundleMgr = (BundleManager) BbServiceManager.safeLookupService(bundleManagerClass == null ? bundleManagerClass = classForName("blackboard.platform.intl.BundleManager") : bundleManagerClass);
		BbResourceBundle bundle = bundleMgr.getBundle("security");
		String ERROR = bundle.getString("external_actmgmt.error");
		ExternalAccountManagementOption option = null;
		HttpAuthConfig authConfig = null;
		try {
			authConfig = HttpAuthConfig.getInstalledInstance();
		} catch (Exception e) {
			BbServiceManager.getLogService().logError(ERROR, e);
		}
		if (authConfig == null) {
			throw new RuntimeException(ERROR);
		}
		String strOption = (String) authConfig.getProperty(AUTH_PROPS_KEY_USER_ACCOUNT);
		option = ExternalAccountManagementOption.fromFieldName(strOption);
		return option;
	}

	/**
	 * isReconcile
	 * 
	 * @return boolean
	 */
	public boolean isReconcile() {
		return RECONCILE.equals(this);
	}

	/**
	 * isDeny
	 * 
	 * @return boolean
	 */
	public boolean isDeny() {
		return DENY.equals(this);
	}

	/**
	 * isCreate
	 * 
	 * @return boolean
	 */
	public boolean isCreate() {
		return CREATE.equals(this);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
