package blackboard.platform.vxi.service;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.db.DataStoreDescriptor;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.persist.VirtualHostDbLoader;
import blackboard.platform.vxi.persist.VirtualInstallationDbLoader;
import blackboard.util.TextFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

/**
 * Manages Virtual Installation-related data.
 */
public class VirtualInstallationManager implements CorePlatformService, SingletonService
{
    /**
     * The JDBC URL templates carry placeholders such as {db.name}. The backslashes escape the
     * braces in the pattern passed to TextFormat.replace.
     */
    private static final String DB_NAME = "\\{db.name\\}";
    private static final String DB_PORT = "\\{db.port\\}";
    private static final String DB_SERVER = "\\{db.server\\}";
    private static final String DB_INSTANCE = "\\{db.instance\\}";
    /**
     * Template keys are built from the installation's db type. For example, type "Oracle" gives
     * "oracle-template" for the main database and "bbstats-oracle-template" for statistics.
     */
    private static final String DESCRIPTOR_TEMPLATE_STUB = "-template";
    private static final String DESCRIPTOR_TEMPLATE_STATS = "bbstats-";
    private static final String ORACLE = "oracle";

    /**
     * {@inheritDoc}
     */
    public Class getServiceInterface() {

        // Returns the concrete class, so the service is registered under this implementation class
        // itself.
        return this.getClass();
    }

    /**
     * {@inheritDoc}
     */
    public void serviceShutdown() {

    }

    /**
     * {@inheritDoc}
     */
    public void serviceStartup() {

    }

    /**
     * Overrides <code>blackboard.platform.PlatformService.serviceInit</code>.
     * Loads VirtualInstallation related data.
     *
     * @param config
     * @throws blackboard.base.InitializationException
     *
     * @see blackboard.base.InitializationException
     */
    public void serviceInit( ConfigurationService config ) throws InitializationException {

        // The caches are loaded from the system admin database. The container must be set before
        // initVirtualCache, which builds its persistence manager from it.
        _dbContainer = new DatabaseContainer( BbDatabase.getInstance( BbDatabase.SYSTEM_ADMIN_DATABASE));
        try {
          initVirtualCache();
        } catch( PersistenceException bpe ) {
            // A persistence failure becomes an InitializationException, so the service fails to
            // start instead of running with partial caches.
            throw new InitializationException( "VirutalInstallation initialization failed.", bpe);
        }
    }

    /**
     * Returns the default virtual installation, the one with the bbuid
     * bb_bb60.
     *
     * @return  the VirtualInstallation
     */
    public VirtualInstallation getDefaultVirtualInstallation() {
        // Looks up the literal bbuid as written. Throws VirtualSystemException, never returns
        // null, when no cached installation carries it.
        VirtualInstallation vi =
            getVirtualInstallationByBbuid("bb_bb60");
        return vi;
    }


    /**
     * Receive a hostname (server name) and return then VirtualInstallation
     * assigned to that virtual server.
     *
     * @param  hostName  the name of the virtual server
     * @return  the VirtualInstallation
     * @throws  VirtualSystemException if the virtual installation cannot be found
     */
    public VirtualInstallation getVirtualInstallation( String hostName )
                                throws VirtualSystemException {

        // An unknown host name does not fail here. getVirtualHost falls back to the default host,
        // so the default host's installation is returned.
        VirtualHost vh = getVirtualHost( hostName.toLowerCase());

        VirtualInstallation vi =
            (VirtualInstallation)
            _hVirtualInstallationTable.get(vh.getVirtualInstallationId().toExternalString());

        if ( vi == null ) {
            String msg = buildMessage( "platform.vi.err.load",
                                 new Object[] { hostName });
            throw new VirtualSystemException( msg );
        }

        // Offline installations are rejected even when cached. getVirtualInstallationById does not
        // apply this check.
        if ( !vi.getOnlineIndicator() ) {
            throw new VirtualSystemException( buildMessage("platform.vi.err.offline"));
        }

        return vi;
    }

    /**
     * Receive a VirtualInstallation Id and return the VirtualInstallation
     *
     * @param  id    the Id of the VirtualInstallation
     * @return  the VirtualInstallation
     * @throws  VirtualSystemException if the virtual installation cannot be found
     */
    public VirtualInstallation getVirtualInstallationById( Id id )
                                throws VirtualSystemException {

        // The installation table is keyed by the Id's external string, so the same Id must be
        // given in that form.
        VirtualInstallation vi =
            (VirtualInstallation)
            _hVirtualInstallationTable.get( id.toExternalString());

        if ( vi == null ) {
            throw new VirtualSystemException( buildMessage("platform.vi.err.load.vi.id", new Object[] {id}) );
        }

        return vi;
    }

    /**
     * Receive a bbuid and return the VirtualInstallation assigned to that
     * bbuid.
     *
     * @param   bbuid   the bbuid
     * @return  the VirtualInstallation matching the bbuid
     * @throws  VirtualSystemException  if virtual installation for bbuid not found
     */
    public VirtualInstallation getVirtualInstallationByBbuid( String bbuid )
        throws VirtualSystemException {
        // The table is keyed by Id, not bbuid, so this scans every cached installation. The first
        // case-sensitive match wins.
        Enumeration e = _hVirtualInstallationTable.elements();
        VirtualInstallation next = null;
        while (  e.hasMoreElements() ) {
            next = (VirtualInstallation) e.nextElement();
            if ( next.getBbUid().equals(bbuid) )
                return next;
        }

        throw new VirtualSystemException(buildMessage("platform.vi.err.load.vi.bbuid", new Object[] { bbuid }) );
    }

    /**
     * Return all virtual servers.
     *
     * @return a BbList of VirtualHost objects
     */
    public BbList getAllVirtualHosts() {
        Enumeration hosts = _hVirtualHostTable.elements();

        VirtualHost vHost = null;

        // The element class is resolved on the first call and then reused from the static field.
        BbList bList =
            new BbList( virtualHostClass == null ?
                (virtualHostClass = classForName("blackboard.platform.vxi.data.VirtualHost")) :
                virtualHostClass);


        while ( hosts.hasMoreElements() ) {
            vHost = (VirtualHost) hosts.nextElement();
            if(!bList.contains(vHost))
                bList.add(vHost);
        }

        return bList;
    }

    /**
     * Return the VirtualHosts for a VirtualInstallation.
     *
     * @return a BbList of VirtualHost objects
     */
    public BbList getVirtualHostsByVirtualInstallation(VirtualInstallation vi) {
        Enumeration hosts = _hVirtualHostTable.elements();

        VirtualHost vHost = null;

        BbList bList =
            new BbList( virtualHostClass == null ?
                (virtualHostClass = classForName("blackboard.platform.vxi.data.VirtualHost")) :
                virtualHostClass);


        while ( hosts.hasMoreElements() ) {
            vHost = (VirtualHost) hosts.nextElement();
            // Hosts are matched by equality of their installation Id with the given installation's
            // Id. All other hosts are skipped.
            if(!vHost.getVirtualInstallationId().equals(vi.getId()))
                continue;
            if(!bList.contains(vHost))
                bList.add(vHost);
        }

        return bList;
    }

    /**
     * Return the user count for a VirtualInstallation (that is, the number
     * of non-user deleted, non-system users)
     *
     * @param vi
     * @return the number of users in the virtual installation
     * @throws VirtualSystemException
     */
    public long getUserCount(VirtualInstallation vi) throws VirtualSystemException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;
        ConnectionManager cMgr = null;
        long cnt = 0;
        try {
            // The connection comes from the installation's own database, so the count covers that
            // installation only.
            BbDatabase bbDatabase = BbDatabase.getInstance(vi);
            cMgr = bbDatabase.getConnectionManager();
            con = cMgr.getConnection();
            // Counts active users (row_status 0), leaving out the 'integration' and 'guest'
            // accounts.
            stmt = con.prepareStatement("select count(pk1) from users where row_status=0 and user_id not in ('integration','guest')");
            rst = stmt.executeQuery();
            // An aggregate count always yields exactly one row, so the result of next() is not
            // checked.
            rst.next();
            cnt = rst.getLong(1);
        } catch (Exception exc) {
            // Every failure, including the database lookup, is rethrown as the unchecked
            // VirtualSystemException carrying only the message text.
            throw new VirtualSystemException(exc.getLocalizedMessage());
        } finally {
            // The connection goes back to the manager that issued it. If no manager was obtained,
            // there is nothing to release.
            DbUtil.closeStatement(stmt);
            if(cMgr != null ) {
                cMgr.releaseConnection(con);
            }
        }
        return cnt;
    }

    /**
     * Return course count for a Virtual Installation
     *
     * @param vi
     * @return the number of courses in the virtual installation
     * @throws VirtualSystemException
     */
    public long getCourseSiteCount(VirtualInstallation vi) throws VirtualSystemException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;
        ConnectionManager cMgr = null;
        long cnt = 0;
        try {
            BbDatabase bbDatabase = BbDatabase.getInstance(vi);
            cMgr = bbDatabase.getConnectionManager();
            con = cMgr.getConnection();
            // Course sites are active course_main rows with service level 'F'.
            stmt = con.prepareStatement("select count(pk1) from course_main where row_status=0 and service_level='F'");
            rst = stmt.executeQuery();
            rst.next();
            cnt = rst.getLong(1);
        } catch (Exception exc) {
            throw new VirtualSystemException(exc.getLocalizedMessage());
        } finally {
            DbUtil.closeStatement(stmt);
            if(cMgr != null ) {
                cMgr.releaseConnection(con);
            }
        }
        return cnt;
    }

    /**
     * Return organization count for a VirtualInstallation
     *
     * @param vi
     * @return the number of organizations in the VirtualInstallation
     * @throws VirtualSystemException
     */
    public long getOrganizationCount(VirtualInstallation vi) throws VirtualSystemException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rst = null;
        ConnectionManager cMgr = null;
        long cnt = 0;
        try {
            BbDatabase bbDatabase = BbDatabase.getInstance(vi);
            cMgr = bbDatabase.getConnectionManager();
            con = cMgr.getConnection();
            // Organizations are the active course_main rows with service level 'C', the same table
            // used for course sites.
            stmt = con.prepareStatement("select count(pk1) from course_main where row_status=0 and service_level='C'");
            rst = stmt.executeQuery();
            rst.next();
            cnt = rst.getLong(1);
        } catch (Exception exc) {
            throw new VirtualSystemException(exc.getLocalizedMessage());
        } finally {
            DbUtil.closeStatement(stmt);
            if(cMgr != null ) {
                cMgr.releaseConnection(con);
            }
        }
        return cnt;
    }

    /**
     * Return all virtual installation for this server.
     *
     * @return a BbList of VirtualInstallation objects
     */
    public BbList getAllVirtualInstallations() {
        Enumeration insts = _hVirtualInstallationTable.elements();

        VirtualInstallation vInst = null;

        BbList bList =
            new BbList( virtualInstallationClass == null ?
                (virtualInstallationClass = classForName("blackboard.platform.vxi.data.VirtualInstallation")) :
                virtualInstallationClass);


        while ( insts.hasMoreElements() ) {
            vInst = (VirtualInstallation) insts.nextElement();
            bList.add(vInst);
        }

        return bList;
    }

    /**
     * Return the VirtualHost object for a particular hostname.
     *
     * @param hostName  the server name for which to find a VirtualHost
     * @return  the VirtualHost
     * @throws  VirtualSystemException if a virtual host cannot be resolved
     */
    public VirtualHost getVirtualHost( String hostName )
                                    throws VirtualSystemException {

        // Hostname keys are stored lower-cased, so this lookup ignores case.
        VirtualHost v = (VirtualHost)_hVirtualHostTable.get(hostName.toLowerCase());

        if ( v == null ) {
            // An unresolved host name falls back to the host recorded as default, and this is
            // logged at debug level only.
            BbServiceManager.getLogService().logDebug("Returning default virtual host. " +
                    "Could not resolve :" + hostName);
            v    = (VirtualHost)_hVirtualHostTable.get(
                        _strDefHost.toLowerCase());
        }

        // The online check also applies to the fallback default host.
        if ( v == null || !v.getOnlineIndicator() ) {
            throw new VirtualSystemException(buildMessage("platform.vi.default.host"));
        }
        return v;
    }

    /**
     * Return the VirtualHost object for a particular Id.
     *
     * @param id  the Id for which to find a VirtualHost
     * @return  the VirtualHost
     * @throws  VirtualSystemException if a virtual host cannot be resolved
     */
    public VirtualHost getVirtualHostById( Id id ) throws VirtualSystemException {
        // Works because the host table holds each host loaded at startup under its Id string as
        // well as its hostname.
        VirtualHost vHost = (VirtualHost)_hVirtualHostTable.get(id.toExternalString());

        if ( vHost == null ) {
            throw new VirtualSystemException( buildMessage( "platform.vi.err.load.vi.id",
                                        new Object[] { id.toExternalString() }));
        }

        return vHost;
    }

    /**
     * Checks if a particular virtual host exists
     * @param hostName
     * @return true if the virtual host exists
     */
    public boolean hasVirtualHost(String hostName) {
        // Only online hosts are cached, so an offline host reports false.
        return _hVirtualHostTable.containsKey(hostName.toLowerCase());
    }

    /**
     * Loads the online virtual hosts and all virtual installations into the
     * caches and registers the data stores of each virtual installation.
     */
    private void initVirtualCache()
                            throws PersistenceException, InitializationException {

        VirtualInstallation vi          = null;
        VirtualInstallationDbLoader viDbL  = null;
        VirtualHostDbLoader   vhDbL     = null;
        BbList              vil         = null;
        BbList              vhl         = null;
        BbPersistenceManager      dbPm        = null;

        try {
            // A missing persistence manager is reported as a PersistenceException so callers
            // handle a single checked type.
            dbPm = BbPersistenceManager.getInstance( _dbContainer );
        } catch ( InitializationException ie ) {
            throw new PersistenceException( buildMessage( "db.persist.err.no.manager"), ie );
        }

        viDbL   = (VirtualInstallationDbLoader)dbPm.getLoader( "VirtualInstallationDbLoader");
        vhDbL   = (VirtualHostDbLoader)dbPm.getLoader( "VirtualHostDbLoader");

        vhl     = vhDbL.loadAll();

        Iterator vhIter = vhl.iterator();

        while ( vhIter.hasNext()) {
            VirtualHost vh = (VirtualHost)vhIter.next();

            //don't put offline virtual host server into hash table!
            if(!vh.getOnlineIndicator())
                continue;

            // Each host is stored under two keys, its lower-cased hostname and its Id string, so
            // one table serves both lookups. If several hosts are flagged default, the last one
            // iterated wins.
            _hVirtualHostTable.put( vh.getHostname().toLowerCase(), vh );
            _hVirtualHostTable.put( vh.getId().toExternalString(), vh );

            if ( vh.getIsDefault()) {
                _strDefHost     = vh.getHostname();
            }
        }

        vil     = viDbL.loadAll();

        Iterator vIter  = vil.iterator();

        while ( vIter.hasNext()) {
            vi  = (VirtualInstallation)vIter.next();
            // Data stores are registered before the installation is cached. If registration
            // throws, the installation is not added and initialization fails.
            registerVirtualInstallationPersistence( vi );
            _hVirtualInstallationTable.put( vi.getId().toExternalString(), vi );
        }
    }

    /**
     * Adds online virtual hosts and virtual installations that are not yet
     * cached, registering the data stores of each added virtual installation.
     *
     * @throws blackboard.persist.PersistenceException
     * @throws blackboard.base.InitializationException
     */
    public void updateViCache() throws PersistenceException, InitializationException {
        VirtualInstallation vi          = null;
        VirtualInstallationDbLoader viDbL  = null;
        VirtualHostDbLoader   vhDbL     = null;
        BbList              vil         = null;
        BbList              vhl         = null;
        BbPersistenceManager dbPm       = null;

        try {
            dbPm = BbPersistenceManager.getInstance( _dbContainer );
        } catch ( InitializationException ie ) {
            throw new PersistenceException( buildMessage( "db.persist.err.no.manager"), ie );
        }

        viDbL   = (VirtualInstallationDbLoader)dbPm.getLoader( "VirtualInstallationDbLoader");
        vhDbL   = (VirtualHostDbLoader)dbPm.getLoader( "VirtualHostDbLoader");

        vhl     = vhDbL.loadAll();

        Iterator vhIter = vhl.iterator();

        while ( vhIter.hasNext()) {
            VirtualHost vh = (VirtualHost)vhIter.next();

            //don't put offline virtual host server into hash table!
            if(!vh.getOnlineIndicator())
                continue;

            // Only hosts whose lower-cased hostname is not yet cached are added. Cached entries
            // are kept as they are, so changes to them are not picked up.
            if(!_hVirtualHostTable.containsKey(vh.getHostname().toLowerCase())){
                _hVirtualHostTable.put( vh.getHostname().toLowerCase(), vh );
                _hVirtualHostTable.put( vh.getId().toExternalString(), vh );

                if ( vh.getIsDefault()) {
                    _strDefHost     = vh.getHostname();
                }
            }

            vil     = viDbL.loadAll();

            Iterator vIter  = vil.iterator();

            while ( vIter.hasNext()) {
                vi  = (VirtualInstallation)vIter.next();

                // Only installations not yet cached are registered. Existing ones keep their
                // descriptors and are not registered again.
                if(!_hVirtualInstallationTable.containsKey(vi.getId().toExternalString())){
                    registerVirtualInstallationPersistence( vi );
                    _hVirtualInstallationTable.put( vi.getId().toExternalString(), vi );
                }
            }
        }
    }

    /**
     * Convenience method for building message from bundle
     *
     * @param key
     * @return message
     */
    private String buildMessage( String key ) {
         // All messages come from the "platform" bundle.
         return BbServiceManager.getBundleManager().getBundle("platform").getString(key);
     }

     /**
      * Convenience method for building message from bundle
      *
      * @param key
      * @param args
      * @return message
      */
     private String buildMessage( String key, Object[] args) {
         return BbServiceManager.getBundleManager().getBundle("platform").getString(key,args);
     }


    /**
     * Builds the <tt>VirtualInstallation</tt> specific DataStoreDescriptors
     * for the main and the statistics database from the configured templates
     * and registers them.
     *
     * @param vi
     */
    private void registerVirtualInstallationPersistence( VirtualInstallation vi )
                                        throws InitializationException {

        // Both templates must exist under these keys for the installation's db type.
        String dbKey = vi.getDbType().toLowerCase() + DESCRIPTOR_TEMPLATE_STUB;
        DataStoreDescriptor template = BbServiceManager.
                                                getJdbcService().
                                                    getDatabaseByKey(
                                                        dbKey).
                                                            getDescriptor();
        String statDbKey = DESCRIPTOR_TEMPLATE_STATS +
                            vi.getDbType().toLowerCase() + DESCRIPTOR_TEMPLATE_STUB;
        DataStoreDescriptor statsTemplate = BbServiceManager.
                                    getJdbcService().
                                        getDatabaseByKey(
                                            statDbKey).
                                                getDescriptor();
        DataStoreDescriptor  bbDsd  = new DataStoreDescriptor();
        DataStoreDescriptor  statDsd = new DataStoreDescriptor();
        // Both descriptors share the bbuid as key. The statistic flag is what tells the stats
        // descriptor apart.
        statDsd.setIsStatisticInstance( true );
        bbDsd.setKey( vi.getBbUid());
        bbDsd.setAppVersion( template.getAppVersion());
        // Neither descriptor may become the default data store.
        bbDsd.setIsDefault( false );

        statDsd.setKey( vi.getBbUid() );
        statDsd.setAppVersion( statsTemplate.getAppVersion() );
        statDsd.setIsDefault( false );

        //Set the bb db url
        String url = template.getJdbcUrl();

        // When the main template has no URL, the stats URL is not set either, even if the stats
        // template has one.
        if ( url != null ) {
            //Replace placeholders with VI instance specific parameters
            url	= TextFormat.replace( url, DB_NAME, vi.getBbUid());
            url	= TextFormat.replace( url, DB_PORT, String.valueOf( vi.getDbPort()));
            url	= TextFormat.replace( url, DB_SERVER, vi.getDbHost());
            url = TextFormat.replace( url, DB_INSTANCE, vi.getDbInstance());
            bbDsd.setJdbcUrl( url );

            url = statsTemplate.getJdbcUrl();
            url = TextFormat.replace( url, DB_NAME, vi.getBbUid() + "_stats");
            //Replace placeholders with VI instance specific parameters
            url	= TextFormat.replace( url, DB_PORT, String.valueOf( vi.getStatDbPort()));
            url	= TextFormat.replace( url, DB_SERVER, vi.getStatDbHost());
            url = TextFormat.replace( url, DB_INSTANCE, vi.getStatisticDbInstance());
            statDsd.setJdbcUrl( url );
        }
        bbDsd.setDbUser( vi.getDbUser() );
        bbDsd.setDbPass( vi.getDbPass() );
        bbDsd.setDbPort( vi.getDbPort() );

        // The stats login is the main user name plus "_stats". Its password and port come from the
        // separate stats fields.
        statDsd.setDbUser( vi.getDbUser() + "_stats");
        statDsd.setDbPass( vi.getStatDbPass() );
        statDsd.setDbPort( vi.getStatDbPort() );

        // A driver is set only when the template supplies one.
        String driver = template.getDriver();

        if ( driver != null ) {
            bbDsd.setDriver( driver );
        }

        String statsDriver = statsTemplate.getDriver();

        if ( statsDriver != null ) {
            statDsd.setDriver(statsDriver);
        }

        Properties bbProps = null;
        Properties statsProps = null;

        if ( template.getDriverProps() != null ) {
            // Cloned so that each installation's descriptor gets its own property table, not the
            // one held by the shared template.
            bbProps = (Properties)template.getDriverProps().clone();
            bbDsd.setDriverProps( bbProps );
        }

        if ( statsTemplate.getDriverProps() != null) {
            statsProps = (Properties)statsTemplate.getDriverProps().clone();
            statDsd.setDriverProps( statsProps );
        }

        // The pool class name is copied as is, even when null.
        bbDsd.setPoolClassName( template.getPoolClassName() );
        statDsd.setPoolClassName( statsTemplate.getPoolClassName());

        if ( template.getPoolProps() != null ) {
            bbProps = (Properties)template.getPoolProps().clone();
            bbDsd.setPoolProps( bbProps );
        }

        if ( statsTemplate.getPoolProps() != null) {
            statsProps = (Properties)statsTemplate.getPoolProps().clone();
            statDsd.setPoolProps( statsProps );
        }

        bbDsd.setDbHost( vi.getDbHost());
        statDsd.setDbHost(vi.getStatDbHost());

        // For Oracle the database name is the configured instance. Other types use the bbuid (plus
        // "_stats") as the name and set the instance separately.
        if ( vi.getDbType().equalsIgnoreCase( ORACLE )) {
            bbDsd.setDbName(vi.getDbInstance());
            statDsd.setDbName(vi.getStatisticDbInstance());
        } else {
            bbDsd.setDbName( vi.getBbUid() );
            statDsd.setDbName(vi.getBbUid() + "_stats" );
            bbDsd.setDbInstance( vi.getDbInstance() );
            statDsd.setDbInstance(vi.getStatisticDbInstance() );
        }
        // Registered only after both descriptors are fully filled in.
        BbDatabase.registerContext( bbDsd );
        BbDatabase.registerContext( statDsd );
    }

    /**
     * service for building virtual installation & virtual host objects
     * in memory
     */
    private DatabaseContainer _dbContainer;

    /**
     * Maintains virtual installation cache.
     */
    private Hashtable _hVirtualInstallationTable = new Hashtable();

    /**
     * Maintains virtual host cache
     */
    private Hashtable _hVirtualHostTable        = new Hashtable();

    /**
     * Represents default virtual host servername/hostname
     */
    private String _strDefHost                  = "";

    // Lazily resolved element classes for the returned lists
    static Class virtualHostClass;
    static Class virtualInstallationClass;

    static Class classForName(String className) {
        try {
            // Wrapped in an unchecked error so the lazy lookups need no throws clause.
            return Class.forName( className );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
