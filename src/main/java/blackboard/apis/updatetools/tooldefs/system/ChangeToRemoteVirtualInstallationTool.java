/*
 * Points the virtual installation named by a bbuid at a database host and instance given on the
 * command line. The command-line Adapter checks that the bbuid loads and that the host name's
 * first label is well formed, then runTargetWorkMethod calls modifyBbInstance and stops the
 * logging that init started. modifyBbInstance fills placeholders in an SQL template with the three
 * values, then runs the changeToRemoteVirtualInstallation target of tool.xml with the runtime
 * attached to the current thread. init must run before anything else, since every later step reads
 * _runtime.
 */
package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;
import blackboard.buildutils.BuildUtils;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualSystemException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * Points a virtual installation at a remote database host and instance.
 */
public class ChangeToRemoteVirtualInstallationTool implements SystemMaintenanceTool, CommandLineInvokable
{
    /**
     * Set only by init; it stays null until then.
     */
    private SystemMaintenanceToolRuntime _runtime;
    private String _toolName = "ChangeToRemoteVirtualInstallationTool";

    /**
     * @see blackboard.apis.updatetools.UpdateTool#init(
     *      blackboard.apis.updatetools.UpdateToolRuntime)
     */
    public void init(UpdateToolRuntime runtime) throws ClassCastException,
            InitializationException, FatalUpdateToolException
    {
        // Throws ClassCastException when the runtime given is not a SystemMaintenanceToolRuntime.
        _runtime = (SystemMaintenanceToolRuntime) runtime;
        // The logging started here is stopped in the finally block of runTargetWorkMethod.
        LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));
    }

    /**
     * @see blackboard.apis.updatetools.UpdateTool#getRuntime()
     */
    public UpdateToolRuntime getRuntime()
    {
        return _runtime;
    }

    /**
     *  change the db info
     *
     * @param bbuid - the bbuid of the virtual installation
     * @param databaseHost - the hostname of the remote database server
     * @param databaseInstance - the name of the database instance
     * @throws FatalUpdateToolException
     *            if the template deployment or the build fails
     */

    public void modifyBbInstance(String bbuid, String databaseHost, String databaseInstance)
        throws FatalUpdateToolException
    {
        DatabaseSetupTool dbsetup = null;

        try
        {
            // The class is looked up once through classForName and cached in the static field, so
            // later calls reuse it; an instantiation failure is rethrown as
            // FatalUpdateToolException.
            dbsetup = (DatabaseSetupTool) UpdateToolFactory.instantiateUpdateTool(
                    databaseSetupToolClass == null
                    ? (databaseSetupToolClass = classForName("blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool"))
                    : databaseSetupToolClass);

        }
        catch (InitializationException e)
        {
            throw new FatalUpdateToolException("Error creating database setup tool", e);
        }

        // Properties rejects null values, so bbuid, databaseHost and databaseInstance must all be
        // non-null when this method is called directly.
        Properties mappings = new Properties();
        mappings.setProperty("args.database.host.name", databaseHost);
        mappings.setProperty("args.database.bbuid", bbuid);        
        mappings.setProperty("args.database.dbinstance", databaseInstance);

        File sqlFile = _runtime.resolveFile("change-to-remote-vi-within-admin.sql.template", true);

        // Substitute missing information in the sql configuration script
        try
        {
            // Replaces tokens delimited by @@ in the template with the mapped values, so the
            // script run by the build sees the real host, bbuid and instance.
            BuildUtils.deployTemplate(sqlFile, true, false, "@@", "@@", mappings, true);
        }
        catch (IOException e)
        {
            throw new FatalUpdateToolException("Error deploying template file: " +
                                                sqlFile.getAbsolutePath(), e);
        }

        try
        {
            // Create build runner from update script and run it with the
            // update tool runtime attached to this thread
            BuildRunner build = _runtime.instantiateBuildRunner("tool.xml",
                    "changeToRemoteVirtualInstallation",
                    _runtime.getConfigurationService().getBbProperties());

            // Attached just before runBuild so the build's tasks can reach this runtime; the
            // finally block releases it even if the runner could not be created or the build
            // fails.
            UpdateToolFactory.attachRuntimeToThread(_runtime);

            build.runBuild();
        }
        catch (FileNotFoundException e)
        {
            // tool.xml or a file it needs could not be found; wrapped so callers only handle
            // FatalUpdateToolException.
            throw new FatalUpdateToolException(e);
        }
        catch (BuildException e)
        {
            throw new FatalUpdateToolException(e);
        }
        finally
        {
        	UpdateToolFactory.releaseContextFromThread();
        }
    }

    public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
            throws InitializationException, FatalUpdateToolException
    {
        return new Adapter(args);
    }

    public String getCommandLineUsage()
    {
        return Adapter.USAGE;
    }

    private class Adapter implements CommandLineAdapter
    {
        /**
         * Returned by getCommandLineUsage.
         */
        static final String USAGE =
            "run-tool {bbuid} {new host name} {new database instance name}\n" +
            "Check blackboard\\logs\\update-tools\\update-tool-log.txt for more info.";

        private String _bbuid;        
        private String _dbHostName;        
        /**
         * Empty rather than null when no third argument is given, so the instance mapping is
         * always set.
         */
        private String _dbInstance = "";

        Adapter(String[] args) throws InitializationException, FatalUpdateToolException
        {
            // The bbuid and the database host are required; the instance name is optional.
            if (args.length < 2)
                throw new InitializationException("ChangetoRemoteVirtuallInstallationTool " +
                                                  "requires at least 2 arguments");
            _bbuid = args[0]; 
            // isExistingBbuid throws its own InitializationException when the lookup fails, so
            // this message appears only if it returns false.
            if (!this.isExistingBbuid(_bbuid))
              throw new InitializationException("ChangetoRemoteVirtuallInstallationTool requires a valid bbuid parameter");            
            
                              
            if (args.length > 1)
                _dbHostName = args[1];                    
            // Checked before the optional instance is read; for "db01.example.org" only "db01" is
            // validated.
            this.validateHostName(_dbHostName);
            if (args.length > 2)
            	_dbInstance = args[2];
        }
        
        // confirm host name is valid
        // the port is not currently specified in the command line
        public void validateHostName(String viHost) throws InitializationException
        {
            // step one. ignore everything after the first dot
            int index = viHost.indexOf('.');
            // A leading dot gives index 0, so the whole string is kept and then fails the
            // character check, since '.' is not allowed.
            if (index > 0)
                viHost = viHost.substring(0, index);

            // step two. check maximum character length
            String errorMsg = _toolName + " (HostName=" + viHost + "): A valid host name can " +
                    "only contain the characters (A-Z, a-z, 0-9, _, -) and must start and end with " +
                    " a letter or digit and have a maximum length of 63 characters.";
            // The 63-character limit applies only to the part before the first dot; an empty name
            // passes this and the loop and is rejected by the first-and-last check.
            if (viHost.length() > 63)
                throw new InitializationException(errorMsg);

            // step three. check valid remaining characters
            // only alphanumeric, -, _ allowed
            for (int i=0; i < viHost.length(); i++)
            {
                char ch = viHost.charAt(i);
                // Character.isLetterOrDigit accepts Unicode letters and digits as well as ASCII.
                if (! (Character.isLetterOrDigit(ch) || (ch == '-') || (ch == '_')) )
                      throw new InitializationException(errorMsg);
            }

            // step four. ensure first and last character are alphanumeric
            if ( (viHost.length() == 0) || (!Character.isLetterOrDigit(viHost.charAt(0))) ||
                 (!Character.isLetterOrDigit(viHost.charAt(viHost.length()-1))))
	                 throw new InitializationException(errorMsg);

        }        
        
        /**
         * The bbuid counts as existing when the virtual installation manager loads it without
         * throwing; a failed lookup becomes an InitializationException.
         */
        public boolean isExistingBbuid(String bbuid) throws InitializationException{
        
          boolean isExisting = false;        
          VirtualInstallation vi = null;        
          VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();

          try{   
        	  vi = vm.getVirtualInstallationByBbuid(bbuid);
        	  isExisting = true;
          }
          catch(VirtualSystemException vsx){
        	  throw new InitializationException("Could not load virtual installation for bbuid: " + bbuid);
          }    
                     
        
          return isExisting;
        }
        
        /**
         * Runs the database change and then always stops the logging that init started.
         */
        public void runTargetWorkMethod() throws FatalUpdateToolException
        {
            try
            {
                modifyBbInstance(_bbuid, _dbHostName, _dbInstance);
            }
            finally
            {
                // This runs even if modifyBbInstance throws.
                LoggingOutput.stop();
            }
        }
    }

    /**
     * Filled on first use by modifyBbInstance and shared by all instances of this tool.
     */
    static Class databaseSetupToolClass;
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Turns a missing class into an Error, so callers do not need to catch a checked
            // exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
