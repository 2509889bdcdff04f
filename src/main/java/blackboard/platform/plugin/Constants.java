/*
 * Shared plugin constants: relative paths, configuration property names and fixed names.
 * STR_MANIFEST_FILE uses a literal forward slash, while the other paths use File.separator.
 */
package blackboard.platform.plugin;

import java.io.File;

public interface Constants
{
    /**
     * Built with the platform separator, for example WEB-INF\web.xml on Windows and
     * WEB-INF/web.xml elsewhere.
     */
    public static final String STR_WEB_XML = "WEB-INF" + File.separator + "web.xml";
    public static final String IIS_CONFIG_EXE = "tools" + File.separator + "utils" 
            + File.separator + "win" + File.separator + "iis-config.exe";
    public static final String ADAPTER_PROP = "blackboard.service.pluginmanager.param.container-adapter";
    public static final String IIS_WEB_NAME = "blackboard_bb_bb60";
    public static final String NET_WEB_APP = "webapps-net";
    public static final String STR_MANIFEST_FILE = "WEB-INF/bb-manifest.xml";
    public static final String NET_MODULE_CLASS = "blackboard.portal.servlet.DotNetProxyModuleClass";

    public static final String CFG_DEPLOY_PLUGINS = "blackboard.service.pluginmanager.param.deploy-plugins";
}
