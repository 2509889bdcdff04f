/*
 * Each service action becomes one Ant target run from tool.xml, with the full configuration
 * properties plus the Blackboard directory's absolute path as antargs.basedir.relative. The two
 * all-services methods and the command-line adapter all go through the private runBuild. runBuild
 * reads the runtime stored by init, so init must come first. The adapter takes its first argument
 * unchanged as the target name.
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
 * Starts and stops services by running ant targets from the tool build file.
 */
public class ServiceControllerTool implements SystemInstallTool, CommandLineInvokable
	{
    public static final String TOMCAT_ID = "bb-tomcat";
    public static final String IIS_ID = "iisadmin";
    public static final String COLLAB_SERVER_ID = "bb-collab";
    public static final String APACHE_ID = "bb-apache";
    
    /*-------------------------------------------------------------------*\
     *                       SystemInstallTool API
    \*-------------------------------------------------------------------*/
	
    public void init(UpdateToolRuntime runtime)
            throws ClassCastException, InitializationException, FatalUpdateToolException
		{
        // Throws ClassCastException when the runtime is not a SystemInstallToolRuntime; runBuild
        // needs this narrower type to create build runners.
        _runtime = (SystemInstallToolRuntime)runtime;
		}

    public UpdateToolRuntime getRuntime()
        {
        return null;
        }

	public void startAllServices() throws FatalUpdateToolException
		{
		// Runs the services.start target for every service in one build.
		runBuild("services.start");
		}

	public void stopAllServics() throws FatalUpdateToolException
		{
		// Runs the services.stop target; it mirrors startAllServices with only the target name
		// changed.
		runBuild("services.stop");
		}	
	
    /*-------------------------------------------------------------------*\
     *                      Other Public API
    \*-------------------------------------------------------------------*/

	public void startService(String serviceId) throws FatalUpdateToolException
		{
        throw new FatalUpdateToolException( "method not implemented" );
        }

	public void stopService(String serviceId) throws FatalUpdateToolException
		{
        throw new FatalUpdateToolException( "method not implemented" );
		}
    
    /*-------------------------------------------------------------------*\
     *                      CommandLineInvokable API
    \*-------------------------------------------------------------------*/
    
    public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
            throws InitializationException, FatalUpdateToolException
        {
        return new Adapter(args);
        }    

    public String getCommandLineUsage()
        {
        return Adapter.USAGE;
        }  
    
    /*-------------------------------------------------------------------*\
     *                       Private Internals
    \*-------------------------------------------------------------------*/
	
	private void runBuild(String target) throws FatalUpdateToolException
		{
        // A missing build file (FileNotFoundException) and an Ant failure (BuildException) are
        // both rethrown as FatalUpdateToolException wrapping the cause.
        try
            {
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", target, _runtime.getConfigurationService().getBbProperties());
            // The Blackboard directory is passed as an absolute path under
            // antargs.basedir.relative, on top of the configuration properties given to the
            // runner.
            build.defineProperty("antargs.basedir.relative",
                                 _runtime.getConfigurationService().getBlackboardDir().getAbsolutePath());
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
     *                      Command Line Adapter
    \*-------------------------------------------------------------------*/
    
    private class Adapter implements CommandLineAdapter 
        {
        static final String USAGE = "run-tool {build-target}";
        
        private String _target;
        
        Adapter(String[] args) throws InitializationException, FatalUpdateToolException
            {
            // Zero arguments are rejected before args[0] is read.
            if ( args.length < 1 )
                {
                throw new InitializationException(
                "ServiceControllerTool requires at least one argument");
                }
            
            // Any first argument is accepted as a target name, with no check against
            // services.start or services.stop; arguments after the first are ignored. For example,
            // "services.stop" runs the stop target.
            _target = args[0];
            }
        
        public void runTargetWorkMethod() throws FatalUpdateToolException
            {
            // Calls the enclosing tool's runBuild, so that tool's init must already have set the
            // runtime.
            runBuild(_target);
            }
        };

    /*-------------------------------------------------------------------*\
     *                            Member Data
    \*-------------------------------------------------------------------*/
    private SystemInstallToolRuntime _runtime;
	}
