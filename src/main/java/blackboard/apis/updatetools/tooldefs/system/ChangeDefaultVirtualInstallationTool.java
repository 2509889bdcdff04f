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
import blackboard.platform.LicenseException;
import blackboard.platform.LicenseManager;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * Change the Default Virtual Installation.
 */
public class ChangeDefaultVirtualInstallationTool implements SystemMaintenanceTool, CommandLineInvokable
{
    /**
     * Set only by init; every other method reads it, so init must run first.
     */
    private SystemMaintenanceToolRuntime _runtime;
    private String _toolName = "ChangeDefaultVirtualInstallationTool";

    /**
     * @see blackboard.apis.updatetools.UpdateTool#init(
     *      blackboard.apis.updatetools.UpdateToolRuntime)
     */
    public void init(UpdateToolRuntime runtime) throws ClassCastException,
            InitializationException, FatalUpdateToolException
    {
        // A runtime that is not a SystemMaintenanceToolRuntime fails here with the declared
        // ClassCastException.
        _runtime = (SystemMaintenanceToolRuntime) runtime;
        // Logging started here is stopped by the adapter after the work method returns or
        // throws.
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
     * Uses database scripts to make the given virtual host the default Blackboard
     * instance. When virtual installations already exist, a valid virtual installations
     * license with room for another instance is required. Should only be run with
     * the utmost care.
     *
     * @param viHost - the host name of an existing virtual installation
     * @param viDomain - optional domain appended to the host name
     * @throws FatalUpdateToolException
     *            if the license check, the template deployment or the build fails
     */

    public void changeDefaultBbInstance(String viHost, String viDomain)
        throws FatalUpdateToolException
    {
        DatabaseSetupTool dbsetup = null;

        // The license is checked only when at least one virtual installation already exists.
        int currentNumber = _runtime.getVirtualInstallationManager().getAllVirtualInstallations().size();
        //Check virtual installation license
        if (currentNumber > 0)
        {

            LicenseManager lm = _runtime.getLicenceManager();
                if(!lm.isLicensed("virtual.installations"))
                {
                    throw new FatalUpdateToolException("Virtual Installations license does not exist or is no longer valid.");
                }
                else
                {
                    try
                    {
                        Integer maxInst = lm.getLicenseUnitsParameter("virtual.installations", "max.instances");
                        // A missing max.instances value counts as no room. With a limit of 3, two
                        // existing installations pass and three are refused.
                        if ((maxInst==null) || (currentNumber >= maxInst.intValue()))
                        {
                            throw new FatalUpdateToolException("Your current license does not allow you to create any additional virtual installations.");
                        }
                    }
                    catch (LicenseException e)
                    {
                        throw new FatalUpdateToolException("An error occured checking your license for virtual installation creation.", e);
                    }
                }

        }

        try
        {
            // The DatabaseSetupTool class is looked up once and cached in the static field.
            // Concurrent first calls may each look it up, but they get the same Class.
            dbsetup = (DatabaseSetupTool) UpdateToolFactory.instantiateUpdateTool(
                    databaseSetupToolClass == null
                    ? (databaseSetupToolClass = classForName("blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool"))
                    : databaseSetupToolClass);
        }
        catch (InitializationException e)
        {
            throw new FatalUpdateToolException("Error creating database setup tool", e);
        }

        Properties mappings = new Properties();
		// Properties rejects null values, so a null host becomes an empty string before it is
		// stored.
		if (viHost == null)
			viHost = "";
        // The host "bb1" with the domain "school" maps to "bb1.school". A null or empty domain
        // leaves the host as it is.
        if ((viDomain == null) || (viDomain.length() == 0))
			mappings.setProperty("args.appserver.host.name", viHost);
		else
			mappings.setProperty("args.appserver.host.name", viHost +"."+viDomain);		



        File sqlFile = _runtime.resolveFile("change-default-vi-within-admin.sql.template", true);

        // Substitute missing information in the sql configuration script
        try
        {
            // Placeholders between @@ markers in the template are filled from the mappings above.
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
                    "changeDefaultVirtualInstallation",
                    _runtime.getConfigurationService().getBbProperties());

            // The build's tasks find the runtime through the current thread, so it is attached
            // just before the build runs.
            UpdateToolFactory.attachRuntimeToThread(_runtime);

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
        finally
        {
        	// This runs on every exit path, so the thread never keeps the runtime after a failed
        	// build.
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

    /**
     * The arguments are validated in the constructor, so a bad host is rejected before any
     * database change.
     */
    private class Adapter implements CommandLineAdapter
    {
        static final String USAGE =
            "run-tool {existing viHost} {viDomain - *Optional}";

        private String _viHost;
        /**
         * When no domain is given, the host name is used without a suffix.
         */
        private String _viDomain = "";

        Adapter(String[] args) throws InitializationException, FatalUpdateToolException
        {
            if (args.length < 1)
                throw new InitializationException("LicenseUpdateTool " +
                                                  "requires at least one argument");
            // Only the first two arguments are read. Any others are ignored.
            _viHost = args[0];          
            if (args.length > 1)
                _viDomain = args[1];
            
            //Let's validate, as we are destructive.
            this.validateHostName(_viHost);                
            // The match against stored virtual host names is exact and case-sensitive.
            if (!this.isExistingVirtualHost(_viHost))
                throw new InitializationException("Hostname " + _viHost + " is not an existing vi Hostname.");
        }
        
        // confirm host name is valid
        // the port is not currently specified in the command line
        public void validateHostName(String viHost) throws InitializationException
        {
            // step one. ignore everything after the first dot
            int index = viHost.indexOf('.');
            // Only the part before the first dot is checked, so "bb1.school" checks "bb1". A
            // leading dot is kept and then fails the character test.
            if (index > 0)
                viHost = viHost.substring(0, index);

            // step two. check maximum character length
            String errorMsg = _toolName + " (HostName=" + viHost + "): A valid host name can " +
                    "only contain the characters (A-Z, a-z, 0-9, _, -) and must start and end with " +
                    " a letter or digit and have a maximum length of 63 characters.";
            // Character.isLetterOrDigit follows Unicode, so letters and digits outside A-Z and 0-9
            // also pass.
            if (viHost.length() > 63)
                throw new InitializationException(errorMsg);

            // step three. check valid remaining characters
            // only alphanumeric, -, _ allowed
            for (int i=0; i < viHost.length(); i++)
            {
                char ch = viHost.charAt(i);
                if (! (Character.isLetterOrDigit(ch) || (ch == '-') || (ch == '_')) )
                      throw new InitializationException(errorMsg);
            }

            // step four. ensure first and last character are alphanumeric
            if ( (viHost.length() == 0) || (!Character.isLetterOrDigit(viHost.charAt(0))) ||
                 (!Character.isLetterOrDigit(viHost.charAt(viHost.length()-1))))
	                 throw new InitializationException(errorMsg);

        }
        
        public boolean isExistingVirtualHost(String viHost) throws InitializationException{
        
          boolean isExisting = false;        
          VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();
                     
          Iterator itr = vm.getAllVirtualHosts().iterator();
                    
          while(itr.hasNext()){ 
            VirtualHost nextHost = (VirtualHost) itr.next();                
            // Every host is scanned, even after a match has been found.
            if (viHost.equals(nextHost.getHostname())){                
              isExisting = true;
            }                        
          }        
          return isExisting;
        }        

        public void runTargetWorkMethod() throws FatalUpdateToolException
        {
            try
            {
                changeDefaultBbInstance(_viHost, _viDomain);
            }
            finally
            {
                // This runs whether or not changeDefaultBbInstance throws.
                LoggingOutput.stop();
            }
        }
    }

    static Class databaseSetupToolClass;
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class surfaces as an Error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
