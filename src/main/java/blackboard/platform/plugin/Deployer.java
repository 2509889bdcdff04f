/*
 * Deploys and undeploys a plug-in's web application, choosing the mechanism from the plug-in's
 * deploy type. Java web apps are registered with, or removed from, the servlet container through
 * the ContainerAdapter that the PlugInManager supplies. .NET web apps instead get a virtual
 * directory, which is created or removed by running an external executable that lives under the
 * root directory. In both cases the PlugInManager supplies the web-app directory and the unique
 * handle for the given plug-in and virtual installation. Container errors are logged and
 * swallowed, while an external-tool failure becomes a PlugInException; any other deploy type is
 * left alone.
 */
package blackboard.platform.plugin;

import blackboard.persist.PersistenceException;
import blackboard.platform.log.LogService;
import blackboard.platform.servlet.ContainerAdapter;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

class Deployer
{
    /**
     * The adapter is fetched once, here, and may be null; the register and unregister helpers
     * check for null before using it.
     */
    Deployer(PlugInManager pinMgr, File bbRoot, LogService log)
    {
        _pinMgr    = pinMgr;
        _bbRoot    = bbRoot;
        _adapter   = _pinMgr.getContainerAdapter();
        _logSvc    = log;
    }

    void deploy(PlugIn plugIn, VirtualInstallation vi)
    throws PlugInException
    {
        // The PlugInException is declared to be thrown by
        // createPluginVirtualDirectory, not registerWebApp
        if(plugIn.getDeployType() == PlugIn.DeployType.JAVA_WEBAPP)
        {
            // registerWebApp does not throw, so a Java web app that fails to register never aborts
            // the deploy; the failure only shows up in the log.
            registerWebApp(_pinMgr.getWebAppLocation(plugIn, vi), _pinMgr.getUniqueHandle(plugIn, vi));
        }
        else if(plugIn.getDeployType() == PlugIn.DeployType.NET_WEBAPP)
        {
            createPluginVirtualDirectory(_pinMgr.getWebAppLocation(plugIn, vi), _pinMgr.getUniqueHandle(plugIn, vi));
        }
    }

    /**
     * Mirrors deploy: the same location and handle lookups, with the matching removal step for
     * each deploy type.
     */
    void undeploy(PlugIn plugIn, VirtualInstallation vi)
    throws PlugInException
    {
        if(plugIn.getDeployType() == PlugIn.DeployType.JAVA_WEBAPP)
        {
            unregisterWebApp(_pinMgr.getWebAppLocation(plugIn, vi), _pinMgr.getUniqueHandle(plugIn, vi));
        }
        else if(plugIn.getDeployType() == PlugIn.DeployType.NET_WEBAPP)
        {
            // When uninstalling, then remove the virtual dir:
            removePluginVirtualDirectory(_pinMgr.getWebAppLocation(plugIn, vi),
                                         _pinMgr.getUniqueHandle(plugIn, vi));
        }
    }

    /**
     * Runs the configuration tool synchronously with the "/D" flag to remove the virtual
     * directory. It raises PlugInException on a non-zero exit code or on any exception.
     */
    private void removePluginVirtualDirectory(File webappDir, String uniqueHandle)
    throws PlugInException
    {
        StringBuffer subDir = new StringBuffer();
        subDir.append(Constants.IIS_CONFIG_EXE);
        // The tool path is resolved against _bbRoot. If the tool is missing the method returns
        // quietly, so hosts without it skip this step instead of failing.
        File adminToolDir   = new File(_bbRoot, subDir.toString());

        //  Nothing to do when the admin tool is not installed.
        if(!adminToolDir.exists())
        {
            return;
        }

        Runtime  runtime    = Runtime.getRuntime();
        ArrayList aList     = new ArrayList();

        // Build the runtime args.
        aList.add(adminToolDir.getAbsolutePath());
        // The argument order is: tool path, "/D", a fixed site name, then the virtual path. For
        // example, handle "abc" gives "webapps-net/abc".
        aList.add("/D");
        aList.add("blackboard_bb_bb60");
        aList.add("webapps-net/" + uniqueHandle);
        String[] runtimeArgs = new String[aList.size()];
        aList.toArray(runtimeArgs);

        int     exitValue  = 0;
        String  message    = "";

        try
        {
            // waitFor blocks the calling thread until the tool exits; its exit code decides
            // success.
            Process process = runtime.exec(runtimeArgs);
            // Wait for the process to terminate.
            exitValue = process.waitFor();
            if(exitValue != 0)
            {
                message = "Failure occurred while removePluginVirtualDirectory: "
                        + " Exit value:" + exitValue;
            }
        }
        catch(Exception e)
        {
            // Any exception, including an interrupted wait, is folded into exit code 1. This
            // leaves a single throw point below. The message may be null if the exception carries
            // none.
            message = e.getMessage();
            exitValue = 1;
        }

        if(exitValue != 0)
        {
            throw new PlugInException(message);
        }
    }

    /**
     * Creates the virtual directory by running the configuration tool synchronously. Its five
     * arguments are: tool path, fixed site name, "webapps-net/<handle>", the absolute web-app
     * directory and the absolute <root>/docs/net directory.
     */
    private void createPluginVirtualDirectory(File webappDir, String uniqueHandle)
    throws PlugInException
    {
        StringBuffer subDir = new StringBuffer();
        subDir.append(Constants.IIS_CONFIG_EXE);
        File adminToolDir   = new File(_bbRoot, subDir.toString());

        //  Nothing to do when the admin tool is not installed.
        if(!adminToolDir.exists())
        {
            return;
        }

        Runtime  runtime    = Runtime.getRuntime();
        ArrayList aList     = new ArrayList();

        // Build the runtime args.
        aList.add(adminToolDir.getAbsolutePath());
        aList.add("blackboard_bb_bb60");
        aList.add("webapps-net/" + uniqueHandle);
        aList.add(webappDir.getAbsolutePath());
        // For example, a root of C:\bb on Windows yields C:\bb\docs\net.
        File netPath = new File(_bbRoot, "docs" + File.separator + "net");
        aList.add(netPath.getAbsolutePath());
        String[] runtimeArgs = new String[aList.size()];
        aList.toArray(runtimeArgs);

        int     exitValue  = 0;
        String  message    = "";

        try
        {
            // Merging stderr into stdout means reading one stream captures all output. Closing
            // stdin at once gives the tool an immediate end of input.
            Process process = new ProcessBuilder(runtimeArgs).redirectErrorStream(true).start();
            process.getOutputStream().close();
            InputStream in = process.getInputStream();
            try
            {
                byte[] buf = new byte[1024];
                // Reads and discards output in 1024-byte chunks until end of stream. This keeps
                // the child from stalling on a full pipe before waitFor is reached.
                while(in.read(buf) != -1)
                {
                }
            }
            finally
            {
                // Runs even if reading fails, so the process streams are released before the
                // exception reaches the outer catch.
                in.close();
                process.getErrorStream().close();
            }
            // Wait for the process to terminate.
            exitValue = process.waitFor();
            if(exitValue != 0)
            {
                // Unlike the removal path, this failure message includes the tool's absolute path.
                message = "Failure occurred in createPluginVirtualDirectory: " + adminToolDir.getAbsolutePath()
                        + " Exit value:" + exitValue;
            }
        }
        catch(Exception e)
        {
            message = e.getMessage();
            exitValue = 1;
        }

        if(exitValue != 0)
        {
            throw new PlugInException(message);
        }
    }

    /**
     * Perform a synchronous execution of the IIS configuration tool.
     * @param webappDir the webapp directory of the plugin.
     * @param uniqueHandle the unique handle of the plugin.
     * @param options if null or empty, no option argument is passed to the tool.
     */
    private void executeIISConfigurationTool(
        File webappDir,
        String uniqueHandle,
        String options)
    throws PersistenceException
    {
        // Same tool lookup as the other helpers; a missing tool again means a silent return.
        StringBuffer subDir = new StringBuffer();
        subDir.append(Constants.IIS_CONFIG_EXE);
        File adminToolDir   = new File(_bbRoot, subDir.toString());

        //  Nothing to do when the admin tool is not installed.
        if(!adminToolDir.exists())
        {
            return;
        }

        Runtime  runtime    = Runtime.getRuntime();
        ArrayList aList     = new ArrayList();
        // The options string is passed as a single argument right after the tool path, and only
        // when it is non-null and non-empty. So there are five arguments with options and four
        // without.
        if((options != null) && (options.length() > 0))
        {
            // Build the runtime args including the options.
            aList.add(adminToolDir.getAbsolutePath());
            aList.add(options);
            aList.add("blackboard_bb_bb60");
            aList.add("webapps-net/" + uniqueHandle);
            aList.add(webappDir.getAbsolutePath());
        }
        else
        {
            // Build the runtime args without options.
            aList.add(adminToolDir.getAbsolutePath());
            aList.add("blackboard_bb_bb60");
            aList.add("webapps-net/" + uniqueHandle);
            aList.add(webappDir.getAbsolutePath());
        }

        String[] runtimeArgs = new String[aList.size()];
        aList.toArray(runtimeArgs);

        int     exitValue  = 0;
        String  message    = "";

        try
        {
            // After starting the process, each argument and later the exit value are printed to
            // standard output, not to _logSvc.
            Process process = runtime.exec(runtimeArgs);

            for (int cnt = 0; cnt<runtimeArgs.length; cnt++)
            {
                System.out.println("arg : " + cnt + " " + runtimeArgs[cnt]);
            }

            // Wait for the process to terminate.
            exitValue = process.waitFor();
            System.out.println("exit value:" + process.exitValue());
            if(exitValue != 0)
            {
                message = "Failure occurred while executing: " + adminToolDir.getAbsolutePath()
                        + " Exit value:" + exitValue;
            }
        }
        catch(Exception e)
        {
            message = e.getMessage();
            exitValue = 1;
        }

        if(exitValue != 0)
        {
            // Failures here surface as PersistenceException, prefixed with the unique handle,
            // rather than as PlugInException.
            throw new PersistenceException("Could not process virtual directory for " + uniqueHandle + ". Reason: " + message);
        }
    }

    /**
     * Registers only when an adapter exists and the directory contains the file named by
     * Constants.STR_WEB_XML. Otherwise it silently does nothing.
     */
    private void registerWebApp(File webappDir, String uniqueHandle)
    {
        try
        {
            File webXml = new File(webappDir, Constants.STR_WEB_XML);

            if ((_adapter != null) && webXml.exists())
                _adapter.registerWebApp(webappDir, uniqueHandle);
        }
        catch (Exception e)
        {
            // Every exception is logged with its stack trace and swallowed, so callers can't tell
            // whether registration happened.
            _logSvc.logError("Could not register webapp for " + uniqueHandle + ". Reason: " + e.getMessage(), e);
        }
    }

    /**
     * Removal is keyed by directory alone; the handle appears only in the log message.
     */
    private void unregisterWebApp(File webappDir, String uniqueHandle)
    {
        try
        {
            if (_adapter != null)
            {
                _adapter.removeWebApp(webappDir);
            }
        }
        catch (Exception e)
        {
            _logSvc.logError("Could not register webapp for " + uniqueHandle + ". Reason: " + e.getMessage(), e);
        }
    }

    /**
     * All four fields are assigned once in the constructor and are package-visible.
     */
    PlugInManager  _pinMgr;
    File           _bbRoot;
    ContainerAdapter _adapter;
    LogService     _logSvc;
}
