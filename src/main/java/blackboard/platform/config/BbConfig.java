/*
 * Collects, as public string constants, the property names for an installation's settings, so code
 * refers to each setting by constant rather than by literal text. Names under the bbconfig prefix
 * cover paths, web, application, mail and collabserver hosts, the database, Windows and Unix
 * specifics, administrator and institution details, Tomcat memory sizes, proxy and security. Names
 * under antargs.default cover vi databases, default user password MD5 values and the vi report
 * user. The only non-final member is ENCODING, a mutable default of ISO-8859-1.
 */
package blackboard.platform.config;

/**
 * Supported configuration properties.
 */
public class BbConfig
{
	/** The set of configured properties for the blackboard installation */
	public static final String BASEDIR = "bbconfig.basedir";
	/**
	 * Editing any of these strings changes which property every reader of the constant looks up,
	 * so each value must stay in step with the property files that define it.
	 */
	public static final String JAVA_HOME = "bbconfig.java.home";
	public static final String LIBRARY_VERSION = "bbconfig.library.version";
	public static final String AUTH_TYPE = "bbconfig.auth.type";
	/**
	 * Web server host, character set and port live under bbconfig.webserver; the outbound proxy
	 * key further down shares this prefix.
	 */
	public static final String WEBSERVER_FULLHOSTNAME = "bbconfig.webserver.fullhostname";
	public static final String WEBSERVER_CHARSET = "bbconfig.webserver.charset";
	public static final String WEBSERVER_PORTNUMBER = "bbconfig.webserver.portnumber";
	/**
	 * Application server keys share the bbconfig.appserver prefix, including the thread-count pair
	 * documented below.
	 */
	public static final String APPSERVER_FULLHOSTNAME = "bbconfig.appserver.fullhostname";
	public static final String APPSERVER_MACHINENAME = "bbconfig.appserver.machinename";
    /** The total number of threads allocated to Bb for servicing of Web requests */
    public static final String APPSERVER_MAXTHREADS = "bbconfig.appserver.maxthreads";
    /** The number of threads initially commissioned to support Bb Web requests at startup */
    public static final String APPSERVER_MINTHREADS = "bbconfig.appserver.minthreads";    
	public static final String APPSERVER_DOMAINNAME = "bbconfig.appserver.domainname";
	public static final String APPSERVER_PORTNUMBER = "bbconfig.appserver.portnumber";
	public static final String SMTPSERVER_HOSTNAME = "bbconfig.smtpserver.hostname";
	/**
	 * The collabserver keys each end in .default, and its port is split into separate TCP, HTTP
	 * and SSL keys.
	 */
	public static final String COLLABSERVER_FULLHOSTNAME_DEFAULT =
		"bbconfig.collabserver.fullhostname.default";
	public static final String COLLABSERVER_PORTNUMBER_TCP_DEFAULT =
		"bbconfig.collabserver.portnumber.tcp.default";
	public static final String COLLABSERVER_PORTNUMBER_HTTP_DEFAULT =
		"bbconfig.collabserver.portnumber.http.default";
	public static final String COLLABSERVER_PORTNUMBER_SSL_DEFAULT =
		"bbconfig.collabserver.portnumber.ssl.default";
	/**
	 * Database keys nest as bbconfig.database.bbadmin.machine for the host and
	 * bbconfig.database.bbadmin.db for the database itself.
	 */
	public static final String DATABASE_TYPE = "bbconfig.database.type";
	public static final String DATABASE_BBADMIN_MACHINE_MACHINENAME =
		"bbconfig.database.bbadmin.machine.machinename";
	public static final String DATABASE_BBADMIN_MACHINE_FULLHOSTNAME =
		"bbconfig.database.bbadmin.machine.fullhostname";
	public static final String DATABASE_BBADMIN_MACHINE_INSTANCENAME =
		"bbconfig.database.bbadmin.machine.instancename";
	/**
	 * This key and the db password key name password properties; the constants hold only the
	 * property names, never the passwords themselves.
	 */
	public static final String DATABASE_BBADMIN_MACHINE_SYSTEMUSERPASSWORD =
		"bbconfig.database.bbadmin.machine.systemuserpassword";
	public static final String DATABASE_BBADMIN_MACHINE_PORTNUMBER =
		"bbconfig.database.bbadmin.machine.portnumber";
	public static final String DATABASE_BBADMIN_DB_NAME = "bbconfig.database.bbadmin.db.name";
	public static final String DATABASE_BBADMIN_DB_PASSWORD =
		"bbconfig.database.bbadmin.db.password";
	public static final String DATABASE_BBADMIN_DB_DATADIR =
		"bbconfig.database.bbadmin.db.datadir";
	/**
	 * Unlike its neighbours, this key sits under bbconfig.database.local rather than the bbadmin
	 * branch.
	 */
	public static final String DATABASE_LOCAL_ORACLE_HOME =
		"bbconfig.database.local.oracle.home";
	/**
	 * The .win suffix marks Windows variants, mirroring JAVA_HOME_WIN and BASEDIR_WIN below.
	 */
	public static final String DATABASE_BBADMIN_DB_MSSQL_LOGDIR_WIN =
		"bbconfig.database.bbadmin.db.mssql.logdir.win";
	public static final String DATABASE_BBADMIN_DB_DATADIR_WIN =
		"bbconfig.database.bbadmin.db.datadir.win";
    /**
     * Oracle-specific keys keep the bbadmin machine and db branches, adding an oracle segment.
     */
    public static final String DATABASE_BBADMIN_MACHINE_ORACLE_INSTANCENAMETYPE =
    	"bbconfig.database.bbadmin.machine.oracle.instancenametype";
    public static final String DATABASE_BBADMIN_DB_ORACLE_INDEXDIR =
    	"bbconfig.database.bbadmin.db.oracle.indexdir";
    
    // Windows-specific properties
	public static final String JAVA_HOME_WIN = "bbconfig.java.home.win";
	public static final String BASEDIR_WIN = "bbconfig.basedir.win";

	// Unix-specific properties
	public static final String UNIX_USERNAME = "bbconfig.unix.username";
	public static final String UNIX_MODPERLPORT = "bbconfig.unix.modperlport";
	public static final String UNIX_SENDMAIL_PATH = "bbconfig.unix.sendmail.path";

	// Property for configuring perl trace
	public static final String PERL_TRACELEVEL = "bbconfig.perl.tracelevel";

	/**
	 * Administrator contact keys; the institution keys that follow share the bbconfig.inst prefix.
	 */
	public static final String ADMIN_NAME = "bbconfig.admin.name";
	public static final String ADMIN_EMAIL = "bbconfig.admin.email";

	public static final String INST_NAME = "bbconfig.inst.name";
	public static final String INST_CITY = "bbconfig.inst.city";
	public static final String INST_STATE = "bbconfig.inst.state";
	public static final String INST_ZIP = "bbconfig.inst.zip";
	public static final String INST_COUNTRY = "bbconfig.inst.country";
	public static final String INST_TYPE = "bbconfig.inst.type";
	public static final String INST_LEVEL = "bbconfig.inst.level";

	public static final String ORACLE_CLIENT_DRIVERTYPE =
		"bbconfig.oracle.client.drivertype";

	public static final String OS_FILE_SEPARATOR = "bbconfig.os.file.separator";
	public static final String OS_PATH_SEPARATOR = "bbconfig.os.path.separator";

	// antargs.default.vi.<entity> properties

	public static final String DATABASE_VI_DB_NAME = "antargs.default.vi.db.name";
	/**
	 * From here the keys use the antargs.default prefix instead of bbconfig, so they sit in a
	 * separate part of the property namespace.
	 */
	public static final String DATABASE_VI_DB_PASSWORD = "antargs.default.vi.db.password";

	public static final String ANTARGS_DEFAULT_VI_STATS_DB_NAME =
		"antargs.default.vi.stats.db.name";
	public static final String ANTARGS_DEFAULT_VI_STATS_DB_PASSWORD =
		"antargs.default.vi.stats.db.password";

	/**
	 * The four default-user password keys, for administrator, guest, integration and rootadmin,
	 * each end in .md5.
	 */
	public static final String ANTARGS_DEFAULT_USERS_ADMINISTRATOR_PASSWORD_MD5
		= "antargs.default.users.administrator.password.md5";

	public static final String ANTARGS_DEFAULT_USERS_GUEST_PASSWORD_MD5
		= "antargs.default.users.guest.password.md5";

	public static final String ANTARGS_DEFAULT_USERS_INTEGRATION_PASSWORD_MD5
		= "antargs.default.users.integration.password.md5";

	public static final String ANTARGS_DEFAULT_USERS_ROOTADMIN_PASSWORD_MD5
		= "antargs.default.users.rootadmin.password.md5";

	/**
	 * Heap and stack size keys for Tomcat return to the bbconfig prefix although they follow the
	 * antargs keys.
	 */
	public static final String MIN_HEAPSIZE_TOMCAT = "bbconfig.min.heapsize.tomcat";
	public static final String MAX_HEAPSIZE_TOMCAT = "bbconfig.max.heapsize.tomcat";
	public static final String MAX_STACKSIZE_TOMCAT = "bbconfig.max.stacksize.tomcat";

	public static final String ANTARGS_DEFAULT_VI_REPORT_USER_NAME =
		"antargs.default.vi.reports.user.name";
	public static final String ANTARGS_DEFAULT_VI_REPORT_USER_PASSWORD =
		"antargs.default.vi.report.user.password";

	/* Outbound proxy URL */
	public static final String WEBSERVER_OUTBOUNDPROXY_URL =
		"bbconfig.webserver.outboundproxy.url";

	/* SMTP connection type */
	public static final String SMTPSERVER_CONNECTIONTYPE =
		"bbconfig.smtpserver.connectiontype";

	/* Security Config */
	public static final String SECURITY_PROVIDER =
		"bbconfig.security.provider";    

	/** Default encoding */
	public static String ENCODING = "ISO-8859-1";
}
