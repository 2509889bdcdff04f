/*
 * Starts the service manager outside a running server and binds the service context to the virtual
 * host named localhost. Only the first call of either public entry point does any work, since both
 * share one flag. Setup runs in order: default the config path property, initialize services from
 * system properties, then look up the virtual installation and context managers and set the
 * context.
 */
package blackboard.apis.chalk;

import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.util.Properties;

public class ServiceManagerUtil
{
	private static final String DEFAULT_CONFIG_PATH = "C:/Bb6/blackboard/config/service-config-standalone.properties";
	
	/**
	 * Set before setup runs, so a setup that throws is not attempted again by a later call.
	 */
	private static boolean _initialized;

	public static void init()
		throws Exception
	{
		if (!_initialized)
		{
			_initialized = true;
			initStandaloneBbServiceManager();
		}
	}

	public static void initStandalone()
		throws Exception
	{
		if (!_initialized)
		{
			_initialized = true;
			initStandaloneBbServiceManager();
		}
	}

	private static void initStandaloneBbServiceManager()
		throws Exception
	{
		Properties properties = System.getProperties();
		// A value already supplied, for example on the command line, is kept; the default fills in
		// only when the property is absent, and it must be in place before initFromSystemProps
		// runs.
		if (properties.getProperty("bbservices_config") == null)
		{
			properties.setProperty("bbservices_config", DEFAULT_CONFIG_PATH);
		}
		BbServiceManager.initFromSystemProps();

		VirtualInstallationManager viMgr = (VirtualInstallationManager) BbServiceManager
				.lookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager"))
						: virtualInstallationManagerClass);

		VirtualHost vHost = viMgr.getVirtualHost("localhost");
		ContextManager ctxManager = (ContextManager) BbServiceManager
				.lookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
						: contextManagerClass);
		ctxManager.setContext(vHost);
	}

	static Class virtualInstallationManagerClass;
	static Class contextManagerClass;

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

}
