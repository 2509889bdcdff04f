package blackboard.db;

/**
 * Constant values used by the connection pooling facilities
 *
 */
public interface CIConstants
{

  /**
   * JDBC pool url
   */
  final static String JDBC_URL = "jdbc:weblogic:pool:BB50";

  /*
   * Class to load from startup
   */
  final static String JDBC_DRIVER ="weblogic.jdbc.pool.Driver";

  /**
   * Property that tells the CI what driver to load
   */
  final static String CFG_JDBC_DRIVER = "conmgr.jdbc.driver";

  /**
   * Property that tells the CI what URL to use for it's connections
   */
  final static String CFG_JDBC_URL = "conmgr.jdbc.url";

  /**
   * JDBC user name property
   */
  final static String CFG_JDBC_USER = "conmgr.jdbc.user";

  /**
   * JDBC password propertu
   */
  final static String CFG_JDBC_PWD = "conmgr.jdbc.pwd";

  /**
   * key to get the name of the data source to persist to the db at
   */
  final static String CFG_DATA_PROPERTY_KEY = "data.source.key";

  /**
   * key to get the data delimiter
   */
  final static String CFG_DELIMETER_PROPERTY_KEY = "data.delimeter";

  /**
   * key to get the number of times to absorbe an error before exit
   */
  final static String CFG_MAXIMUM_ERROR_KEY = "max.error.count";

  /**
   * key to get the length of time to wait between checks
   * for events/logs to commit
   */
  final static String CFG_WAIT_LENGTH = "wait.length";

  // Application constants

  /**
   * True for DB queries.
   */
  final static String TRUE = "Y";

  /**
   * False for DB queries.
   */
  final static String FALSE = "N";

  /**
   * Config property with auth imple class name
   */
  final static String CFG_AUTH_IMPL_CLASS = "auth_impl_class";

  /**
   * Should Tokens be user for authentication?
   */
  final static String CFG_AUTH_USE_CHALLENGE = "auth_use_challenge";

  /**
   * URL to page used to gather login credentials.
   */
  final static String CFG_LOGIN_URL = "url_to_login";

  /**
   * Default value for login URL in case this value is not set
   */
  final static String DEF_LOGIN_URL = "/webapps/login";

  /**
   * Saving the actual login page view URI seperate from the action URL
   */
  final static String CFG_LOGIN_URI = "login_page_uri";

  /**
   * The default login page
   */
  final static String DEF_LOGIN_URI = "login.jsp";

  /**
   * URL to page used to for a logout.
   */
  final static String CFG_LOGOUT_URL = "url_to_logout";

  /**
   * Default value for logout URL in case this value is not set
   */
  final static String DEF_LOGOUT_URL = "/webapps/login?action=logout";

  /**
   * The actual logout view page URI we are forwared too
   */
  final static String CFG_LOGOUT_URI = "logout_page_uri";


  /**
   * The actual logout view page URI we are forwared too
   */
  final static String DEF_LOGOUT_URI = "/webapps/login?action=logout";


  /**
   * The url that reconciles your account.
   */
  final static String CFG_RECONCILE_ACCT_URL = "url_to_reconcile_acct";

  /**
   * The url that reconciles your account.
   */
  final static String DEF_RECONCILE_ACCT_URL = "/webapps/login?action=reconcile";

  /**
   * The actual reconcile account page URI we are forwared too
   */
  final static String CFG_RECONCILE_ACCT_URI = "reconcile_acct_page_uri";

  /**
   * The actual default reconcile account page URI that we post to
   */
  final static String DEF_RECONCILE_ACCT_URI = "reconcile-account.jsp";


  /**
   * The actual path to the courses directories
   */
  final static String CFG_PATH_TO_COURSES = "path_to_courses";

  /**
   * The actual path to the apps and blackboard directories
   */
  final static String CFG_PATH_TO_ROOT = "path_to_root";

  /**
   * Path to the session key folder with out the user/ or jobs/
   */
  final static String CFG_PATH_TO_SESSION = "path_to_session";

  /**
   * The actual path to the trash directory
   */
  final static String CFG_PATH_TO_TRASH = "path_to_trash";

  /**
   * Path to TAR executable
   */
  final static String CFG_PATH_TO_TAR = "path_to_tar";

  /**
   * Path to gzip executable
   */
  final static String CFG_PATH_TO_GZIP = "path_to_gzip";

  /**
   * License type
   */
  final static String CFG_LICENSE_TYPE = "license_type";

  /**
   *  Session type
   */
  final static String CFG_SESSION_TYPE = "session_type";

  /**
   * create an account for non-found logins
   */
  final static String CFG_ALLOW_GTWY_ACCT_CRT = "allow_gateway_account_creation";

  /**
   * allow creation of an account if not found
   */
  final static String CFG_OVR_ALLOW_CRT_ACCT = "ovr_allow_create_account";

  /**
   * institution variable for bbconfig view to denote if "lost password" log ins are allowed for this institution.
   */
  final static String CFG_LOST_PWD_ENABLED = "inst_lost_password_ind";

  /**
   * allow guest access
   */

  final static String CFG_ALLOW_GUEST = "ovr_allow_guest";

  /**
   * provides the name of the authentication type
   */
  final static String CFG_AUTH_TYPE = "bbconfig.auth.type";

  /**
   * provides the name of the authentication implementation class
   */
  final static String DEF_AUTH_IMPL_CLASS = "blackboard.security.BaseAuthenticationModule";

  /**
   * Provides common authentication facility for an application -- used in combination with authentication.properties
   */
  final static String CFG_AUTH_PROPS_FILE = "authentication.properties";

  // License Values

  /**
   * License type for MySql Course Management System
   */
  final static int LIC_MY_SQL_CMS = 10;

  /**
   * License type for Microsoft Sql Course Management System
   */
  final static int LIC_MS_SQL_CMS = 20;

  /**
   * License type for Oracle Course Management System
   */
  final static int LIC_ORACLE_CMS = 30;

  /**
   * License type for Microsoft Sql Enterprise Edition
   */
  final static int LIC_MS_SQL_EE = 40;

  /**
   * License type for Oracle Enterprise Edition
   */
  final static int LIC_ORACLE_EE = 50;

  /**
   * License type for Microsoft Sql Enterprize Enterprize Edition
   */
  final static int LIC_MS_SQL_EEE = 60;

  /**
   * License type for Oracle Enterprize Enterprize Edition
   */
  final static int LIC_ORACLE_EEE = 70;

  /**
   * License type for Oracle Course Management System: High Availability
   */
  final static int LIC_ORACLE_CMS_HA = 80;

  /**
   * License type for Oracle Enterprize Edition: High Availability
   */
  final static int LIC_ORACLE_EE_HA = 90;

  /**
   * License type for Oracle Enterprize Enterprize Edition : High Availability
   */
  final static int LIC_ORACLE_EEE_HA = 100;

  // Request Singleton Keys

  /**
   * URL token passed to session
   */
  final static String TKN_SESSION = "bb.ci.session";

  /**
   * URL token passed to challenge authenticator
   */
  final static String TKN_CHALLENGE = "one_time_token";

  // Cookie keys

  /**
   * Where the session ID name is stored in the cookie
   */
  final static String COOKIE_SESSION_NAME = "SESSION_ID:";

  // Session value keys

  /**
   * Key to MD5 value in session object
   */
  final static String SESSKEY_MD5 = "md5";

  /**
   * Key to usename in session object
   */
  final static String SESSKEY_USER_ID = "user_id";

  /**
   * Key to pk1 in session object
   */
  final static String SESSKEY_PK1 = "user_id_pk1";

  /**
   * Key to sos pk2 in session object
   */
  final static String SESSKEY_SOS_PK2 = "user_id_sos_id_pk2";

  /**
   * Domain used for creating a remote account to remote server.
   */
  final static String REMOTE_DOMAIN = "remote.access.domain";

  /**
   * Password used for creating a remote account to remote server.
   */
  final static String REMOTE_PASSWORD = "remote.access.password";

  // Config datasource section keys

  /**
   * If set to true, then cache the connection obtained from the pool using the data source lookup key
   * and use the cached value if available.
   */

  final static String CACHE_CONNECTION = "cache-connection";

  /**
   * Key to the cached connection
   */
  final static String CONNECTION = "connection";

  /**
   * Initial ref count value for the cached connection
   */
  final static String CON_REF_COUNT = "connection-ref-count";


  /**
   * If set to true, the code that obtains connection using lookup will record the call as well as the caller so that the nested calls can be tracked.
   * This is primarily for debugging. Defaults to false.
   */
  final static String TRACE_NESTED_CONS = "trace-nested-connections";


  /**
   * Key to flag for CI tracing
   */
  final static String TRACE_FLAG = "trace-flag";

} // END Class CIConstants
