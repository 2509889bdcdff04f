package blackboard.platform.impl.services.housekeeping;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;
import blackboard.platform.config.ConfigurationService;
import blackboard.platform.log.LogService;

import java.io.File;

/**
 * <code>HousekeepingService</code> implements a simple service that can
 * be used to perform basic housekeeping tasks by removing unused
 * files.
 */
public class HousekeepingService 
    implements CorePlatformService,SingletonService
{

    /**
     * constructor.
     */
    public HousekeepingService() {}

    /**
     * initialization.
     */
    public void serviceInit(ConfigurationService config)
        throws InitializationException, BbServiceException
    {
        // The log service must be fetched before the deletions below, because deleteIfExists
        // writes through _log.
        _log = BbServiceManager.getLogService();

        // Get the root of the installation
        File bbDir = config.getBlackboardDir();

        // Now delete some well known files
        deleteIfExists(bbDir, CONFIG_LOCATION);
        deleteIfExists(bbDir, NAV_ITEM_LOCATION);
        deleteIfExists(bbDir, NAV_LABELS_LOCATION);
    }

    /**
     *  Delete the file if it exists.
     *
     *  @param bbDir is the root directory to be used.
     *  @param relativePath is the relative path for the file.
     */
    private void deleteIfExists(File bbDir, String relativePath)
        throws InitializationException 
    {
        // Fix to local file separator character.
        String path = relativePath.replace('/',File.separatorChar);
        // Paths are written with '/' and converted to the local separator before being resolved
        // against the installation root, so "docs/lib/application/config.db" becomes
        // "docs\lib\application\config.db" on Windows.
        File target = new File(bbDir,path);
        // Only a file that exists and whose delete() returns true takes the first branch; every
        // other outcome takes the second. Both branches log at warning level, once per file on
        // each init.
        if (target.exists() && target.delete()) {
            _log.logWarning(new StringBuffer()
                            .append("HousekeepingService: deleted file ")
                            .append(target.getAbsolutePath()).toString());
        } else {
                _log.logWarning(new StringBuffer()
                                .append("HousekeepingService: file not found ")
                                .append(target.getAbsolutePath()).toString());
        }
    }

    /**
     * Get the service interface.
     *
     * @return Service interface for this service 
     */
    public Class getServiceInterface() {
        // The Class is looked up on first call and cached in a static field shared by all
        // instances. Two first calls at the same time may both look it up, and both get the same
        // Class.
        if (housekeepingServiceClass == null) {
            housekeepingServiceClass = classForName(
                                           "blackboard.platform.impl.services.housekeeping.HousekeepingService" );
        }
        return housekeepingServiceClass;
    }

    /**
    * Shut down service. Do nothing.
    */
    public void serviceShutdown()
        throws BbServiceException {}

    /**
    * Startup service. Do nothing.
    */
    public void serviceStartup() 
        throws BbServiceException {}

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers handle no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class housekeepingServiceClass = null;

    private static final String CONFIG_LOCATION  =
        "docs/lib/application/config.db";
    private static final String NAV_ITEM_LOCATION =
        "docs/lib/application/navitem.db";
    private static final String NAV_LABELS_LOCATION =
        "docs/lib/application/navitemlabels.db";
    private LogService _log;
}
