/*
 * Hands out JDBC connections from a pool built from a DataStoreDescriptor and takes them back,
 * keeping a per-context reference count so that, when the context's "cache-connection" attribute
 * is true, nested get/release pairs share one cached connection. The constructor registers the
 * driver and creates the pool, and initializes it unless the descriptor is a virtual template;
 * otherwise getConnection initializes it on first use. getConnection checks a runtime permission,
 * resets auto-commit and may wrap the connection in ConnectionProxy for SQL logging, while
 * releaseConnection undoes each step and returns the connection to the pool only at the outermost
 * release. The static flags and counters are shared by every instance, and the SQL trace log is
 * created lazily on the first wrap.
 */
package blackboard.db;

import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.platform.security.SecurityUtil;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Manages connection pooling.
 */
public class ConnectionManager {

    ////////////////////////////////////////////
    // 		  Member Variables				  //
    ////////////////////////////////////////////
    /**
     * Connection pool
     */
    private ConnectionPoolImpl _pool;
    /**
     * Supplies the driver class, the pool class name and the virtual-template flag, and is passed
     * unchanged to the pool's init.
     */
    private DataStoreDescriptor _config;
    private LogService _log;
    /**
     * Volatile because getConnection reads it without holding the lock; it is set true only after
     * _pool.init has returned.
     */
    private volatile boolean _bPoolInit;
    /**
     * Source of the current Context, whose attributes hold the reference count, the caching flag
     * and the cached connection.
     */
    private ContextManager _cxMgr;

    ///////////////////////////////////////////
    //			SQL Logging					//
    ///////////////////////////////////////////
    private static String _logDir;
    /**
     * These switches are static and set through the static setters below, so they apply to every
     * ConnectionManager in the JVM at once.
     */
    private static boolean _traceNestedConnections = false;
    private static boolean _traceConnectionCount = false;
    /**
     * Changes only while _traceConnectionCount is true: up once per handed-out connection, down
     * once per non-null release.
     */
    private static int _connectionCount = 0;
    private static boolean _logSql = false;
    private static boolean _logSqlWithStackTrace;
    private static boolean _logBindVariables;
    /**
     * Stays null until createSqlLog succeeds; both proxies test it and log nothing while it is
     * null.
     */
    private static Log _sqlLog = null;
    private static String _logFile = "sql-trace";
    /**
     * Prefix of the RuntimePermission name; checkPermission appends the installation uid or "*".
     */
    private static final String DB_PERMISSION_STUB = "db.connection.";

    /**
     * Gets a proxy wrapped version of the connection
     *
     * @param con
     * @return the wrapped connection
     */
    private Connection getProxy(Connection con) {
        // Cheap unlocked check so the lock is not taken on every call; createSqlLog checks again
        // under the lock.
        if (null == _sqlLog) {
            createSqlLog();
        }

        // The wrapper intercepts prepareStatement and prepareCall to log their SQL.
        return ConnectionProxy.wrap(con);
    }

    private synchronized void createSqlLog() {
        // Second check under the lock, so only one thread defines the file log.
        if (null != _sqlLog) {
            return;
        }

        try {
            // Defines a file log named "sql-trace" at <blackboard dir>/logs/sql-trace.log, then
            // fetches it by that name.
            _log.defineNewFileLog(_logFile, _logDir + File.separator + _logFile + ".log",
                    LogService.Verbosity.INFORMATION, false);
            _sqlLog = _log.getConfiguredLog(_logFile);
        } catch (Exception e) {
            // _sqlLog stays null, so every later getProxy call retries; connections are still
            // wrapped but nothing is logged.
            _log.logError("Could not create SQL trace log. SQL will not be logged", e);
        }
    }

    /**
     * Initializes ConnectionManager
     *
     * @param config
     */
    ConnectionManager(DataStoreDescriptor config) throws InitializationException {
        _config = config;
        try {
            _log = BbServiceManager.getLogService();
            // contextManagerClass is filled by loadClass on first use and reused afterwards.
            _cxMgr = (ContextManager) BbServiceManager.lookupService(
                    contextManagerClass == null ? (contextManagerClass = loadClass("blackboard.platform.context.ContextManager")) : contextManagerClass);
            // Static, so each new instance overwrites it with the same configured directory.
            _logDir = BbServiceManager.getConfigurationService().getBlackboardDir()
                    + File.separator + "logs";

            if (_config.getDriver() != null) {
                // Skipped when the descriptor names no driver, on the assumption that one is
                // already registered or not needed.
                DriverManager.registerDriver((Driver) Class.forName(_config.getDriver()).newInstance());
            }

            // Always create _pool, so that a pool which is not initialized here
            // can be initialized on demand in getConnection().
            _pool = (ConnectionPoolImpl) Class.forName(_config.getPoolClassName()).newInstance();

            // Initialize the pool unless only registering a virtual DB as a template.
            if (!_config.isVirtualTemplate()) {
                // Any failure here is caught below, so the constructor either finishes with an
                // initialized pool or throws.
                _pool.init(_config);
                _bPoolInit = true;
            }
        } catch (Exception e) {
            // Driver, pool-class and init failures all end here: they are logged as fatal and
            // rethrown as one InitializationException.
            InitializationException result =
                    new InitializationException("Error initializing connection manager", e);
            _log.logFatal("Error initializing connection manager", result);
            throw result;
        }

    }

    /**
     * Check DB permissions.
     */
    private void checkPermission(Context ctx) {
        // For example, a context whose installation uid is X needs "db.connection.X"; with no
        // context, or when the uid can't be read, the name falls back to "db.connection.*".
        String strPerm = DB_PERMISSION_STUB;
        try {
            if (null != ctx) {
                strPerm = strPerm + ctx.getVirtualInstallation().getBbUid();
            } else {
                strPerm = strPerm + "*";
            }
        } catch (Exception e) {
            strPerm = strPerm + "*";
        }

        RuntimePermission rPerm = new RuntimePermission(strPerm);
        // getConnection calls this before touching the pool; a RuntimeException thrown here is
        // caught there and the reference count is decremented again.
        SecurityUtil.checkPermission(rPerm);
    }

    /**
     * Perform a database transaction using a connection.
     *
     * @param transaction
     */
    public void performTransaction(DatabaseTransaction transaction)
            throws PersistenceException, ValidationException {

        // con stays null if getConnection throws; the rollback and releaseConnection then receive
        // null, and releaseConnection ignores it.
        Connection con = null;
        try {
            con = getConnection();
            // With auto-commit off, every statement run issues becomes part of one transaction
            // that is committed together.
            con.setAutoCommit(false);
            transaction.run(con);
            con.commit();
        } catch (PersistenceException e) {
            // Rolled back and rethrown unchanged, so callers still see the original exception
            // type.
            DbUtil.rollbackConnection(con);
            throw e;
        } catch (ValidationException e) {
            DbUtil.rollbackConnection(con);
            throw e;
        } catch (Throwable t) {
            // Any other failure, SQLException and Errors included, is rolled back and wrapped with
            // the transaction's name.
            DbUtil.rollbackConnection(con);
            throw new PersistenceException("Error executing database transaction " +
                    transaction.getName() + ": ", t);
        } finally {
            // Runs on every path; releaseConnection turns auto-commit back on before the
            // connection is pooled.
            releaseConnection(con);
        }
    }


    /**
     * Gets a connection from the database.
     *
     * @return database connection
     * @throws ConnectionNotAvailableException
     */
    public Connection getConnection() throws ConnectionNotAvailableException {
        // A null context disables reference counting, connection caching and the
        // installation-specific permission.
        Context ctx = getContext();

        // Counted before any check, so every failing exit below must decrement it again; an outer
        // call sees 1 and a nested call in the same context sees 2.
        int refCount = incrementReferenceCount(ctx);

        Connection con = null;
        Boolean cacheConnection = Boolean.FALSE;
        try {
            checkPermission(ctx);
            // Initialize the pool on demand if it was not initialized at construction.
            if (!_bPoolInit) {
                // Double-checked locking on this: only one thread runs _pool.init, and threads
                // waiting on the lock find the flag already set.
                synchronized (this) {
                    if (!_bPoolInit) {
                        try {
                            _pool.init(_config);
                        } catch (InitializationException ie) {
                            // The flag stays false, so the next getConnection retries the
                            // initialization.
                            throw new ConnectionNotAvailableException("Failed to retrieve db connection.", ie);
                        }
                        _bPoolInit = true;
                    }
                }
            }

            // A count above 1 means this context already holds a connection it has not released.
            if (_traceNestedConnections && refCount > 1) {
                Throwable t = new Throwable();
                _log.logWarning("Nested call to getConnection().", t);
            }

            if (null != ctx) {
                // A missing attribute yields null, which is treated like false below.
                cacheConnection = (Boolean) ctx.getAttribute("cache-connection");
            }

            if (null != cacheConnection && cacheConnection.booleanValue()) {
                // Caching mode: the first call in a context takes a pooled connection and stores
                // it under "connection"; nested calls reuse it until the outermost release.
                con = (Connection) ctx.getAttribute("connection");
                if (null == con) {
                    con = _pool.getConnection();
                    ctx.setAttribute("connection", con);
                }
            } else {
                // Without caching, each call takes its own pooled connection, even when nested.
                con = _pool.getConnection();
            }
        } catch (ConnectionNotAvailableException e) {
            // Covers both pool exhaustion and lazy-init failure, and undoes the count taken above.
            decrementReferenceCount(ctx);
            throw e;
        } catch (RuntimeException e) {
            decrementReferenceCount(ctx);
            throw e;
        }

        // reset the autocommit mode.
        try {
            // A pooled connection may come back with auto-commit off. Callers receive it with
            // auto-commit on, except a nested call in caching mode: it shares the outer call's
            // connection, whose transaction stays open.
            if ((null == cacheConnection || !cacheConnection.booleanValue() || refCount <= 1)
                    && !con.getAutoCommit()) {
                // Example with caching on: the outer call (count 1) gets auto-commit reset, while
                // a nested call (count 2) leaves the outer transaction's auto-commit false in
                // place.
                con.setAutoCommit(true);
            }
        } catch (SQLException e) {
            //make sure this connection is released back to the pool and don't allow caller to have it
            _pool.releaseConnection(con);
            // Dropping the cached attribute makes the next call in this context take a fresh
            // connection.
            if (null != cacheConnection && cacheConnection.booleanValue()) {
                ctx.removeAttribute("connection");
            }
            decrementReferenceCount(ctx);
            // The reference count was decremented just above, so the failed call leaves the count
            // balanced.
            throw new ConnectionNotAvailableException("Error checking auto-commit state", e);
        }

        if (_traceConnectionCount) {
            // Counted only after every check has passed and the connection is handed out.
            incrementConnectionCount();
        }

        if (_logSql) {
            // Wrapping happens after caching, so the context keeps the raw connection and each
            // call gets a new wrapper.
            con = getProxy(con);
        }

        return con;
    }

    /**
     * Shutdown connection pool.
     */
    public void close() {
        // _bPoolInit stays true, so a later getConnection will not initialize the pool again.
        _pool.close();
    }


    /**
     * Releases a connection back to the database.
     * <p>
     * This method will restore the auto commit state of the connection, release it to the pool and log a warning if there
     * is a reference count error while tracing is enabled.
     *
     * @param con
     */
    public void releaseConnection(Connection con) throws RuntimeException {
        // Null is ignored without touching any count, so callers can release in a finally block
        // even when getConnection failed.
        if (con != null) {
            Context ctx = getContext();

            // Mirrors getConnection: an outer get (1) and a nested get (2) are undone by releases
            // giving 1 and then 0; a negative value means more releases than gets.
            int refCount = decrementReferenceCount(ctx);
            if (_traceNestedConnections && refCount < 0) {
                Throwable t = new Throwable();
                _log.logWarning("Unbalanced call to releaseConnection().", t);
            }

            if (_traceConnectionCount) {
                // Decremented for every non-null release, including nested cached releases that
                // keep the connection.
                decrementConnectionCount();
            }

            Boolean cacheConnection = Boolean.FALSE;
            if (null != ctx) {
                cacheConnection = (Boolean) ctx.getAttribute("cache-connection");
            }

            // Restore the default autoCommit state before the connection goes back to the pool. A
            // nested release in caching mode leaves it to the outer call's transaction.
            try {
                // The count is already decremented here, so "refCount <= 0" matches
                // getConnection's "refCount <= 1": only the outermost release in caching mode
                // resets auto-commit.
                if ((null == cacheConnection || !cacheConnection.booleanValue() || refCount <= 0)
                        && !con.getAutoCommit()) {
                    con.setAutoCommit(true);
                }
            } catch (SQLException ex) {
                // fail-safe if connection is bad.
            }

            // In caching mode only the outermost release (count 0 or less) returns the connection
            // and clears the cached attribute; nested releases leave it for the outer caller.
            if (null != cacheConnection && cacheConnection.booleanValue()) {
                if (refCount <= 0) {
                    _pool.releaseConnection(con);
                    ctx.removeAttribute("connection");
                }
            } else {
                // Without caching, every release returns its connection at once.
                _pool.releaseConnection(con);
            }
        }
    }

    public DataStoreDescriptor getDescriptor() {
        return _config;
    }


    /**
     * Returns 0 without a context, which keeps the nested-call warnings and the caching branches
     * below their thresholds.
     */
    private int incrementReferenceCount(Context ctx) {
        if (null == ctx) {
            return 0;
        }
        Integer refCount =
                (Integer) ctx.getAttribute("connection-ref-count");

        if (null == refCount) {
            // An absent attribute means this is the context's first acquisition.
            refCount = new Integer(1);
        } else {
            refCount = new Integer(refCount.intValue() + 1);
        }

        // Integer is immutable, so the new value must be stored back in the context.
        ctx.setAttribute("connection-ref-count", refCount);

        return refCount.intValue();
    }

    private int decrementReferenceCount(Context ctx) {
        if (null == ctx) {
            return 0;
        }

        Integer refCount =
                (Integer) ctx.getAttribute("connection-ref-count");

        if (null == refCount) {
            // A release with no earlier get in this context yields -1, which triggers the
            // unbalanced-release warning.
            refCount = new Integer(-1);
        } else {
            refCount = new Integer(refCount.intValue() - 1);
        }

        ctx.setAttribute("connection-ref-count", refCount);

        return refCount.intValue();
    }

    private synchronized static int incrementConnectionCount() {
        // Returns the value before the change; callers ignore it.
        return _connectionCount++;
    }

    private synchronized static int decrementConnectionCount() {
        return _connectionCount--;
    }

    /**
     * An instance method that returns the static total across all managers.
     */
    public int getConnectionCount() {
        return _connectionCount;
    }

    /**
     * @return the current context, or null if it cannot be obtained
     */
    private Context getContext() {
        try {
            // Any failure is treated as having no context, which turns off reference counting and
            // caching and uses the wildcard permission.
            return _cxMgr.getContext();
        } catch (Exception e) {
            return null;
        }
    }

    ////////////////////////////////////////////
    // Convenience methods.					  //
    ////////////////////////////////////////////

    /**
     * Get default connection pool.
     */
    public static ConnectionManager getDefaultInstance() {
        // Looks up the default database on every call.
        return BbDatabase.getDefaultInstance().getConnectionManager();
    }

    /**
     * Get Default Connection
     */
    public static Connection getDefaultConnection()
            throws ConnectionNotAvailableException {
        return getDefaultInstance().getConnection();
    }

    /**
     * Release default connection
     *
     * @param con
     */
    public static void releaseDefaultConnection(Connection con) {
        getDefaultInstance().releaseConnection(con);
    }

    /**
     * Connection used for DB operations supporting virtual installation administration
     * (CREATE/DROP SCHEMA, etc.).
     *
     * @throws ConnectionNotAvailableException
     */
    public static Connection getAdministrationConnection()
            throws ConnectionNotAvailableException {
        // Taken from the SYSTEM_ADMIN_DATABASE manager, so it must go back through
        // releaseAdministrationConnection to keep that manager's counts and pool balanced.
        return BbDatabase.getInstance(BbDatabase.SYSTEM_ADMIN_DATABASE).getConnectionManager().getConnection();
    }

    /**
     * Releases connection obtained by getAdministrationConnection()
     *
     * @param con - connection
     */
    public static void releaseAdministrationConnection(Connection con) {
        BbDatabase.getInstance(BbDatabase.SYSTEM_ADMIN_DATABASE).getConnectionManager().releaseConnection(con);
    }

    /**
     * Activates logging of nested getConnection() and unbalanced releaseConnection() calls.
     */
    public static void setTraceNestedConnections(boolean val) {
        _traceNestedConnections = val;
    }


    /**
     * Activates SQL logging...
     */
    public static void setLogSql(boolean val, boolean includeStack, boolean withBinds) {
        // Wrapping decides per getConnection, but existing proxies read the stack-trace and bind
        // flags on each call, so those two take effect at once.
        _logSql = val;
        _logSqlWithStackTrace = includeStack;
        _logBindVariables = withBinds;
    }

    /**
     * Turn on/off tracing of connection count.
     */
    public static void setTraceConnectionCount(boolean val) {
        _traceConnectionCount = val;
    }

    /* Class lookup utility */
    static Class loadClass(String className) {
        // Turns the checked ClassNotFoundException into an Error, so the lazy field initializers
        // can call it inside expressions.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /* Classes to use with the reflection API */
    static Class contextManagerClass, connectionClass, preparedStatementClass, callableStatementClass;

    /**
     * A simple dynamic proxy for doing SQL logging...
     */
    static class PreparedStatementProxy implements InvocationHandler {
        /**
         * Setter names whose first argument is the parameter index and second the bound value.
         */
        static HashSet _methodSet = new HashSet();
        /**
         * Calls that trigger logging of the SQL with its values filled in.
         */
        static HashSet _execSet = new HashSet();
        private String _sql;
        private HashMap _bindVars;
        private int _bindCount;
        PreparedStatement _statement;


        // populate static Set
        static {
            _methodSet.add("setArray");
            _methodSet.add("setBigDecimal");
            _methodSet.add("setBinaryStream");
            _methodSet.add("setBlob");
            _methodSet.add("setBoolean");
            _methodSet.add("setByte");
            _methodSet.add("setBytes");
            _methodSet.add("setCharacterStream");
            _methodSet.add("setClob");
            _methodSet.add("setDate");
            _methodSet.add("setDouble");
            _methodSet.add("setFloat");
            _methodSet.add("setInt");
            _methodSet.add("setLong");
            _methodSet.add("setNull");
            _methodSet.add("setObject");
            _methodSet.add("setRef");
            _methodSet.add("setShort");
            _methodSet.add("setString");
            _methodSet.add("setTime");
            _methodSet.add("setTimestamp");

            _execSet.add("executeQuery");
            _execSet.add("executeUpdate");
            _execSet.add("execute");
        }

        /**
         * The proxy is created in the statement class's own class loader.
         */
        public static PreparedStatement wrapPreparedStatement(PreparedStatement stmt,
                                                              String sql) {
            // The proxy also implements CallableStatement, a sub-interface
            // of PreparedStatement, so prepared calls can be wrapped as well.
            return (PreparedStatement)
                    Proxy.newProxyInstance(stmt.getClass().getClassLoader(),
                            new Class[]{preparedStatementClass == null ? (preparedStatementClass = loadClass("java.sql.PreparedStatement")) : preparedStatementClass,
                                    callableStatementClass == null ? (callableStatementClass = loadClass("java.sql.CallableStatement")) : callableStatementClass
                            },
                            new PreparedStatementProxy(stmt, sql));
        }

        PreparedStatementProxy(PreparedStatement stmt,
                               String sql) {
            _statement = stmt;
            _sql = sql;
            // Keyed by the boxed parameter index exactly as passed to the setter.
            _bindVars = new HashMap();
            _bindCount = 0;
        }

        public Object invoke(Object object, Method method, Object[] args)
                throws Throwable {
            try {
                if (_methodSet.contains(method.getName())) {
                    // track the bind variable by its parameter index
                    _bindVars.put(args[0], args[1]);
                    _bindCount = _bindVars.size();
                } else if (_execSet.contains(method.getName()) && null != _sqlLog) {
                    // Logged before delegating, so the SQL appears even if execution then fails.
                    _sqlLog.logInfo("Executing SQL: " + parseSql());
                }
                // The driver's own exception is unwrapped from InvocationTargetException, so
                // callers see the original SQLException.
                return method.invoke(_statement, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }


        /**
         * Access unwrapped version of the statement.
         */
        public PreparedStatement unwrap() {
            return _statement;
        }

        /**
         * Converts the SQL query into a readable format with bind values inlined.
         */
        String parseSql() {
            StringBuffer sqlBuf = new StringBuffer();
            // The '?' characters are dropped and no empty tokens are produced; for "SELECT a FROM
            // t WHERE x = ? AND y = ?" with two binds the result is "SELECT a FROM t WHERE x =  [
            // v1 ]  AND y =  [ v2 ] ".
            StringTokenizer tok = new StringTokenizer(_sql, "?");
            tok.countTokens();
            int count = 1; // statements are referenced starting at 1

            for (;tok.hasMoreTokens();) {
                sqlBuf.append(tok.nextToken());

                // A value follows only the first _bindCount tokens, so trailing SQL after the last
                // placeholder, such as " ORDER BY z", gets none.
                if (count <= _bindCount) {
                    sqlBuf.append(" [ ");
                    sqlBuf.append(getBindValue(count));
                    sqlBuf.append(" ] ");
                }

                count++;
            }

            return sqlBuf.toString();
        }

        private String getBindValue(int tokCount) {
            // The Integer key matches the autoboxed int index from the setter; an index that was
            // never bound shows "Mismatched bind variable".
            Object obj = _bindVars.get(new Integer(tokCount));
            String value;

            if (obj != null) {
                // Java SQL datatypes endorsed by JDBC
                if (obj instanceof Integer ||
                        obj instanceof Float ||
                        obj instanceof Double ||
                        obj instanceof Byte ||
                        obj instanceof Timestamp ||
                        obj instanceof Character ||
                        obj instanceof Date) {
                    // Long, Short, Boolean and BigDecimal are not listed, so they fall through to
                    // " object ".
                    value = obj.toString();
                } else if (obj instanceof String) {
                    // limit to 10 chars
                    String str = (String) obj;

                    if (str.length() > 10) {
                        // A 15-character string is shown as its first 10 characters plus "...".
                        value = str.substring(0, 10) + "...";
                    } else {
                        value = str;
                    }
                } else {
                    value = " object ";
                }
            } else {
                // default case to return clear error
                value = "Mismatched bind variable";
            }

            return value;
        }
    }

    // A simple dynamic proxy for tracing calls to prepare SQL statements.
    static class ConnectionProxy implements InvocationHandler {
        private final Connection _con;

        private ConnectionProxy(Connection con) {
            _con = con;
        }

        /**
         * The proxy implements only java.sql.Connection, so it can't be cast to a driver-specific
         * connection type.
         */
        public static Connection wrap(Connection con) {
            return (Connection)
                    Proxy.newProxyInstance(con.getClass().getClassLoader(), new Class[]{connectionClass == null ? (connectionClass = loadClass("java.sql.Connection")) : connectionClass},
                            new ConnectionProxy(con));
        }

        // Returns the underlying connection if this is one of our proxies
        public static Connection unwrap(Connection con) {
            // Connections that are not proxies, or have another handler, are returned unchanged.
            if (Proxy.isProxyClass(con.getClass())) {
                InvocationHandler h = Proxy.getInvocationHandler(con);
                if (h instanceof ConnectionProxy) {
                    return ((ConnectionProxy) h)._con;
                }
            }

            return con;
        }

        public Object invoke(Object proxy, Method method, Object[] args)
                throws Throwable {
            // Only prepareCall and prepareStatement are logged; createStatement and all other
            // methods pass straight through.
            boolean isPrepare = shouldLog(method);

            if (isPrepare) {
                // Every overload of both methods takes the SQL string as its first argument.
                logSQL((String) args[0]);
            }

            if (_logBindVariables && isPrepare) {
                // The statement is wrapped only when bind logging is on; otherwise the SQL is
                // logged once, at prepare time.
                return PreparedStatementProxy.wrapPreparedStatement(
                        (PreparedStatement) method.invoke(_con, args),
                        (String) args[0]);
            }

            return method.invoke(_con, args);
        }

        protected boolean shouldLog(Method method) {
            return (method.getName().equals("prepareCall") ||
                    method.getName().equals("prepareStatement"));
        }

        protected void logSQL(String sql) {
            if (null != _sqlLog) {
                if (_logSqlWithStackTrace) {
                    // The SQLWarning is never thrown; it is created only to record the call stack
                    // at the point of preparation.
                    _sqlLog.logInfo("Preparing SQL: " + sql, new SQLWarning());
                } else {
                    _sqlLog.logInfo("Preparing SQL: " + sql);
                }
            }
        }
    }
}
