/*
 * Holds the string keys under which build configuration values are looked up, plus one charset
 * name; it has no state and no behavior. Setting keys start with "bbconfig.", and default values
 * taken from build arguments start with "antargs.default.". Keys ending in ".win" name Windows
 * variants of the setting beside them. Lookups match the text exactly, so changing a key's value
 * breaks every place that defines or reads that key.
 */
package blackboard.buildutils;

/**
 * constants used as keys to access build configuration values.
 **/

public class BbConfig
{
   /**
    * Most constant names are the key with its prefix dropped, upper-cased, and with dots turned
    * into underscores. For example, "bbconfig.admin.email" becomes ADMIN_EMAIL. A few shorten or
    * expand parts, such as BB60 for "bb_60" and LIGHTWEIGHTCHAT for "lwchat".
    */
   public static final String ADMIN_EMAIL = "bbconfig.admin.email";
   public static final String ADMIN_NAME = "bbconfig.admin.name";
   /**
    * The antargs.default keys share a prefix distinct from the bbconfig keys, so they form a
    * separate set of lookups.
    */
   public static final String ANTARGS_DEFAULT_USERS_ADMINISTRATOR_PASSWORD_MD5 = "antargs.default.users.administrator.password.md5";
   public static final String ANTARGS_DEFAULT_USERS_GUEST_PASSWORD_MD5 = "antargs.default.users.guest.password.md5";
   public static final String ANTARGS_DEFAULT_USERS_INTEGRATION_PASSWORD_MD5 = "antargs.default.users.integration.password.md5";
   public static final String ANTARGS_DEFAULT_USERS_ROOTADMIN_PASSWORD_MD5 = "antargs.default.users.rootadmin.password.md5";
   public static final String ANTARGS_DEFAULT_VI_DB_NAME = "antargs.default.vi.db.name";
   public static final String ANTARGS_DEFAULT_VI_DB_PASSWORD = "antargs.default.vi.db.password";
   public static final String ANTARGS_DEFAULT_VI_REPORT_USER_NAME = "antargs.default.vi.report.user.name";
   public static final String ANTARGS_DEFAULT_VI_REPORT_USER_PASSWORD = "antargs.default.vi.report.user.password";
   public static final String ANTARGS_DEFAULT_VI_STATS_DB_NAME = "antargs.default.vi.stats.db.name";
   public static final String ANTARGS_DEFAULT_VI_STATS_DB_PASSWORD = "antargs.default.vi.stats.db.password";
   /**
    * Server keys follow the pattern bbconfig.<server>.<setting>; service account, password and
    * start type exist only as Windows (.win) keys.
    */
   public static final String APPSERVER_DOMAINNAME = "bbconfig.appserver.domainname";
   public static final String APPSERVER_FULLHOSTNAME = "bbconfig.appserver.fullhostname";
   public static final String APPSERVER_MACHINENAME = "bbconfig.appserver.machinename";
   public static final String APPSERVER_MAXTHREADS = "bbconfig.appserver.maxthreads";
   public static final String APPSERVER_MINTHREADS = "bbconfig.appserver.minthreads";
   public static final String APPSERVER_PORTNUMBER = "bbconfig.appserver.portnumber";
   public static final String APPSERVER_SERVICE_ACCOUNT_WIN = "bbconfig.appserver.service.account.win";
   public static final String APPSERVER_SERVICE_PASSWORD_WIN = "bbconfig.appserver.service.password.win";
   public static final String APPSERVER_SERVICE_STARTTYPE_WIN = "bbconfig.appserver.service.starttype.win";
   public static final String AUTH_TYPE = "bbconfig.auth.type";
   /**
    * AddWin32RegistryValTask reads the value under BASEDIR as the root for its script directory
    * and interpreter path. BASEDIR_WIN is a separate key and is not derived from it.
    */
   public static final String BASEDIR = "bbconfig.basedir";
   public static final String BASEDIR_WIN = "bbconfig.basedir.win";
   public static final String COLLABSERVER_HTTP_WRITETHREADS = "bbconfig.collabserver.http.writethreads";
   public static final String COLLABSERVER_FULLHOSTNAME_DEFAULT = "bbconfig.collabserver.fullhostname.default";
   public static final String COLLABSERVER_LIGHTWEIGHTCHAT_WORKERTHREADS = "bbconfig.collabserver.lwchat.workerthreads";
   public static final String COLLABSERVER_PORTNUMBER_HTTP_DEFAULT = "bbconfig.collabserver.portnumber.http.default";
   public static final String COLLABSERVER_PORTNUMBER_SSL_DEFAULT = "bbconfig.collabserver.portnumber.ssl.default";
   public static final String COLLABSERVER_PORTNUMBER_TCP_DEFAULT = "bbconfig.collabserver.portnumber.tcp.default";
   public static final String COLLABSERVER_RUN_ON_LOCALHOST = "bbconfig.collabserver.run.on.localhost";
   public static final String COLLABSERVER_SERVICE_ACCOUNT_WIN = "bbconfig.collabserver.service.account.win";
   public static final String COLLABSERVER_SERVICE_PASSWORD_WIN = "bbconfig.collabserver.service.password.win";
   public static final String COLLABSERVER_SERVICE_STARTTYPE_WIN = "bbconfig.collabserver.service.starttype.win";
   public static final String COLLABSERVER_TCP_WRITETHREADS = "bbconfig.collabserver.tcp.writethreads";
   public static final String COLLABSERVER_VIRTUALCHAT_WORKERTHREADS = "bbconfig.collabserver.vchat.workerthreads";
   /**
    * Database keys put the database name between "database." and the setting, e.g.
    * bbconfig.database.bbstats.db.timeout. The same pool-size suffixes repeat for bb_60, bbadmin
    * and bbstats.
    */
   public static final String DATABASE_BB60_DB_MAXPOOLSIZE = "bbconfig.database.bb_60.db.maxpoolsize";
   public static final String DATABASE_BB60_DB_MINPOOLSIZE = "bbconfig.database.bb_60.db.minpoolsize";
   public static final String DATABASE_BB60_DB_MSSQL_INITPOOLSIZE = "bbconfig.database.bb_60.db.mssql.initpoolsize";
   public static final String DATABASE_BB60_DB_TIMEOUT = "bbconfig.database.bb_60.db.timeout";
   public static final String DATABASE_BBADMIN_DB_DATADIR = "bbconfig.database.bbadmin.db.datadir";
   public static final String DATABASE_BBADMIN_DB_DATADIR_WIN = "bbconfig.database.bbadmin.db.datadir.win";
   public static final String DATABASE_BBADMIN_DB_MAXPOOLSIZE = "bbconfig.database.bbadmin.db.maxpoolsize";
   public static final String DATABASE_BBADMIN_DB_MINPOOLSIZE = "bbconfig.database.bbadmin.db.minpoolsize";
   public static final String DATABASE_BBADMIN_DB_MSSQL_INITPOOLSIZE = "bbconfig.database.bbadmin.db.mssql.initpoolsize";
   public static final String DATABASE_BBADMIN_DB_MSSQL_LOGDIR_WIN = "bbconfig.database.bbadmin.db.mssql.logdir.win";
   public static final String DATABASE_BBADMIN_DB_NAME = "bbconfig.database.bbadmin.db.name";
   public static final String DATABASE_BBADMIN_DB_ORACLE_INDEXDIR = "bbconfig.database.bbadmin.db.oracle.indexdir";
   public static final String DATABASE_BBADMIN_DB_PASSWORD = "bbconfig.database.bbadmin.db.password";
   /**
    * Keys under "machine" describe the database host, while keys under "db" describe the database
    * on it.
    */
   public static final String DATABASE_BBADMIN_MACHINE_FULLHOSTNAME = "bbconfig.database.bbadmin.machine.fullhostname";
   public static final String DATABASE_BBADMIN_MACHINE_INSTANCENAME = "bbconfig.database.bbadmin.machine.instancename";
   public static final String DATABASE_BBADMIN_MACHINE_MACHINENAME = "bbconfig.database.bbadmin.machine.machinename";
   public static final String DATABASE_BBADMIN_MACHINE_ORACLE_INSTANCENAMETYPE = "bbconfig.database.bbadmin.machine.oracle.instancenametype";
   public static final String DATABASE_BBADMIN_MACHINE_PORTNUMBER = "bbconfig.database.bbadmin.machine.portnumber";
   public static final String DATABASE_BBADMIN_MACHINE_SYSTEMUSERPASSWORD = "bbconfig.database.bbadmin.machine.systemuserpassword";
   public static final String DATABASE_BBSTATS_DB_MAXPOOLSIZE = "bbconfig.database.bbstats.db.maxpoolsize";
   public static final String DATABASE_BBSTATS_DB_MINPOOLSIZE = "bbconfig.database.bbstats.db.minpoolsize";
   public static final String DATABASE_BBSTATS_DB_MSSQL_INITPOOLSIZE = "bbconfig.database.bbstats.db.mssql.initpoolsize";
   public static final String DATABASE_BBSTATS_DB_TIMEOUT = "bbconfig.database.bbstats.db.timeout";
   public static final String DATABASE_LOCAL_ORACLE_HOME = "bbconfig.database.local.oracle.home";
   public static final String DATABASE_TYPE = "bbconfig.database.type";
   /**
    * The inst keys hold the institution's name, type, level and location fields.
    */
   public static final String INST_CITY = "bbconfig.inst.city";
   public static final String INST_COUNTRY = "bbconfig.inst.country";
   public static final String INST_LEVEL = "bbconfig.inst.level";
   public static final String INST_NAME = "bbconfig.inst.name";
   public static final String INST_STATE = "bbconfig.inst.state";
   public static final String INST_TYPE = "bbconfig.inst.type";
   public static final String INST_ZIP = "bbconfig.inst.zip";
   public static final String JAVA_HOME = "bbconfig.java.home";
   public static final String JAVA_HOME_WIN = "bbconfig.java.home.win";
   public static final String LIBRARY_VERSION = "bbconfig.library.version";
   /**
    * Tomcat heap and stack size keys come as separate min and max entries.
    */
   public static final String MAX_HEAPSIZE_TOMCAT = "bbconfig.max.heapsize.tomcat";
   public static final String MAX_STACKSIZE_TOMCAT = "bbconfig.max.stacksize.tomcat";
   public static final String MIN_HEAPSIZE_TOMCAT = "bbconfig.min.heapsize.tomcat";
   public static final String ORACLE_CLIENT_DRIVERTYPE = "bbconfig.oracle.client.drivertype";
   public static final String OS_FILE_SEPARATOR = "bbconfig.os.file.separator";
   public static final String OS_PATH_SEPARATOR = "bbconfig.os.path.separator";
   public static final String PERL_TRACELEVEL = "bbconfig.perl.tracelevel";
   public static final String SECURITY_PROVIDER = "bbconfig.security.provider";
   public static final String SETUP_TYPE = "bbconfig.setup.type";
   public static final String SMTPSERVER_CONNECTIONTYPE = "bbconfig.smtpserver.connectiontype";
   public static final String SMTPSERVER_HOSTNAME = "bbconfig.smtpserver.hostname";
   /**
    * The UNIX_ keys hold settings for unix hosts, grouped by server: httpd, modperl, ssl,
    * sendmail, and the account name.
    */
   public static final String UNIX_HTTPD_KEEPALIVE = "bbconfig.unix.httpd.keepalive";
   public static final String UNIX_HTTPD_KEEPALIVETIMEOUT = "bbconfig.unix.httpd.keepalivetimeout";
   public static final String UNIX_HTTPD_MINSPARESERVERS = "bbconfig.unix.httpd.minspareservers";
   public static final String UNIX_HTTPD_MAXSPARESERVERS = "bbconfig.unix.httpd.maxspareservers";
   public static final String UNIX_HTTPD_STARTSERVERS = "bbconfig.unix.httpd.startservers";
   public static final String UNIX_HTTPD_MAXCLIENTS = "bbconfig.unix.httpd.maxclients";
   public static final String UNIX_HTTPD_MAXREQUESTSPERCHILD = "bbconfig.unix.httpd.maxrequestsperchild";
   public static final String UNIX_MODPERLPORT = "bbconfig.unix.modperlport";
   public static final String UNIX_MODPERL_MAXREQUESTSPERCHILD = "bbconfig.unix.modperl.maxrequestsperchild";
   public static final String UNIX_MODPERL_MINSPARESERVERS = "bbconfig.unix.modperl.minspareservers";
   public static final String UNIX_MODPERL_MAXSPARESERVERS = "bbconfig.unix.modperl.maxspareservers";
   public static final String UNIX_MODPERL_STARTSERVERS = "bbconfig.unix.modperl.startservers";
   public static final String UNIX_MODPERL_MAXCLIENTS = "bbconfig.unix.modperl.maxclients";
   public static final String UNIX_MODPERL_KEEPALIVE = "bbconfig.unix.modperl.keepalive";
   public static final String UNIX_SSL_CERTIFICATEFILE = "bbconfig.unix.ssl.certificatefile";
   public static final String UNIX_SSL_CERTIFICATEKEYFILE = "bbconfig.unix.ssl.certificatekeyfile";
   public static final String UNIX_SENDMAIL_PATH = "bbconfig.unix.sendmail.path";
   public static final String UNIX_USERNAME = "bbconfig.unix.username";
   public static final String WEBSERVER_FULLHOSTNAME = "bbconfig.webserver.fullhostname";
   public static final String WEBSERVER_OUTBOUNDPROXY_URL = "bbconfig.webserver.outboundproxy.url";
   public static final String WEBSERVER_PORTNUMBER = "bbconfig.webserver.portnumber";


   /**
    * Unlike every other constant here, this is a charset name, not a lookup key. ISO-8859-1 is a
    * single-byte charset that every Java runtime must support.
    */
   public static final String ENCODING = "ISO-8859-1";


}
