/*
 * Runs the run-system-info-tool Ant target from tool.xml after writing the tool working directory
 * to the tool log at debug level. init stores the runtime that rotateLogs reads for the log, the
 * working directory and the configuration properties. The command-line adapter takes no arguments
 * and only calls rotateLogs.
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

public class SystemInfoTool implements SystemInstallTool, CommandLineInvokable
	{
	/*-------------------------------------------------------------------*\
     *                       SystemInstallTool API
    \*-------------------------------------------------------------------*/

	public void init(UpdateToolRuntime runtime)
            throws ClassCastException, InitializationException, FatalUpdateToolException
		{
        // Throws ClassCastException for a runtime that is not a SystemInstallToolRuntime;
        // rotateLogs needs that type for the tool log and the build runner.
        _runtime = (SystemInstallToolRuntime)runtime;
		}

	public UpdateToolRuntime getRuntime()
		{
		return _runtime;
		}

	/*-------------------------------------------------------------------*\
     *                      Other Public API
    \*-------------------------------------------------------------------*/

	public void rotateLogs() throws FatalUpdateToolException
		{
		// Log the tool working directory.
		_runtime.getToolLog().logDebug("MY TOOL WORK METHOD CALLED: " + _runtime.getToolWorkingDir().getAbsolutePath());
		
		// Run the system info ant target.
        try
            {
            // The build receives the full configuration properties and no extra properties. A
            // missing build file or an Ant failure becomes FatalUpdateToolException.
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-system-info-tool", _runtime.getConfigurationService().getBbProperties());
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
	
    /*-------------------------------------------------------------------*\
     *                      CommandLineInvokable API
    \*-------------------------------------------------------------------*/
	
    public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
            throws InitializationException, FatalUpdateToolException
        {
        // The args array is never read, so any number of arguments is accepted and no
        // InitializationException is raised. The anonymous adapter calls back into this tool's
        // rotateLogs.
        return new CommandLineAdapter()
            {
            public void runTargetWorkMethod() throws FatalUpdateToolException
                {
                rotateLogs();   
                }
            };
        }    

    public String getCommandLineUsage()
        {
        // The usage names no arguments, which matches the adapter ignoring them.
        return "run-tool";
        }

    /*-------------------------------------------------------------------*\
     *                            Member Data
    \*-------------------------------------------------------------------*/
    private SystemInstallToolRuntime _runtime;
	}
