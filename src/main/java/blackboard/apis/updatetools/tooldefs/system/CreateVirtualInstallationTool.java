package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.tooldefs.install.DatabaseSetupTool;
import blackboard.apis.updatetools.tooldefs.install.ServiceControllerTool;
import blackboard.base.InitializationException;
import blackboard.buildutils.BuildRunner;
import blackboard.buildutils.BuildUtils;
import blackboard.persist.PersistenceException;
import blackboard.platform.LicenseException;
import blackboard.platform.LicenseManager;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;

import gnu.getopt.Getopt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

/**
 * This tool is for creating/deleting Virtual Installations.
 * It is implemented using the system maintenance tool approach, and can be run
 * with the run-tool (RunToolTask) Ant task.
 * 
 * 
 * The create Virtual Installation function:</br>
 * 
 * Creates statistics database and database for the Virtual Installation.</br>
 *
 * Registers the new virtual installation with the admin database, using
 *  the information from the platform's properties file.</br>
 *
 * Creates the content directories for the Virtual Installation.</br>
 *
 * Updates the licenses for the new virtual installation.
 *     
 * <p>
 * <b>Command line syntax:</b><br>
 *
 * run-tool -class blackboard.apis.updatetools.tooldefs.system.CreateVirtualInstallationTool command args
 * <br><br/>
 * The valid commands are:<br/>
  *  <ul>
 *   <dl>
 *   <dt>create-vi [-I] viHost (Machine Name you are installing to, i.e.myTestMachine) bbuid (i.e.demo) dbpassword dbInstance -*Optional viDomain - *Optional default_ind - *Optional description - *Optional db report password - *Optional </dt>
 *   <dt>drop-vi [-I] viHost (Machine Name you are installing to, i.e.myTestMachine) bbuid (i.e.demo) dbpassword dbInstance -*Optional viDomain - *Optional </dt>
 *   <dt>register-vh [-I] viHost  bbuid  dbpassword dbInstance -*Optional viDomain -*Optional default_ind - *Optional description - *Optional </dt>
 *   <dt>unregister-vh [-I] viHost  bbuid  dbpassword dbInstance -*Optional viDomain -*Optional default_ind - *Optional description - *Optional </dt>
 *  <dt>drop-all [-I] </dt>
 *   </dl>
 *   </ul>
 * 
 * Keep in mind you need to leave a space between each of the args.
 *  
 */
public class CreateVirtualInstallationTool implements SystemMaintenanceTool, CommandLineInvokable
{

	private SystemMaintenanceToolRuntime _runtime;
	private String _toolName = "CreateVirtualInstallationTool"; 
	
	/**
	 * Initialize this service.  This method will be called by the tool runtime
	 *  before any other methods.
	 *
	 * @param  runtime  The <code>UpdateToolRuntime</code> for this tool
	 *
	 */
	public void init(UpdateToolRuntime runtime) 
	  throws ClassCastException, InitializationException, FatalUpdateToolException
	{
		// The cast fails with ClassCastException unless the runtime is a
		// SystemMaintenanceToolRuntime, which getLicenceManager and getVirtualInstallationManager
		// rely on.
		_runtime = (SystemMaintenanceToolRuntime)runtime;
		LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt", false));
	}

	/**
	 * Return the update tool runtime for this tool.
	 *
	 * @returns  The <code>UpdateToolRuntime</code> associated with this tool
	 */
	public UpdateToolRuntime getRuntime()
	{
		return _runtime;
	}


	/**
	 * Returns an implemementation of the adapter for this tool.  If the tool
	 *  does not support command line invocation or if there was an error reading
	 *  the command line arguments, throw an appropriate exception.  Either 
	 *  <code>InitializationException</code> or <code>FatalUpdateToolException</code> can
	 *  be thrown.<br/><br/> <b>This method will be called by the tool runtime.
	 *  Tool developers do not need to call this method for normal operation
	 *  in Ant</b>.
	 */
	public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
	  throws InitializationException, FatalUpdateToolException
	{
		return new CreateVirtualInstallationTool.Adapter(args);
	}
	
	/**
	 * Returns a one line string that describes the command line
	 *  usage for this tool.<br/><br/>
	 * <b>This method will only be called for the end user.
	 *  Tool developers do not need to call this method for normal operation
	 *  in Ant, although they might for error reporting.</b>
	 */
	public String getCommandLineUsage()
	{
		return Adapter.USAGE;
	}
			
	/**
	 * Register a Blackboard instance.
	 * 
	 * @param viHost The vihost name to be registered
	 * @param bbuid The BbUid to be associated with the vihost name
	 * @param viDomain The Default Domain name for the virtual host
	 * @param description The description of the area for the Virtual Host.
	 * @throws FatalUpdateToolException If the tool encounters a fatal error
	 */
	public void registerBbInstance (String viHost, String bbuid, String viDomain, String description) throws FatalUpdateToolException

	{
		// If virtual installations already exist, make sure the Virtual Installations
		// license is still valid and complain (by throwing exception) otherwise
		int currentNumber = _runtime.getVirtualInstallationManager().getAllVirtualInstallations().size();
		// As in createBbInstance, a license is required only once installations already exist.
		// Unlike create, no instance count is compared here.
		if (currentNumber>0) {
			LicenseManager lm = _runtime.getLicenceManager();
			if (!lm.isLicensed("virtual.installations")) {
				throw new FatalUpdateToolException("Virtual Installations license does not exist or is no longer valid.");
			}
		}
		
		// Generate a few last minute elements from the template
		Properties mappings = new Properties();
		// An empty or null description is left out of the mappings rather than set to an empty
		// value.
		if (description != null && description.length() >0){
			mappings.setProperty("args.database.vi.description",description);
		}
		mappings.setProperty("args.database.vi.db.name",bbuid);
		mappings.setProperty("args.database.vi.longname","My Bb Instance " + bbuid);
		// If there is a domain name then use it to construct the fully qualified name.
		if (viDomain != null && viDomain.length() != 0){
		    // With a domain, the host name becomes fully qualified, e.g. "myTestMachine" and
		    // "local" give "myTestMachine.local". An empty domain (the Adapter default) keeps the
		    // bare host.
		    mappings.setProperty("args.appserver.host.name",viHost + "." + viDomain);
		}else{
		    mappings.setProperty("args.appserver.host.name",viHost);
		}
		File sqlFile = _runtime.resolveFile("register-vi-host-with-admin.sql.template", true);
		try {
			// The template uses @@ as both opening and closing delimiter for the mapped keys.
			BuildUtils.deployTemplate(sqlFile, true, false, "@@", "@@", mappings, true); 
		} catch (IOException e) {
			throw new FatalUpdateToolException("Error deploying template file: " + sqlFile.getAbsolutePath(), e);
		}
		    

		
		// initializing the build utils runner to run the register vhost ant task
		try {
			BuildRunner build = _runtime.instantiateBuildRunner("tool.xml", "registerVirtualHost", _runtime.getConfigurationService().getBbProperties());
			// Attaching happens inside the try so that the finally block always releases the
			// thread context, even when runBuild fails.
			UpdateToolFactory.attachRuntimeToThread(_runtime);
			build.runBuild();

		} catch (FileNotFoundException e) {
			throw new FatalUpdateToolException(e);
		} catch (BuildException e) {
			throw new FatalUpdateToolException(e);
		} finally {
			// this needs to ALWAYS be run so that other tools can use the context
			UpdateToolFactory.releaseContextFromThread();
		}
		
	}	 	
	/** 
	 * Unregister a Blackboard instance (URL)
	 * 
	 * @param viHost The vihost name to be unregistered
	 * @param bbuid The BbUid associated with the vihost name
	 * @param viDomain The Default Domain name for the virtual host
	 * @param description The description of the area for the Virtual Host.
	 * @throws FatalUpdateToolException If the tool encounters a fatal error 
	 */
	public void unregisterBbInstance (String viHost, String bbuid, String viDomain, String description) throws FatalUpdateToolException

	{
		
		// If virtual installations already exist, make sure the Virtual Installations
		// license is still valid and complain (by throwing exception) otherwise
		int currentNumber = _runtime.getVirtualInstallationManager().getAllVirtualInstallations().size();
		if (currentNumber>0) {
		LicenseManager lm = _runtime.getLicenceManager();
			if (!lm.isLicensed("virtual.installations")) {
				throw new FatalUpdateToolException("Virtual Installations license does not exist or is no longer valid.");
			}
		}		
		Properties mappings = new Properties();
		if (description != null && description.length() >0){
			mappings.setProperty("args.database.vi.description",description);
		}
		// If there is a domain name then use it to construct the fully qualified name.
		if (viDomain != null && viDomain.length() != 0){
		    mappings.setProperty("args.appserver.host.name",viHost + "." + viDomain);
		}else{
		    mappings.setProperty("args.appserver.host.name",viHost);
		}
		File sqlFile = _runtime.resolveFile("unregister-vi-host-from-admin.sql.template", true);
		try {
			BuildUtils.deployTemplate(sqlFile, true, false, "@@", "@@", mappings, true); 
		} catch (IOException e) {
			throw new FatalUpdateToolException("Error deploying template file: " + sqlFile.getAbsolutePath(), e);
		}

		try {

			BuildRunner build = _runtime.instantiateBuildRunner("tool.xml", "unregisterVirtualHost", _runtime.getConfigurationService().getBbProperties());
			// The attach/release pairing in try/finally matches the other build runs in this
			// class.
			UpdateToolFactory.attachRuntimeToThread(_runtime);
			build.runBuild();

		} catch (FileNotFoundException e) {
			throw new FatalUpdateToolException(e);
		} catch (BuildException e) {
			throw new FatalUpdateToolException(e);
		} finally {
			// this needs to ALWAYS be run so that other tools can use the context
			UpdateToolFactory.releaseContextFromThread();
		}
	}
	
	/** 
	 * Create a Blackboard Instance.
	 * 
	 * @param viHost The vihost name to be registered
	 * @param bbuid The BbUid to be associated with the vihost name
	 * @param dbInstance Database Instance used for virtual installation
	 * @param dbPassword  Database Password to be used for vi
	 * @param defaultInd  VI Database default (Y or N)
	 * @param viDomain The Default Domain name for the virtual host
	 * @param dbReportPassword Password to be used with external reports
	 * @param description The description of the area for the Virtual Host.
	 * @throws FatalUpdateToolException If the tool encounters a fatal error 
	 */
	public void createBbInstance (String viHost, String bbuid, String dbInstance, String dbPassword, String defaultInd, String viDomain, String dbReportPassword, String description) throws FatalUpdateToolException {
		DatabaseSetupTool dbsetup = null;
		
		// The trimmed bbuid is what gets validated and what names the databases, the content
		// directories and the server directory.
		bbuid = bbuid.trim();
		// Check to make sure the bbuid does not contain dashes, asterisks,
	    // question marks or spaces
	    if ((bbuid.indexOf('-')!=-1) || (bbuid.indexOf('*')!=-1) || (bbuid.indexOf('?')!=-1) || (bbuid.indexOf(" ") != -1)){
	      throw new FatalUpdateToolException("Invalid bbuid selection. bbuid must not contain any dashes,spaces, or other punctuation characters");

	    }

		
		// check to see if there is an existing vihost. If so, check to see if Virtual Installations 
		// count is over what the license actually allows and complain (by throwing exception)
		int currentNumber = _runtime.getVirtualInstallationManager().getAllVirtualInstallations().size();
		// The license is consulted only when at least one installation exists, so the first
		// installation is created without any license check.
		if (currentNumber>0) {
			LicenseManager lm = _runtime.getLicenceManager();
			if (!lm.isLicensed("virtual.installations")) {
				throw new FatalUpdateToolException("Virtual Installations license does not exist or is no longer valid.");
			} else {
				// if exists check counts
				try {
					Integer maxInst = lm.getLicenseUnitsParameter("virtual.installations", "max.instances");
					// A null max.instances parameter also refuses creation. With max.instances 3
					// and three installations already present, the check 3 >= 3 refuses a fourth.
					if (maxInst == null || currentNumber >= maxInst.intValue()) {
						throw new FatalUpdateToolException("Your current license does not allow you to create any additional virtual installations.");
					}
				} catch (LicenseException e) {
					throw new FatalUpdateToolException("An error occured checking your license for virtual installation creation.", e);	
				}
			}
		}
		
		try {
			dbsetup = (DatabaseSetupTool) UpdateToolFactory.instantiateUpdateTool(DatabaseSetupTool.class);
		} catch (InitializationException e) {
			throw new FatalUpdateToolException("Error creating database setup tool", e);
		}
		
		// The stats database name is derived from bbuid, e.g. "demo" becomes "demo_stats".
		// dropBbInstance derives the same name to drop it.
		String statsDbName = bbuid + "_stats";
		// Both databases are created before the admin registration below. A failure in
		// registration leaves them in place.
		dbsetup.createBbInstanceStatsDatabase(statsDbName, dbPassword);
			
		dbsetup.createBbInstanceDatabase(bbuid,dbPassword,dbReportPassword);
		
		// Generate a few last minute elements from the template
		Properties mappings = new Properties();
		mappings.setProperty("args.database.vi.db.name",bbuid);
	    mappings.setProperty("args.database.vi.longname","My Bb Instance " + bbuid);
	    mappings.setProperty("args.database.vi.rdbmstype",_runtime.getBbProperty("bbconfig.database.type", true));
	    mappings.setProperty("args.database.vi.db.port",_runtime.getBbProperty("bbconfig.database.bbadmin.machine.portnumber", true));
	    mappings.setProperty("args.database.vi.sid",_runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true));
	    mappings.setProperty("bbconfig.database.vi.machine.machinename",
	                                 _runtime.getBbProperty("bbconfig.database.bbadmin.machine.machinename", true));
	    mappings.setProperty("bbconfig.database.vi.machine.instancename",
	                                 _runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true));
	    mappings.setProperty("args.database.vi.stat.db.password",dbPassword);
	    mappings.setProperty("args.database.vi.db.password",dbPassword);
	    // default_ind defaults to "N" when not given on the command line.
	    mappings.setProperty("args.database.vi.db.isdefault",defaultInd);
	    // Unlike register, description is always mapped here. From the command line it defaults to
	    // "description".
	    mappings.setProperty("args.database.vi.description",description);
		
		// If there is a domain name then use it to construct the fully qualified name.
		if (viDomain != null && viDomain.length() != 0){
		    mappings.setProperty("args.appserver.host.name",viHost + "." + viDomain);
		}else{
		    mappings.setProperty("args.appserver.host.name",viHost);
		}
		
		File sqlFile = _runtime.resolveFile("register-vi-with-admin.sql.template", true);
		try {
			BuildUtils.deployTemplate(sqlFile, true, false, "@@", "@@", mappings, true); 
		} catch (IOException e) {
			throw new FatalUpdateToolException("Error deploying template file: " + sqlFile.getAbsolutePath(), e);
		}
		
		try {
			BuildRunner build = _runtime.instantiateBuildRunner("tool.xml", "registerVirtualInstallation", _runtime.getConfigurationService().getBbProperties());
			UpdateToolFactory.attachRuntimeToThread(_runtime);
			build.runBuild();

		} catch (FileNotFoundException e) {
			throw new FatalUpdateToolException(e);
		} catch (BuildException e) {
			throw new FatalUpdateToolException(e);
		} finally {
			// this needs to ALWAYS be run so that other tools can use the context
			UpdateToolFactory.releaseContextFromThread();
		}
		
		
		// The parent directories are listed before their children, so each path's parent already
		// exists when it is made.
		makeBbDir("content/vi");
		makeBbDir("content/vi/" + bbuid);
		makeBbDir("content/vi/" + bbuid + "/courses");
		makeBbDir("content/vi/" + bbuid + "/sessions");
		makeBbDir("content/vi/" + bbuid + "/admin");
		makeBbDir("content/vi/" + bbuid + "/module");
		makeBbDir("content/vi/" + bbuid + "/plugins");
		makeBbDir("content/vi/" + bbuid + "/recyclebin");
		makeBbDir("content/vi/" + bbuid + "/branding");
		makeBbDir("content/vi/" + bbuid + "/sponsors");
		makeBbDir("content/vi/" + bbuid + "/images");
		makeBbDir("content/vi/" + bbuid + "/systemdata");
		
		// The database type is read once and reused for both ownership steps below.
		boolean isOracle = _runtime.getBbProperty("bbconfig.database.type", true).equals("oracle");
		String userName;
		 
		Runtime javaRunTime = Runtime.getRuntime();
		String cmd;
		
		userName = _runtime.getBbProperty("bbconfig.unix.username", true);
		// Ownership is changed only for oracle installations. On other database types the content
		// stays owned by the user running the tool.
		if (isOracle) {
			try {
				
				File dir = _runtime.resolveBbFile("content/vi/" + bbuid, true);
				cmd = "chown -R " + userName + " " + dir.getAbsolutePath();
					
				Process process = javaRunTime.exec(cmd);
	
				// waitFor blocks until chown finishes. Any non-zero exit is fatal.
				int exitVal = process.waitFor();
				if (exitVal != 0)
					throw new FatalUpdateToolException("Bad return value from chown: " + exitVal);
			}
			catch (InterruptedException ie) {
				throw new FatalUpdateToolException("Child process was interrupted " + ie.getMessage());
			} catch (IOException ex) {
				throw new FatalUpdateToolException("Could not the change the owner of the content to bbuser " + ex.getMessage());
			}
		}
		
		/* 
		 * Refresh the cached virtual installation and plug-in info, then
		 * update the licensing tables
		 */
		try {
			// The caches are refreshed before the license update, so the license tool sees the
			// newly registered installation and its plug-ins.
			_runtime.getVirtualInstallationManager().updateViCache();
			_runtime.getPlugInManager().refreshCachedInfo();
			
		} catch (PersistenceException e) {
			throw new FatalUpdateToolException(e);
		} catch (InitializationException e) {
			throw new FatalUpdateToolException(e);
		}
		LicenseUpdateTool licenseTool = null;
		try{
			licenseTool = (LicenseUpdateTool)UpdateToolFactory.instantiateUpdateTool(LicenseUpdateTool.class);
		}catch( InitializationException e){
			throw new FatalUpdateToolException("Error getting license update tool instance: " + e,e);
		}
		// Call LicenseUpdateTool to get things ready.
		licenseTool.updateLicenses(_runtime.resolveBbFile("config/license/blackboard-license.xml", true));
		
		
		/*
		 * Create the empty application .db files for the new instance and
		 * hand the instance's server directory over to the unix user
		 */

		if (isOracle) {
			try {
				
			    String bbHome = _runtime.getBbProperty("bbconfig.basedir", true);
				String viServerHome = bbHome + "/server/" + bbuid;
				
				String appDir = new String(viServerHome + "/" + "application" );
				
				File f = new File(appDir);
				// The directory is created only if missing. createNewFile then creates each file
				// only if it does not already exist, so existing .db files are left intact.
				if (!f.exists()) {
				    f.mkdirs();
				}
				
				f = new File(appDir + "/application.db" );
				f.createNewFile();
				f = new File(appDir + "/course_roles_hashref.db" );
				f.createNewFile();
				f = new File(appDir + "/entitlements.db" );
				f.createNewFile();
				f = new File(appDir + "/module.db" );
				f.createNewFile();
				f = new File(appDir + "/module_type.db" );
				f.createNewFile();
				f = new File(appDir + "/navigation_item.db" );
				f.createNewFile();
				f = new File(appDir + "/palette_item.db" );
				f.createNewFile();
				f = new File(appDir + "/sponsorships.db" );
				f.createNewFile();
				f = new File(appDir + "/system_registry.db" );
				f.createNewFile();
				f = new File(appDir + "/system_roles_hashref.db" );
				f.createNewFile();
				f = new File(appDir + "/tab.db" );
				f.createNewFile();
				f = new File(appDir + "/tab_institution_role.db" );
				f.createNewFile();
				f = new File(appDir + "/tab_link.db" );
				f.createNewFile();
				f = new File(appDir + "/userfields.db" );
				f.createNewFile();
				f = new File(appDir + "/virtual_hosts.db" );
				f.createNewFile();
				
				// chown runs after the empty .db files are created, so the recursive change also
				// covers them.
				cmd = "chown -R " + userName + " " + viServerHome;  
					
				Process process = javaRunTime.exec(cmd);
	
				int exitVal = process.waitFor();
				if (exitVal != 0)
					throw new FatalUpdateToolException("Bad return value from chown of"+viServerHome+": "+exitVal);
			}
			catch (InterruptedException ie) {
				throw new FatalUpdateToolException("Child process was interrupted " + ie.getMessage());
			} catch (IOException ex) {
				throw new FatalUpdateToolException("Could not the change the owner of the content to bbuser " + ex.getMessage());
			}
		}
	}
											
	
	private void makeBbDir(String path)
	  throws FatalUpdateToolException
	{
		File dir = _runtime.resolveBbFile(path, false);
		try {
			FileUtil.makeDirs(dir);
		} catch (IOException e) {
			throw new FatalUpdateToolException(e);
		}
	}

	/**
	 *  This command deletes a Blackboard instance
	 
	 * @param viHost The vihost name of the instance
	 * @param bbuid The BbUid of the instance to be deleted
	 * @param dbPassword Database Password used for vi
	 * @param viDomain The Default Domain name for the virtual host
	 * @throws FatalUpdateToolException If the tool encounters a fatal error 
	 */
	public void dropBbInstance (String viHost, String bbuid, String dbPassword, String viDomain) throws FatalUpdateToolException

	{
		// need to delete the entire vi directory
		File contentDir = null;
		contentDir = _runtime.resolveBbFile("content/vi/" + bbuid, false);
		
		// A missing or undeletable content directory is only logged. Dropping continues with the
		// databases and the admin unregistration.
		if (!contentDir.exists() || !FileUtil.delete(contentDir)) {
			_runtime.getToolLog().logError("Warning: could not remove content dir: " + contentDir.getAbsolutePath() + ". Please remove it manually.");
		}
		
		DatabaseSetupTool dbsetup = null;
		
		try {
			dbsetup = (DatabaseSetupTool) UpdateToolFactory.instantiateUpdateTool(DatabaseSetupTool.class);
		} catch (InitializationException e) {
			throw new FatalUpdateToolException("Error creating database setup tool", e);
		}
		
		// viHost and viDomain are not read by this method, which is why dropAllInstances can pass
		// placeholders for them.
		dbsetup.dropBbInstanceDatabase(bbuid,dbPassword);
	    
		String statsDbName = bbuid + "_stats";
		dbsetup.dropBbInstanceStatsDatabase(statsDbName, dbPassword);
		
		// Generate a few last minute elements from the template
		Properties mappings = new Properties();
		mappings.setProperty("args.database.vi.db.name",bbuid);
		File sqlFile = _runtime.resolveFile("unregister-vi-from-admin.sql.template", true);
		try {
			BuildUtils.deployTemplate(sqlFile, true, false, "@@", "@@", mappings, true); 
		} catch (IOException e) {
			throw new FatalUpdateToolException("Error deploying template file: " + sqlFile.getAbsolutePath(), e);
		}
		
		try {
  			BuildRunner build = _runtime.instantiateBuildRunner("tool.xml", "unregisterVirtualInstallation", _runtime.getConfigurationService().getBbProperties());
			UpdateToolFactory.attachRuntimeToThread(_runtime);
			build.runBuild();

		} catch (FileNotFoundException e) {
			throw new FatalUpdateToolException(e);
		} catch (BuildException e) {
			throw new FatalUpdateToolException(e);
		} finally {
			// this needs to ALWAYS be run so that other tools can use the context
			UpdateToolFactory.releaseContextFromThread();
		}
		
	}

	/**
	 *  This command drops every virtual installation known to the virtual
	 *  installation manager. Failures for a single instance are printed and skipped.
	*/
	public void dropAllInstances ()  throws FatalUpdateToolException{
		VirtualInstallationManager vm = _runtime.getVirtualInstallationManager();
		// Iterates the list as returned by the manager at the start of the loop.
		Iterator itr = vm.getAllVirtualInstallations().iterator();
		while (itr.hasNext()) {
		  VirtualInstallation next = (VirtualInstallation)itr.next();
		  try {
			// A failure for one installation is printed and the loop moves on to the next.
			// dropAllInstances itself never throws for a single instance.
			dropBbInstance("not_used",next.getBbUid(),"not_used","not_used");
		  } catch (FatalUpdateToolException e) {
			  e.printStackTrace();
		  }
	    }
	}


	

	/**
	 * The Adapter class implements the CommandLineAdapter interface.
	 *
	 *
	 */
	private class Adapter implements CommandLineAdapter
	{
		static final String USAGE = "\nrun-tool {command} [-I] {viHost} {bbuid} {password} {dbInstance -*Optional} {viDomain - *Optional} {default_ind - *Optional} {description - *Optional} {db report password - *Optional)";
		private static final String CREATE_INSTANCE_COMMAND = "create-vi";
		private static final String DROP_INSTANCE_COMMAND = "drop-vi";
		private static final String REGISTER_HOST_COMMAND = "register-vh";
		private static final String UNREGISTER_HOST_COMMAND = "unregister-vh";
		private static final String DROP_ALL = "drop-all";
		/** switch to skip stopping and starting the services **/
		public static final String COMMAND_LINE_SWITCHES = "I";

		private String _targetCommand;

		private String _viHost;
		private String _bbuid;
		private String _dbpass;
		private String _defaultInd = "N";
		private String _viDomain = "";
		private String _description = "description";
		private String _dbInstance="";
		private String _dbReportPassword;

		
		private boolean _stopStartServices = true;

		public Adapter(String[] args) throws InitializationException, FatalUpdateToolException
		{
			
			Getopt opt = new Getopt(_toolName, args, COMMAND_LINE_SWITCHES);
			// Getopt's own error printing is turned off. An unknown switch comes back as '?', with
			// the offending character in getOptopt, and is reported here instead.
			opt.setOpterr(false);
			int c = 0;
			while ((c = opt.getopt()) != -1) {
				switch(c) {
					case 'I':
						_stopStartServices = false;
						break;
					case '?':
						throw new InitializationException(_toolName + " bad switch passed: -" + (char)opt.getOptopt());
					default:
						// nothing to do here
						break;
				}
			}

			// getOptind is the index of the first non-switch word, so "-I create-vi ..." starts
			// the command at index 1.
			int argIndex = opt.getOptind();
			int argCount = args.length - argIndex;
			
			// Make sure at least 1 argument was passed
			if (argCount < 1) {
				throw new InitializationException(_toolName + " requires at least one argument.  Please use the following format: " + USAGE);
			}

			_targetCommand = args[argIndex++];

			// check the command
			if (CREATE_INSTANCE_COMMAND.equals(_targetCommand) || 
				DROP_INSTANCE_COMMAND.equals(_targetCommand) ||
				REGISTER_HOST_COMMAND.equals(_targetCommand) ||
				UNREGISTER_HOST_COMMAND.equals(_targetCommand)) {
			    
			    	// argCount includes the command word, so 4 means the command plus viHost,
			    	// bbuid and dbpassword. For example, "create-vi myTestMachine demo pw" gives
			    	// argCount 4 and no optional values.
			    	if (argCount < 4) {
	  			    throw new InitializationException(_toolName + " " + _targetCommand +
					" command requires args: {bbuid} {dbpassword}");
			    	}
				
			    	_viHost = args[argIndex++];
					_bbuid = args[argIndex++];
					_dbpass = args[argIndex++];
					
					if(CREATE_INSTANCE_COMMAND.equals(_targetCommand)) {
						// Only create-vi validates the host name. The other commands accept viHost
						// as given.
						validateHostName(_viHost);
					}
					
					// Optional values are positional: the 5th word is dbInstance, the 6th
					// viDomain, the 7th default_ind, the 8th description and the 9th the report
					// password. A later one can't be given without all earlier ones.
					if (argCount > 4) {
						_dbInstance = args[argIndex++];
						if (_dbInstance != null) {
							_dbInstance = _dbInstance.trim();
						}
					}
					if (argCount > 5) {
						_viDomain = args[argIndex++];
						if (_viDomain != null) {
							_viDomain = _viDomain.trim();
						}
					}
					if (argCount > 6) {
						_defaultInd = args[argIndex++];
					}
					if (argCount > 7) {
						_description = args[argIndex++];
					}
					if (argCount > 8) {
						_dbReportPassword = args[argIndex++];
						if (_dbReportPassword != null) {
							_dbReportPassword = _dbReportPassword.trim();	
						}
					}

			} else if (DROP_ALL.equals(_targetCommand)){
				// nothing to do for this command
			} else {
				throw new InitializationException(_toolName + " bad command passed: " + _targetCommand);
			}

			// stop all services
			if (_stopStartServices) {
				System.out.println("------- " + _toolName + " STOPPING ALL SERVICES... -----------");
				
				ServiceControllerTool serviceControllerStopService = null;
				try {
					serviceControllerStopService = (ServiceControllerTool) UpdateToolFactory.instantiateUpdateTool(ServiceControllerTool.class);
					serviceControllerStopService.stopAllServics();
					
				} catch (InitializationException e) {
					throw new FatalUpdateToolException("Error stopping services", e);
				}
			}			
			

		}
		
		public void validateHostName(String viHost) throws InitializationException {
			// Only the part before the first dot is validated, so "myTestMachine.local" is checked
			// as "myTestMachine". A leading dot (index 0) leaves the whole string to be checked,
			// and the dot then fails the character test.
			int index = viHost.indexOf('.');
			if (index > 0) {
				viHost = viHost.substring(0, index);
			}
			String errorMsg = _toolName + " (HostName=" + viHost + "): A valid host name can "+
							  "only contain the characters (A-Z, a-z, 0-9, _, -) and must start and end with " +
							  " a letter or digit and have a maximum length of 63 characters.";
			// The 63-character limit applies to that first label only.
			if(viHost.length() > 63) {
				throw new InitializationException(errorMsg);
			}
			// Ensure that the host name is all valid
			for (int i = 0; i < viHost.length(); i++) {
				char ch = viHost.charAt(i);
				if(!Character.isLetterOrDigit(ch) &&
						ch != '-' &&
						ch != '_') {
					throw new InitializationException(errorMsg);
				}
			}
			// The host name should start and end with a letter or digit
			if(viHost.length() == 0 || !Character.isLetterOrDigit(viHost.charAt(0)) ||
				!Character.isLetterOrDigit(viHost.charAt(viHost.length() - 1))) {
				throw new InitializationException(errorMsg);
			}
		}

		/**
		 * Run the method for the target command
		 * 
		 * @throws FatalUpdateToolException If there's a fatal error updating
		 */
		public void runTargetWorkMethod() throws FatalUpdateToolException
		{

			try {
			if (CREATE_INSTANCE_COMMAND.equals(_targetCommand) ) {
				// Without a ninth argument, the report password falls back to the database
				// password.
				if (_dbReportPassword == null){
					_dbReportPassword = _dbpass;
				}
				createBbInstance(_viHost, _bbuid, _dbInstance, _dbpass, _defaultInd, _viDomain, _dbReportPassword, _description);
			} else if (DROP_INSTANCE_COMMAND.equals(_targetCommand)) {
				dropBbInstance(_viHost, _bbuid, _dbpass, _viDomain);
			} else if (REGISTER_HOST_COMMAND.equals(_targetCommand)) {
				registerBbInstance(_viHost, _bbuid, _viDomain, _description);
			} else if (UNREGISTER_HOST_COMMAND.equals(_targetCommand)) {
				unregisterBbInstance(_viHost, _bbuid,  _viDomain, _description);
			} else if (DROP_ALL.equals(_targetCommand)) {
				dropAllInstances();
			} else {
				// Unreachable for parsed input, since the constructor rejects any other command.
				throw new InternalError("argument check failed");
			}
			} finally {
			try {
			// start all services
			if (_stopStartServices) {
				System.out.println("------- " + _toolName + " STARTING ALL SERVICES... -----------");
				
				ServiceControllerTool serviceControllerStartService = null;
				try {
						serviceControllerStartService = (ServiceControllerTool) UpdateToolFactory.instantiateUpdateTool(ServiceControllerTool.class);
						
						serviceControllerStartService.startAllServices();
						
					} catch (InitializationException e) {
						throw new FatalUpdateToolException("Error starting services", e);
				}
			}
			} finally {
			// Stop capturing this tool's log output at the end of the run
			LoggingOutput.stop();
			}
			}
		}
	} // Adapter

} // CreateVirtualInstallationTool
