package blackboard.platform.plugin;

import blackboard.base.BbList;
import blackboard.base.InitializationException;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.db.ConnectionManager;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistPermission;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.platform.intl.MessageArgList;
import blackboard.platform.intl.MessageArgument;
import blackboard.platform.log.LogService;
import blackboard.platform.security.AccessManagerService;
import blackboard.platform.security.PermissionParser;
import blackboard.platform.servlet.ContainerAdapter;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;
import blackboard.portal.data.Module;
import blackboard.portal.persist.ModuleDbPersister;
import blackboard.portal.persist.PortalExtraInfoDbPersister;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.net.SocketPermission;
import java.security.Permission;
import java.security.Permissions;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.PropertyPermission;

/**
 * The PlugInManager controls the lifecycle of all the PlugIns in this system,
 * and controls access to their persistant and runtime information.
 *
 */
public class PlugInManager implements CorePlatformService, SingletonService {

    private ContextManager _ctxMgr;
    private ConfigurationService _cfgSvc;
    private AccessManagerService _accMgr;
    private LogService _logSvc;
    private FileSystemService _fileSvc;
    private BbResourceBundle _bundle;
    private Deployer _deployer;

    ////////////////////////// constants /////////////////////////////

    public final String BUILDING_BLOCKS_CATALOG = getCatalogUrl();
    private static final Version DEFAULT_SYSTEM_VERSION = new Version(6,0,0,0);
    private static final String REG_VERSION_KEY = "release_number",
                                REG_CS_VERSION_KEY = "bbcms_build_version";

    /////////////////////////// fields ///////////////////////////////

    private Hashtable _viCache = new Hashtable();
    private File _pathToRoot = null;
    private ContainerAdapter _adapter;
    private boolean _deployPlugins = true;

    /////////////////// service implementation methods ///////////////

    /**
     * Initialize the PlugInManager.
     * @param cfgSvc the configuration object for this service
     * @throws InitializationException on any error
     */
    public void serviceInit(ConfigurationService cfgSvc)
        throws InitializationException
    {
        try
        {
            _logSvc = BbServiceManager.getLogService();
            _cfgSvc = BbServiceManager.getConfigurationService();
            _ctxMgr = (ContextManager)BbServiceManager.lookupService(ContextManager.class);
            _accMgr = (AccessManagerService)BbServiceManager.lookupService(AccessManagerService.class);
            _fileSvc = (FileSystemService)BbServiceManager.lookupService(FileSystemService.class);
            _pathToRoot = _cfgSvc.getBlackboardDir();

            BundleManager bundleMgr = (BundleManager)BbServiceManager.lookupService(BundleManager.class);
            _bundle = bundleMgr.getBundle("plugin");

            String adapterClassName = _cfgSvc.getBbProperty("blackboard.service.pluginmanager.param.container-adapter");
            try
            {
                // A missing property or an unloadable class ends initialization. The adapter is
                // needed for working directories and permissions.
                Class adapterClass = Class.forName(adapterClassName);
                _adapter = (ContainerAdapter) adapterClass.newInstance();
            }
            catch(Exception e)
            {
                _logSvc.logError("cannot access required service " + e);
                e.printStackTrace();
                throw new InitializationException(_bundle.getString("init.no.adapter"));
            }
            // The Deployer must be built after _pathToRoot and _logSvc are set, because it
            // receives both.
            _deployer = new Deployer(this, _pathToRoot, _logSvc);
            // Only "true" (ignoring case) enables deployment. Any other value turns off every
            // deploy and undeploy made by checkDeployAction.
            _deployPlugins = (new Boolean(cfgSvc.getBbProperty("blackboard.service.pluginmanager.param.deploy-plugins", "true")) ).booleanValue();

            Connection conn = null;
            Statement stmt =  null;
            ResultSet rst = null;

            // now initialize our cache
            try
            {
                // Each VI's cache is built with that VI set as the current context. The context is
                // released in finally so a failing VI does not leave it set. The first failure
                // stops the loop, and the remaining VIs are not cached.
                VirtualInstallationManager vmgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
                BbList viList = vmgr.getAllVirtualInstallations();
                Iterator it = viList.iterator();
                while (it.hasNext())
                {
                    try
                    {
                        VirtualInstallation vi = (VirtualInstallation)it.next();
                        _ctxMgr.setContext(vi);
                        initVICache(vi);
                    }
                    finally
                    {
                        _ctxMgr.releaseContext();
                    }
                }
            }
            catch (Exception e)
            {
                throw new InitializationException(_bundle.getString("init.general.error"), e);
            }
        }
        catch (Exception e)
        {
            // Only the message is carried into the new exception. The cause survives only in this
            // log entry.
            _logSvc.logError(e.getMessage(), e);
            throw new InitializationException(e.getMessage());
        }
    }

    /**
     * This stays null until serviceInit has loaded the adapter.
     */
    ContainerAdapter getContainerAdapter()
    {
        return _adapter;
    }

    /**
     * Refresh any cached information about the PlugIns in this system.
     */
    public void refreshCachedInfo() throws InitializationException
    {
        // This rebuilds each VI entry in place without setting a context, deploying or undeploying
        // according to status changes since the previous build. The first failing VI stops the
        // refresh.
        try
        {
            VirtualInstallationManager vmgr = (VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class);
            BbList viList = vmgr.getAllVirtualInstallations();
            Iterator it = viList.iterator();
            while (it.hasNext())
            {
                VirtualInstallation vi = (VirtualInstallation)it.next();
                initVICache(vi);
            }
        }
        catch (Exception e)
        {
            throw new InitializationException(_bundle.getString("init.refresh.cache.error"), e);
        }
    }

    /**
     * Tell the Service to reinitialize itself. Take care of any change necessary
     * if a change occurs to the installed set of plugins.
     */
    public void reInit() throws PersistenceException
    {
        try
        {
            refreshCachedInfo();
        }
        catch (InitializationException ie)
        {
            throw new PersistenceException(_bundle.getString("init.general.error"), ie);
        }
    }

    /**
     * Get the java.lang.Class of the API portion of this service.
     * @return the interface class for this service
     */
    public Class getServiceInterface()
    {
        return getClass();
    }

    public void serviceShutdown()
    {
        // Do nothing
    }

    public void serviceStartup()
    {
        // Do nothing
    }

    /////////////////// API methods  /////////////////////////////////

    /**
     * Return the plug-in configuration directory.
     * @return always null
     */
    public File getPlugInsConfigDirectory()
    {
        // TBD: determine location
        return null;
    }

    /**
     * Obtain the pathname of a directory that can be used to hold temporary files
     * (such as in-memory data swapped out to disk)
     * @return the path to the temporary directory
     */
    public File getTempDirectory()
    {
        // Each call creates a new directory named jspupld followed by the current millisecond, so
        // two calls in the same millisecond share one. The mkdirs result is not checked.
        File tmp = new File(_pathToRoot, "recyclebin" + File.separator +
                                "jspupld" + String.valueOf(System.currentTimeMillis()) + File.separator);
        tmp.mkdirs();
        return tmp;
    }

    /**
     * Get the current version number for the virtual installation of the current context.
     *
     * @return the version of this Blackboard installation, or null if it is not known
     */
    public Version getPlatformVersion()
    {
        // Null when there is no context or no cache entry for the current VI; the resulting
        // exception is only logged at debug level.
        Version platformVersion = null;
        Context ctx = null;
        VirtualInstallation vi = null;
        PlugIn pin = null;
        String hashKey = null;
        ViCacheEntry vce = null;
        try {
            ctx = _ctxMgr.getContext();
            vi = ctx.getVirtualInstallation();
            vce = (ViCacheEntry)_viCache.get(vi.getBbUid());
            platformVersion = vce._platformVersion;
        } catch (Exception e) {
            // no context or no cache entry, so no version
            _logSvc.logDebug(_bundle.getString("error.no.version"));
        }
        return platformVersion;
    }

    /**
     * Get the content system version number for this Blackboard system.
     * This version is independent of the platform version.
     * Returns null if not set.
     * @return the version of the current CMS implementation in this installation
     */
    public Version getContentSystemVersion()
    {
        try {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            ViCacheEntry vce = (ViCacheEntry)_viCache.get(vi.getBbUid());
            // Null when the VI has no cache entry or its content system version was not found in
            // the registry.
            if (vce == null) return null;
            return vce._contentSystemVersion;
        } catch (PersistenceException pe) {
            return null;
        }
    }

    /**
     * Get a particular PlugIn.
     * @param vid the name of the plugin vendor
     * @param handle the unique handle of the desired PlugIn
     * @return the PlugIn, or null if none matches the specified values
     */
    public PlugIn getPlugIn(String vid, String handle)
    {
        Context ctx = null;
        VirtualInstallation vi = null;
        PlugIn pin = null;
        String hashKey = null;
        ViCacheEntry vce = null;
        // The lookup key is PlugIn.getUniqueHandle(vid, handle), not the VI-suffixed handle. No
        // context or no cache entry is logged as not found, and null is returned.
        try {
            ctx = _ctxMgr.getContext();
            vi = ctx.getVirtualInstallation();
            hashKey = PlugIn.getUniqueHandle(vid, handle);
            vce = (ViCacheEntry)_viCache.get(vi.getBbUid());
            pin = (PlugIn)vce._hashPlugIns.get(hashKey);

        } catch (Exception e) {
            _logSvc.logError(_bundle.getString("plugin.error.notfound"), e);
        }
        return pin;
    }

    /**
     * Get a particular PlugIn.
     * @param id the Id of the desired PlugIn
     * @return the PlugIn, or null if none matches the specified values
     */
    public PlugIn getPlugIn(Id id) {
        try {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            return getPlugIn(id, vi);
        } catch (Exception e) {
            // no context
            return null;
        }
    }

    /**
     * Helper getPlugIn method.
     * Get a particular PlugIn for a specific VI context
     * @param id the Id of the desired PlugIn
     * @param vi the VirtualInstallation
     * @return the PlugIn, or null if none matches the specified values
     */
    protected PlugIn getPlugIn(Id id, VirtualInstallation vi)
    {
        // This is a linear scan by Id equality. pin is reset after each miss, so null after the
        // loop means not found. A missing cache entry returns null without logging.
        try
        {
            ViCacheEntry vce = (ViCacheEntry)_viCache.get(vi.getBbUid());
            List plugins = vce._alPlugIns;
            Iterator it = plugins.iterator();
            PlugIn pin = null;
            while (it.hasNext())
            {
                pin = (PlugIn)it.next();
                if (pin.getId().equals(id))
                {
                    break;
                }
                pin = null;
            }
            if (pin == null)
            {
                _logSvc.logError(_bundle.getString("plugin.error.notfound"));
            }
            return pin;
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Obtain all the PlugIns of the virtual installation in the current context.
     * @return a list of PlugIns, or null if there is no context or cache entry
     */
    public List getPlugIns()
    {
        try {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            // This returns the cached list itself, not a copy. A refresh replaces it, so a held
            // reference keeps the old contents.
            return ((ViCacheEntry)_viCache.get(vi.getBbUid())) ._alPlugIns;
        } catch (Exception e) {
            //No VI?
        }
        return null;
    }

    /**
     * Obtain all the PlugIns that are currently available to activate in this
     * system.
     * @return always null
     */
    public List getAvailablePlugIns()
    {
        return null;
    }

    /**
     * Get a particular ContentHandler.
     * @param handle the unique handle of the desired ContentHandler
     * @return the ContentHandler, or null if none matches the specified values
     */
    public ContentHandler getContentHandler(String handle)
    {
        ContentHandler ch = null;
        try
        {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            // The first handler whose handle equals the argument wins. No match, no context or no
            // cache entry all yield null.
            List handlers = ((ViCacheEntry)_viCache.get(vi.getBbUid()))._alContentHandlers;
            Iterator it = handlers.iterator();
            while (it.hasNext())
            {
                ch = (ContentHandler)it.next();
                if (ch.getHandle().equals(handle))
                {
                    return ch;
                }
                ch = null;
            }
            return ch;
        }
        catch (Exception e)
        {
            // no context
            return ch;
        }
    }

    /**
     * Get all ContentHandlers of the virtual installation in the current context.
     * @return a List of ContentHandlers, or null if there is no context or cache entry
     */
    public List getContentHandlers()
    {
        try
        {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            return ((ViCacheEntry)_viCache.get(vi.getBbUid()))._alContentHandlers;
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Get all ContentHandlers that are currently available to activate in this system.
     * @return always null
     */
    public List getAvailableContentHandlers()
    {
        return null;
    }

    /**
     * Remove the specified plugin.
     * @param id the Id of the PlugIn to remove
     * @throws PersistenceException on any error
     */
    public void removePlugIn(Id id) throws PersistenceException
    {
        // The plugin is looked up before the database row goes, because its directory and
        // deployment are derived from the cached object.
        PlugIn plugin = getPlugIn(id);
        Connection conn = null;
        ConnectionManager cmgr = null;
        try
        {
            cmgr = ConnectionManager.getDefaultInstance();
            conn = cmgr.getConnection();
            // Order: database removal, undeploy, delete the webapp directory, then refresh
            // loaders. Only the webapp subdirectory is deleted, not the whole plugin directory.
            removePlugIn(id, conn);

            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            File dir = getWebAppLocation(plugin, vi);
            _deployer.undeploy(plugin, vi);
            FileUtil.delete(dir);

            // call common cleanup routines
            invalidateCaches();
        }
        catch (Exception e)
        {
            DbUtil.rollbackConnection(conn);
            throw new PersistenceException(_bundle.getString("plugin.remove.error"), e);
        }
        finally
        {
            if (cmgr != null)
                cmgr.releaseConnection(conn);
        }
    }

    ///////////////////// helper/internal methods /////////////////////

    /**
     * Obtain the PlugIns for the specified virtual installation (which should be the
     * one in the current context) and update our caches accordingly.
     */
    private void initVICache(VirtualInstallation vi)
        throws Exception
    {
        // Entries are created once per bbUid and then updated in place. That is how a refresh can
        // compare new statuses against the previous ones.
        ViCacheEntry vce  = (ViCacheEntry)_viCache.get(vi.getBbUid());

        if (vce == null)
        {
            vce = new ViCacheEntry();
            _viCache.put(vi.getBbUid(), vce);
        }

        BbPersistenceManager bbpm = BbPersistenceManager.getInstance(vi);
        PlugInDbLoader pidbl = (PlugInDbLoader)bbpm.getLoader("PlugInDbLoader");
        ContentHandlerDbLoader chdbl = (ContentHandlerDbLoader)bbpm.getLoader("ContentHandlerDbLoader");

        // get the versions
        SystemRegistryEntryDbLoader regLoader = (SystemRegistryEntryDbLoader)bbpm.getLoader("SystemRegistryEntryDbLoader");
        try
        {
            vce._platformVersion = Version.parse(regLoader.loadByKey(REG_VERSION_KEY).getValue());
        }
        catch(Exception e)
        {
            vce._platformVersion = DEFAULT_SYSTEM_VERSION;
        }

        try
        {
            // Unlike the platform version, the content system version has no default and stays
            // null when absent.
            vce._contentSystemVersion = Version.parse(regLoader.loadByKey(REG_CS_VERSION_KEY).getValue());
        }
        catch(Exception e)
        {
            vce._contentSystemVersion = null;
        }

        // fill in the current plugin list
        BbList plugins = pidbl.loadAll(vi);
        PlugIn plugIn = null, checkPlugIn = null;
        File plugInDir=null, canonicalDir=null, webappDir=null,workingDir=null;
        String uniqueHandle = null;
        Permissions perms =null, defaultPerms=null;
        Hashtable plugInHash = new Hashtable();
        for (int i= 0; i < plugins.size(); i++)
        {
            plugIn = (PlugIn)plugins.get(i);
            // Removing each loaded plugin from the previous hash leaves only plugins that have
            // vanished from the database, and the undeploy loop below acts on exactly those. The
            // removed entry also supplies the old status. If this method throws partway, the old
            // hash has already lost the entries visited so far.
            checkPlugIn = (PlugIn)vce._hashPlugIns.remove(plugIn.getUniqueHandle());
            // The VI-suffixed handle names the container working directory and appears in log
            // messages. For example, handle "abc" in a VI whose bbUid is "xyz" gives "abc-xyz".
            uniqueHandle = getUniqueHandle(plugIn, vi);

            // The new map is keyed by the plain unique handle, without the VI suffix, which is how
            // getPlugIn(vid, handle) looks plugins up.
            plugInHash.put(plugIn.getUniqueHandle(), plugIn);

            // use the fully qualified path to the plugin in the adaptor permissions
            try
            {
                webappDir = this.getWebAppLocation(plugIn, vi);
                plugInDir = this.getPlugInDir(plugIn, vi);
                workingDir = _adapter.getWorkingDir(uniqueHandle);
                // getCanonicalFile can throw IOException. In that case none of the paths are
                // registered and no deploy check runs for this plugin, but it still goes into the
                // new cache.
                canonicalDir = plugInDir.getCanonicalFile();

                // The same permission set is registered under three paths: the plugin directory as
                // built, its canonical form (which can differ when links are involved), and the
                // container working directory keyed by the VI-suffixed handle.
                perms  = buildPermissions(plugIn, vi);
                _accMgr.registerCodeSource(plugInDir, perms);
                _accMgr.registerCodeSource(canonicalDir, perms);
                _accMgr.registerCodeSource(workingDir, perms);

                // check the status of this plugin against what we had before - if
                // it has changed significantly, we may do something.
                PlugIn.Status oldStatus = (checkPlugIn != null) ? checkPlugIn.getStatus() :
                    PlugIn.Status.INACTIVE;
                // A plugin with no earlier cache entry counts as INACTIVE. So on first init every
                // AVAILABLE or UNAVAILABLE plugin is deployed, provided deployment is enabled.
                checkDeployAction(plugIn, oldStatus, vi);

                MessageArgument msgArg = new MessageArgument(uniqueHandle, MessageArgument.Type.STRING);
                MessageArgList msgArgList = new MessageArgList();
                msgArgList.put("plugin", msgArg);

                String message = _bundle.getString("init.set.perms.success", msgArgList);
                _logSvc.logInfo(message);
            }
            catch (IOException ioe)
            {
                // Only IOException is handled per plugin. Any other exception leaves initVICache
                // and aborts the rebuild for this VI, with the old lists still in place.
                MessageArgument msgArg = new MessageArgument(uniqueHandle, MessageArgument.Type.STRING);
                MessageArgList msgArgList = new MessageArgList();
                msgArgList.put("plugin", msgArg);

                String message = _bundle.getString("init.set.perms.failure", msgArgList);
                message = message + " " + ioe.getMessage();
                _logSvc.logError(message, ioe);
            }
        }

        // check for plugins that were around before, but are not now
        // and make sure they are undeployed...
        Iterator pit = vce._hashPlugIns.values().iterator();
        while (pit.hasNext())
        {
            PlugIn pinToRemove = (PlugIn) pit.next();
            try
            {
                // A failed undeploy is only logged; the plugin is still dropped from the cache
                // below.
                _deployer.undeploy(pinToRemove, vi);
            }
            catch (Exception e)
            {
                String msg = "Could not undeploy " + getUniqueHandle(pinToRemove, vi);
                _logSvc.logError(msg, e);
            }
        }

        // Both collections are replaced only after the loop, so readers see the previous lists
        // until the rebuild for this VI completes.
        vce._alPlugIns = plugins;
        vce._hashPlugIns = plugInHash;

        // now fill in the content handlers
        BbList handlers = chdbl.loadAll(vi);
        vce._alContentHandlers = handlers;
    }

    /**
     * Remove the specified plugin from the database.
     */
    private void removePlugIn(Id id, Connection conn) throws PersistenceException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareCall("{call plugins_rm(?)}");
            // The Id must be a PkId; a failed cast is wrapped as PersistenceException.
            stmt.setInt(1, ((blackboard.persist.PkId)id).getPk1());

            stmt.execute();
        }
        catch (Exception e)
        {
            throw new PersistenceException(_bundle.getString("plugin.remove.error"),e);
        }
        finally
        {
            DbUtil.closeStatement(stmt);
        }
    }

    /**
     * Set the status of the specified plugin in the database, deploy or undeploy
     * it as needed and invalidate the caches.
     * This is a low-level method that is only called by the status-specific methods.
     *
     */
    private void setPlugInAvailable(PlugIn plugIn, PlugIn.Status newStatus, VirtualInstallation vi) throws PersistenceException
    {
        ConnectionManager conMgr = null;
        Connection conn = null;
        CallableStatement stmt = null;

        // An unchanged status returns at once: no database call, deploy check or cache
        // invalidation. A null plugIn fails here with NullPointerException, outside the try below.
        PlugIn.Status oldStatus = plugIn.getStatus();
        if (oldStatus == newStatus) return;

        try
        {
            conMgr = ConnectionManager.getDefaultInstance();
            conn = conMgr.getConnection();

            stmt = conn.prepareCall("{call set_plugin_available(?,?)}");
            // The plugin Id must be a PkId; otherwise the cast fails and is reported as a
            // PersistenceException.
            stmt.setInt(1, ((PkId)plugIn.getId()).getPk1());
            stmt.setString(2, newStatus.toFieldName());

            stmt.execute();

            checkDeployAction(plugIn, oldStatus, vi);

            // call common cleanup routines
            invalidateCaches();
        }
        catch (Exception e)
        {
            // Every failure, including one from the deploy check or cache refresh after the call
            // ran, rolls back the connection and is rethrown as PersistenceException.
            DbUtil.rollbackConnection(conn);
            throw new PersistenceException(_bundle.getString("action.disabled.error"), e);
        }
        finally
        {
            if (conMgr != null)
                conMgr.releaseConnection(conn);
        }
    }

    /**
     * Disable the specified plugin by setting its status to PlugIn.Status.UNAVAILABLE.
     */
    public void disablePlugIn(Id id) throws PersistenceException
    {
        VirtualInstallation vi = null;
        try
        {
            vi = _ctxMgr.getContext().getVirtualInstallation();
            PlugIn plugIn = getPlugIn(id, vi);
            setPlugInAvailable(plugIn, PlugIn.Status.UNAVAILABLE, vi);
        }
        catch (VirtualSystemException vse)
        {
            // Only a missing context is converted here. The cause is dropped and only the bundle
            // message is kept.
            throw new PersistenceException(_bundle.getString("plugin.unset.context"));
        }
    }

    /**
     * Enable the specified plugin by setting its status to PlugIn.Status.AVAILABLE.
     */
    public void enablePlugIn(Id id) throws PersistenceException
    {
        VirtualInstallation vi = null;
        try
        {
            vi = _ctxMgr.getContext().getVirtualInstallation();
            PlugIn plugIn = getPlugIn(id, vi);
            setPlugInAvailable(plugIn, PlugIn.Status.AVAILABLE, vi);
        }
        catch (VirtualSystemException vse)
        {
            throw new PersistenceException(_bundle.getString("plugin.unset.context"));
        }
    }

    /**
     * Deactivate the specified plugin by setting its status to PlugIn.Status.INACTIVE.
     */
    public void deactivatePlugIn(Id id) throws PersistenceException
    {
        VirtualInstallation vi = null;
        try
        {
            vi = _ctxMgr.getContext().getVirtualInstallation();
            PlugIn plugIn = getPlugIn(id, vi);
            setPlugInAvailable(plugIn, PlugIn.Status.INACTIVE, vi);
        }
        catch (VirtualSystemException vse)
        {
            throw new PersistenceException(_bundle.getString("plugin.unset.context"));
        }
    }

    /**
     * Register a module with the Portal system
     */
    public void registerModule(Module module, Connection conn) throws PersistenceException
    {
        ModuleDbPersister modulePersister = null;
        try
        {
            // The module is persisted first so it has an Id for its extra info. Both writes use
            // the caller's connection, and the caller owns its transaction and release.
            modulePersister = ModuleDbPersister.Default.getInstance();
            modulePersister.persist(module, conn);

            module.getPortalExtraInfo().setModuleId(module.getId());

            PortalExtraInfoDbPersister portalExtraInfoPersister = PortalExtraInfoDbPersister.Default.getInstance();
            portalExtraInfoPersister.persist(module.getPortalExtraInfo(), conn);
        }
        catch (Exception e)
        {
            // Only the message is kept; the cause is not chained.
            throw new PersistenceException(e.getMessage());
        }
    }

    /**
     * Invalidate caches that help with installation.
     * This method is called after a plugin is changed in the database.
     */
    void invalidateCaches()
    {
        // These are the loaders of the service's database persistence manager, not the per-VI
        // managers used in initVICache. The first failing refresh skips the rest and is only
        // logged as a warning.
        BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        try
        {
            pm.refreshLoader("NavigationItemDbLoader");
            pm.refreshLoader("NavigationApplicationDbLoader");
            pm.refreshLoader("ModuleDbLoader");
            pm.refreshLoader("ModuleTypeDbLoader");
            pm.refreshLoader("TabDbLoader");
            pm.refreshLoader("TabLinkDbLoader");
            pm.refreshLoader("SponsorshipDbLoader");
            pm.refreshLoader("PaletteItemDbLoader");
            pm.refreshLoader("PlugInDbLoader");
        }
        catch (Exception e)
        {
            _logSvc.logWarning(_bundle.getString("install.error.update.cache"));
        }
    }

    /**
     * Get the pathname of the plugin's "webapp" directory.
     */
    File getWebAppLocation(PlugIn plugIn, VirtualInstallation vi) {
        // The layout is <VI data dir>/plugins/<plugin unique handle>/webapp.
        return new File(getPlugInDir(plugIn, vi), "webapp");
    }

    /**
     * Get the pathname of the plugin's installation directory.
     */
    File getPlugInDir(PlugIn plugIn, VirtualInstallation vi)
    {
        return new File(getPlugInsDirectory(vi), plugIn.getUniqueHandle());
    }

    /**
     * Get the current bb context and then invoke getPlugInDir(plugin, vi)
     * with that VI. If the context hasn't been set, this will throw an exception.
     */
    public File getPlugInDir(PlugIn plugIn)
    {
        // Without a context this throws an unchecked RuntimeException with no message; the cause
        // appears only in the log.
        try
        {
            VirtualInstallation vi = _ctxMgr.getContext().getVirtualInstallation();
            return getPlugInDir(plugIn, vi);
        }
        catch (Exception e)
        {
            _logSvc.logError(e.getMessage(), e);
            throw new RuntimeException();
        }
    }

    public File getPlugInsDirectory(VirtualInstallation vi)
    {
        try
        {
            return new File(_fileSvc.getVIDataDirectory(vi), "plugins");
        }
        catch (Exception e)
        {
            _logSvc.logError(e.getMessage(), e);
            throw new RuntimeException();
        }
    }

    /**
     * Get the default set of permissions appropriate for all plugins.
     * These permissions:
     * (a) allow read access to the Blackboard directory hierarchy
     * (b) allow read access to the taglibs directory
     * (c) allow read/write access to the plugin's working directory
     * (d) allow access to the plugin's own directory and the course files
     * (e) allow connecting to the database host and reading system properties
     */
    private Permissions getDefaultPermissions(VirtualInstallation vi,
                    PlugIn plugIn)
    {
        File taglibsDir = null, taglibsRoot = null, plugInRoot = null,
            contentRoot = null;
        Permissions perms = new Permissions ();

        try {
            // Everybody gets to read here.
            perms.add(new FilePermission (_pathToRoot.getCanonicalPath(),
                      "read"));
            // A "dir/-" FilePermission covers everything below dir but not dir itself, hence the
            // separate grant above. The same pattern is used for taglibs.
            perms.add(new FilePermission (_pathToRoot.getCanonicalPath() +
                      File.separator + "-", "read"));

            // Give the plugin read/write access to its working directory and all
            // of its subdirectories.
            File workingDir = _adapter.getWorkingDir(
                getUniqueHandle(plugIn, vi));
            // If a canonical path fails, this whole block is skipped, including the working
            // directory grant.
            perms.add(new FilePermission (workingDir.getCanonicalPath() +
                      File.separator + "-", "read,write"));
        } catch (IOException e) {
            _logSvc.logError("Unable to grant file system permission for "
                             + getUniqueHandle(plugIn, vi), e);
        }
        taglibsDir = new File(_pathToRoot, "webapps" + File.separator +
            "taglibs" + File.separator + "-");
        perms.add(new FilePermission (taglibsDir.getAbsolutePath(), "read"));
        taglibsRoot = new File(_pathToRoot, "webapps" + File.separator +
                "taglibs");
        perms.add(new FilePermission (taglibsRoot.getAbsolutePath(), "read"));
        plugInRoot = getPlugInDir(plugIn, vi);
        // the plugin may read, write and delete inside its own directory
        perms.add(new FilePermission(plugInRoot.getAbsolutePath(), "read"));
        // The plugin directory itself is read-only; write and delete apply only to entries below
        // it.
        perms.add(new FilePermission (plugInRoot.getAbsolutePath() +
                                      File.separator + "-",
                      "read,write,delete"));

        try {
            contentRoot = new File(_fileSvc.getVIDataDirectory(vi), "courses");
            perms.add(new FilePermission(contentRoot.getAbsolutePath() +
                      File.separator + "-",
                      "read,write"));
        } catch (Exception e) {
            _logSvc.logError("init.no.vi.root", e);
        }

        perms.add(new SocketPermission (vi.getDbHost(), "connect"));
        // Read access covers every system property.
        perms.add(new PropertyPermission ("*", "read"));

        return perms;
    }

    /**
     * Helper method for buildPermissions
     */
    private void mergePermissions(Permissions destPerms, Permissions sourcePerms)
    {
        Enumeration permsList = sourcePerms.elements();
        while(permsList.hasMoreElements())
        {
            destPerms.add((Permission)permsList.nextElement());
        }
    }

    /**
     * Build the permissions for the given plugin from its permissions string
     * attribute, merged with the default permissions. The parsed permissions are
     * stored on the plugin; the merged set is returned.
     */
    private Permissions buildPermissions(PlugIn plugIn, VirtualInstallation vi)
    {
        // these are the permissions that create implied actions
        Permissions perms = PermissionParser.parsePermissions(
                                plugIn.getBbAttributes().getSafeString(
                                    "PermissionsString"));

        // these are the permissions that create physical file creation permissions
        PersistPermission createContent = new PersistPermission (
            "content", "create"),
            modifyContent = new PersistPermission ("content",
            " modify"),
            deleteContent = new PersistPermission ("content",
             " delete");

        //Start with the default permissions
        Permissions defaultPerms = getDefaultPermissions(vi, plugIn);

        // perms itself is left unchanged, so the implies checks below test only what the plugin
        // declared, not the defaults merged into defaultPerms.
        mergePermissions(defaultPerms, perms);

        // now use the individual permissions to grant specific physical file access
        StringBuffer fileActions = new StringBuffer ();
        boolean grantContentFilePerm = false;
        // Content persistence rights map to file actions. For example, create plus delete gives
        // "read,delete", and none of the three grants nothing.
        if (perms.implies(createContent))
        {
            grantContentFilePerm = true;
            fileActions.append("read");
        }

        if (perms.implies(modifyContent))
        {
            grantContentFilePerm = true;
            if (fileActions.length() > 0) fileActions.append(",");
            fileActions.append("write");
        }

        if (perms.implies(deleteContent))
        {
            grantContentFilePerm = true;
            if (fileActions.length() > 0) fileActions.append(",");
            fileActions.append("delete");
        }

        if (grantContentFilePerm)
        {
            // give the plugin access to the course files
            try
            {
                // The directory comes from the no-argument getVIDataDirectory, unlike the per-VI
                // lookup in getDefaultPermissions.
                FilePermission filePerm = new FilePermission (_fileSvc.getVIDataDirectory().getAbsolutePath() +
                                        File.separator + "courses" + File.separator + "-",
                        fileActions.toString());
                defaultPerms.add(filePerm);
            }
            catch (Exception e)
            {
                _logSvc.logError("Unable to grant file system permission for "
                                 + plugIn.getName(), e);
            }
        }

        // The plugin keeps only its own parsed permissions. The merged set, with defaults and
        // course-file access, is what initVICache registers for its code sources.
        plugIn.setPermissions(perms);
        return defaultPerms;
    }
    ////////////////////// deploy methods ///////////////////////////

    /**
     * Deploy or undeploy the given plugin if its status change requires it
     * and deploying plugins is enabled.
     */
    private void checkDeployAction(PlugIn plugIn, PlugIn.Status oldStatus, VirtualInstallation vi)
    {
        // check to see if we are meant to deploy plugins
        if (!_deployPlugins) return;
        // The null check comes after the enable check, so with deployment off a null plugin is
        // accepted silently.
        if (plugIn == null) throw new IllegalArgumentException(_bundle.getString("plugin.error.null.arguement") );

        //check to see what action we should take, if any
        int action = 0;

        PlugIn.Status newStatus = plugIn.getStatus();
        // Moving to INACTIVE from AVAILABLE or UNAVAILABLE undeploys, and leaving INACTIVE for
        // either of them deploys. A switch between AVAILABLE and UNAVAILABLE takes no action,
        // since both are deployed states.
        if (newStatus == PlugIn.Status.INACTIVE)
        {
            // we may need to undeploy
            if (oldStatus == PlugIn.Status.AVAILABLE ||
                    oldStatus == PlugIn.Status.UNAVAILABLE)
                action = -1;
        }
        else if (oldStatus == PlugIn.Status.INACTIVE)
        {
            // we may need to deploy
            if (newStatus == PlugIn.Status.AVAILABLE ||
                    newStatus == PlugIn.Status.UNAVAILABLE)
                action = 1;
        }

        //then take action
        try
        {
            switch(action)
            {
                case 0:
                    // noop
                    break;
                case -1:
                    // unload
                    _deployer.undeploy(plugIn, vi);
                    break;
                case 1:
                    // load
                    _deployer.deploy(plugIn, vi);
            }
        }
        catch(PlugInException pie)
        {
            // Only PlugInException is caught here; other runtime failures from the Deployer reach
            // the caller.
            _logSvc.logError("Could not deploy plugin " + plugIn.getUniqueHandle(), pie);
        }
    }

    /**
     * Get the "deploy" or "hash" handle for a particular plugin
     */
    String getUniqueHandle(PlugIn pin, VirtualInstallation vi)
    {
        // will be the plugin unique handle, a dash, the virtual installation bbuid
        String uniqueHandle = pin.getUniqueHandle() + "-" + vi.getBbUid();
        // The handle is the plain unique handle, a dash, then the VI bbUid, so one plugin gets
        // separate deployments per VI.
        return uniqueHandle;
    }

    /**
     * Gets the URL of the Building Blocks catalog.
     * It reads from the NavigationItem table using the admin_plugin_download handle.
     * If that fails, a default url is returned.
     *
     * @return The Building Blocks catalog URL
     */
    public static String getCatalogUrl()
    {
    	// This runs when each PlugInManager is constructed to set BUILDING_BLOCKS_CATALOG. Any
    	// failure, such as the navigation item not being loadable, falls back to the fixed
    	// default.
    	String catalogUrl;
    	try
		{
	        NavigationItemControl nic = NavigationItemControl.createInstance("admin_plugin_download");
	        catalogUrl = nic.getUrl();
		}
    	catch (Exception e)
		{
    		catalogUrl = "http://plugin-catalog.example";
		}

    	return catalogUrl;
    }

    /**
     * One entry per virtual installation, keyed by bbUid in _viCache. Its lists and map are
     * replaced wholesale by initVICache.
     */
    static class ViCacheEntry {
        Hashtable _hashPlugIns = new Hashtable();
        Hashtable _hashHandlers = new Hashtable();
        ArrayList _alPlugIns = new ArrayList();
        ArrayList _alContentHandlers = new ArrayList();
        Version _platformVersion = DEFAULT_SYSTEM_VERSION;
        Version _contentSystemVersion = null;

    }
}
