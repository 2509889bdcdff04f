/*
 * Runs a target of the tool's tool.xml Ant build with extra antargs properties computed from the
 * configuration properties. Install and uninstall run fixed targets, while the command-line
 * adapter runs whatever target it is given; all three paths go through runSystemBuild. init must
 * be called first because runSystemBuild uses the runtime it stores.
 */
package blackboard.apis.updatetools.tooldefs.install;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemInstallTool;
import blackboard.apis.updatetools.SystemInstallToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;

import java.io.FileNotFoundException;

import org.apache.tools.ant.BuildException;

/**
 * Core client install tool. It has no main install work; system install and
 * uninstall run the corresponding targets of the tool's Ant build.
 */
public class CoreClientInstallTool implements SystemInstallTool, CommandLineInvokable
{
    /**
     * Set by init; the cast there requires a SystemInstallToolRuntime.
     */
    private SystemInstallToolRuntime _runtime;

    public CoreClientInstallTool()
    {
    }

    public void init(UpdateToolRuntime runtime) throws InitializationException, FatalUpdateToolException
    {
        _runtime = (SystemInstallToolRuntime)runtime;
    }

    public UpdateToolRuntime getRuntime()
    {
        return _runtime;
    }

    public void runMainInstall() throws FatalUpdateToolException
    {
        // nothing yet.
    }

    public void runSystemInstall() throws FatalUpdateToolException
    {
        runSystemBuild("config.install");
    }

    public void runSystemUninstall() throws FatalUpdateToolException
    {
        runSystemBuild("config.uninstall");
    }

    private void runSystemBuild(String target)
    throws FatalUpdateToolException
    {
        try
        {
            // The runner starts with all configuration properties; the defineProperty calls below
            // add the derived ones before runBuild.
            BuildRunner build = _runtime.instantiateBuildRunner("tool.xml",
                                                                target,
                                                                _runtime.getConfigurationService().getBbProperties());

            String dbServer = _runtime.getConfigurationService().getBbProperties().
                                      getProperty("bbconfig.database.bbadmin.machine.machinename", "");

            String webServer = _runtime.getConfigurationService().getBbProperties().
                                       getProperty("bbconfig.appserver.machinename", "");

            String dbInstanceName = _runtime.getConfigurationService().getBbProperties().
                                            getProperty("bbconfig.database.bbadmin.machine.instancename", "");

            // Host names match ignoring case, so "DB1" and "db1" count as a single server. Because
            // a missing value defaults to "", two missing names also match. When the names differ,
            // none of the three singleserver properties is defined.
            if (dbServer.equalsIgnoreCase(webServer))
            {
                build.defineProperty("antargs.install.singleserver", "Y");

                // The "" default means the value is never null here; an empty instance name
                // selects the noinstance flag.
                if (dbInstanceName != null && dbInstanceName.length() > 0)
                {
                    build.defineProperty("antargs.install.singleserver.instance", "Y");
                }
                else
                {
                    build.defineProperty("antargs.install.singleserver.noinstance", "Y");
                }
            }

            build.defineProperty("antargs.basedir.relative",
                    _runtime.getConfigurationService().getBlackboardDir().getAbsolutePath());

            build.defineProperty("antargs.default.vi.db.name",
                    _runtime.getConfigurationService().getBbProperties().
                    getProperty("antargs.default.vi.db.name", ""));

            build.defineProperty("antargs.default.vi.db.password",
                    _runtime.getConfigurationService().getBbProperties().
                    getProperty("antargs.default.vi.db.password", ""));

            // The stats database name is the default VI database name plus "_stats", for example
            // "vi1" gives "vi1_stats", and the stats password reuses the VI database password.
            build.defineProperty("antargs.default.vi.stats.db.name",
                    _runtime.getConfigurationService().getBbProperties().
                    getProperty("antargs.default.vi.db.name", "") + "_stats");

            build.defineProperty("antargs.default.vi.stats.db.password",
                    _runtime.getConfigurationService().getBbProperties().
                    getProperty("antargs.default.vi.db.password", ""));

            build.defineProperty("antargs.default.vi.report.user.password",
                    _runtime.getConfigurationService().getBbProperties().
                    getProperty("antargs.default.vi.report.user.password", ""));

            // A missing build file or a failed build is rethrown as FatalUpdateToolException.
            build.runBuild();
        }
        catch (FileNotFoundException e)
        {
            throw new FatalUpdateToolException(e);
        }
        catch (BuildException e)
        {
            throw new FatalUpdateToolException(e);
        }
    }

    // CommandLineInvokable //

    public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
            throws InitializationException, FatalUpdateToolException
    {
        return new Adapter(args);
    }

    public String getCommandLineUsage()
    {
        return Adapter.USAGE;
    }

    /////////////////////// ADAPTER ///////////////////////////////////////////////////////////////

    private class Adapter implements CommandLineAdapter
    {
        static final String USAGE = "run-tool {build-target}";

        private String _target;

        Adapter(String[] args) throws InitializationException, FatalUpdateToolException
        {
            // Only args[0] is used, and any further arguments are ignored.
            if (args.length < 1)
            {
                throw new InitializationException("CoreClientInstallTool requires at least one argument");
            }

            _target = args[0];
        }

        public void runTargetWorkMethod() throws FatalUpdateToolException
        {
            // Runs the named target with the same derived properties as install and uninstall.
            runSystemBuild(_target);
        }
    }
}
