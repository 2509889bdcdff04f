/*
 * Rotates logs by running the run-tool target of tool.xml through a build runner obtained from the
 * runtime. init must come first: it stores the runtime and starts logging to the update-tool log.
 * rotateLogs stops that logging in its finally block, whether the build succeeds or fails. The
 * command-line adapter ignores its arguments and just calls rotateLogs.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;

import java.io.FileNotFoundException;

import org.apache.tools.ant.BuildException;

/**
 * Rotates the logs by running the tool's build script.
 */
public class RotateLogsTool implements SystemMaintenanceTool, CommandLineInvokable
{
	/**
	 * Set only by init; rotateLogs dereferences it, so calling rotateLogs before init fails with a
	 * NullPointerException.
	 */
	private SystemMaintenanceToolRuntime _runtime;
	/**
	 * UpdateTool API impl.  The initialized runtime will be an instance of SystemMaintenanceToolRuntime.
	 */
	public void init(UpdateToolRuntime runtime)
	throws ClassCastException, InitializationException, FatalUpdateToolException
	{
		_runtime    = (SystemMaintenanceToolRuntime)runtime;
		// Logging started here stays on until rotateLogs reaches its finally block.
		LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));
	} // init()

	public UpdateToolRuntime getRuntime()
	{
		return _runtime;
	} // getRuntime()

	public void rotateLogs() throws FatalUpdateToolException
	{
		_runtime.getToolLog().logFatal("MY TOOL WORK METHOD CALLED: " + _runtime.getToolWorkingDir().getAbsolutePath());
		try
		{
			// Build file tool.xml, target run-tool, with the configuration service's bb properties
			// handed to the build.
			BuildRunner build = _runtime.instantiateBuildRunner("tool.xml", "run-tool",_runtime.getConfigurationService().getBbProperties());
			build.runBuild();
		}
		catch(FileNotFoundException e)
		{
			// A missing build file and an Ant build failure both surface as
			// FatalUpdateToolException; other runtime exceptions pass through unwrapped, still
			// after logging has been stopped.
			throw new FatalUpdateToolException(e);
		}
		catch(BuildException e)
		{
			throw new FatalUpdateToolException(e);
		}
		finally
		{
			// Reached whether or not the build succeeds.
			LoggingOutput.stop();
		}
	}

	/**
	 * Needed for CommandLine invocation support.
	 * @see blackboard.apis.updatetools.CommandLineInvokable#instantiateCommandLineAdapter(java.lang.String[])
	 */
	public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
	throws InitializationException, FatalUpdateToolException
	{
		// args are never read, so any argument list yields the same adapter.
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
		return "run-tool";
	}

} // class RotateLogsTool
