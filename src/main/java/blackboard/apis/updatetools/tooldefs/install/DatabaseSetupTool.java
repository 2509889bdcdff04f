/*
 * Creates and drops the admin, instance and stats databases in two steps. First it fills the SQL
 * templates in the install database directory with connection settings. Then it runs an Ant target
 * from tool.xml against one XML command script. Each of the six public work methods reads settings
 * from the configuration properties held by the runtime and hands them to deployDbTemplates. It
 * then builds a BuildRunner for run-db-setup or run-db-remove, with antargs.db.command.xml set to
 * the matching script. Every method dereferences the runtime stored by init, so init must run
 * before any of them, including calls made through the inner Adapter, which parses arguments and
 * dispatches.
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
import blackboard.buildutils.BuildUtils;
import blackboard.util.FileUtil;
import blackboard.util.TextFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;

public class DatabaseSetupTool implements SystemInstallTool, CommandLineInvokable
	{	   
    /*-------------------------------------------------------------------*\
     *                       SystemInstallTool API
    \*-------------------------------------------------------------------*/
	
    public void init(UpdateToolRuntime runtime)
            throws ClassCastException, InitializationException, FatalUpdateToolException
		{
        // The cast throws ClassCastException for a runtime that is not a SystemInstallToolRuntime,
        // and in that case the field keeps its previous value.
        _runtime = (SystemInstallToolRuntime)runtime;
		}

    public UpdateToolRuntime getRuntime()
        {
        return _runtime;
        }
    
    /*-------------------------------------------------------------------*\
     *                      CommandLineInvokable API
    \*-------------------------------------------------------------------*/
    
    public CommandLineAdapter instantiateCommandLineAdapter(String[] args)
            throws InitializationException, FatalUpdateToolException
        {
        // Adapter is a non-static inner class, so the work method it later runs calls back into
        // this tool instance and uses this tool's runtime; bad arguments are rejected here, at
        // construction, before any database work starts.
        return new Adapter(args);
        }    

    public String getCommandLineUsage()
        {
        return Adapter.USAGE;
        }    

    /*-------------------------------------------------------------------*\
     *                      Other Public API
    \*-------------------------------------------------------------------*/
    
	public void createBbAdminDatabase() throws FatalUpdateToolException
		{
		// A FileNotFoundException from resolving the build file or script, or an Ant
		// BuildException from the run, is rethrown as FatalUpdateToolException wrapping the cause,
		// so callers handle one failure type.
		try	{
            // The admin database takes its name and password from configuration, while the
            // instance and stats methods take them as arguments; the machine, instance, directory
            // and port keys are the same bbadmin keys in all six methods.
            Properties conf = _runtime.getConfigurationService().getBbProperties();
            
			String machinename    = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String instancename   = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			// A configured value of two double-quote characters becomes an empty system user
			// password; the key must be present, because hackFixPasswd calls equals on the value
			// it receives.
			String	systemuserpassword= hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			// Only the data directory goes through FileUtil.formatPath; the log, index and Oracle
			// home values reach the templates exactly as configured.
			String	datadir           = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String	msLogdir          = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String	oracleIndexDir    = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String	oracleHome        = conf.getProperty("bbconfig.database.local.oracle.home");
			String	name              = conf.getProperty("bbconfig.database.bbadmin.db.name");
			String	password          = conf.getProperty("bbconfig.database.bbadmin.db.password");
			// The admin database gets an empty report-user password; createBbInstanceDatabase is
			// the only method that forwards a caller-supplied one.
			String	dbReportPassword  = "";
			String	dbPort            = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
						
			// Run AntDB on create but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);

            // The build gets the full configuration properties, and only the script path and, for
            // a local database, antargs.db.autocreatedirs are added on top.
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-setup", _runtime.getConfigurationService().getBbProperties()); 

			File dbXml = _runtime.resolveBbFile("tools/install/database/sql/create_bb_admin.xml", true);
            // run-db-setup is shared by all three create methods and run-db-remove by all three
            // drops, so this property alone decides which database is created or dropped.
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());

			// The property is defined only when the database host name equals the web server host
			// name; for a remote database it stays undefined. No other create or drop method
			// defines it.
			if (!isDatabaseRemote())
			    {
                build.defineProperty("antargs.db.autocreatedirs", "placeholder");
			    }

			// Runs only after deployDbTemplates has written this call's name and passwords into
			// the sql directory that also holds the command script.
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

	public void dropBbAdminDatabase() throws FatalUpdateToolException
		{
        try
            {
            Properties conf = _runtime.getConfigurationService().getBbProperties();

            String machinename     = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String instancename    = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			String systemuserpassword = hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			String datadir         = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String msLogdir        = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String oracleIndexDir  = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String oracleHome      = conf.getProperty("bbconfig.database.local.oracle.home");
			String name            = conf.getProperty("bbconfig.database.bbadmin.db.name");
			String password        = conf.getProperty("bbconfig.database.bbadmin.db.password");
			String dbReportPassword= "";
			String	dbPort          = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
						
			// Run AntDB on drop but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);
            
            // Reads the same inputs and deploys the same templates as createBbAdminDatabase; only
            // the target run-db-remove, the drop_bb_admin.xml script and the lack of an
            // autocreatedirs property differ.
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-remove", _runtime.getConfigurationService().getBbProperties());
            
            File dbXml = _runtime.resolveBbFile("tools/install/database/sql/drop_bb_admin.xml", true);
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());
						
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

	/**
	 * Creates the database named by bbuid on the machine configured for the admin database, with
	 * the given owner password and report-user password.
	 */
	public void createBbInstanceDatabase(String bbuid, String dbPassword, String dbReportPass)
        throws FatalUpdateToolException
		{
		// Both name checks run before any configuration read or template write, so a rejected
		// bbuid leaves the files untouched. A null bbuid throws NullPointerException here, and
		// "bb_main" passes both checks.
		if (!bbuid.startsWith("bb_"))
			{
			throw new FatalUpdateToolException("bbuid must start with 'bb_'.  Please try again with another name.");
			}
		
		// "bb_main_stats" is rejected here but is exactly the form createBbInstanceStatsDatabase
		// requires, so each name shape is accepted by only one of the two create methods.
		if (bbuid.endsWith("_stats"))
			{
            throw new FatalUpdateToolException("bbuid can't end with '_stats'.  Please try again with another name.");
			}
		
		try {
            Properties conf = _runtime.getConfigurationService().getBbProperties();
            
			String machinename    = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String instancename   = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			String systemuserpassword= hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			String datadir        = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String msLogdir       = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String oracleIndexDir = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String oracleHome     = conf.getProperty("bbconfig.database.local.oracle.home");
			// The name and both passwords come from the caller; everything else still comes from
			// the bbadmin configuration keys.
			String name           = bbuid;
			String password       = dbPassword;
			String dbReportPassword = dbReportPass;
			String	dbPort        = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
			
			// Run AntDB on create but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);
						
			BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-setup", _runtime.getConfigurationService().getBbProperties());
            
            // create_bb_main.xml runs under the same run-db-setup target as the admin create, but
            // here autocreatedirs is never defined, whatever the host.
            File dbXml = _runtime.resolveBbFile("tools/install/database/sql/create_bb_main.xml", true);
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());
						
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

	/**
	 * Drops the database named by bbuid. No name check is made, so any string, including a stats
	 * name, goes to the templates and the drop script.
	 */
	public void dropBbInstanceDatabase(String bbuid, String dbPassword)
            throws FatalUpdateToolException
		{
		try {
            Properties conf = _runtime.getConfigurationService().getBbProperties();

            String machinename        = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String instancename       = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			String systemuserpassword = hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			String	datadir           = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String	msLogdir          = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String	oracleIndexDir    = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String	oracleHome        = conf.getProperty("bbconfig.database.local.oracle.home");
			String	name              = bbuid;
			String	password          = dbPassword;
			String	dbReportPassword= "";
			String	dbPort            = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
						
			// Run AntDB on drop but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);
			
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-remove", _runtime.getConfigurationService().getBbProperties());
            
            // Apart from the name and password taken from the caller, this matches
            // dropBbAdminDatabase; only the drop_bb_main.xml script differs.
            File dbXml = _runtime.resolveBbFile("tools/install/database/sql/drop_bb_main.xml", true);
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());
						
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

	/**
	 * Creates a stats database; the name must satisfy the convention checked below before anything
	 * else happens.
	 */
	public void createBbInstanceStatsDatabase(String bbuid, String dbPassword)
            throws FatalUpdateToolException
		{	
		// Check naming conventions.
		if (!bbuid.startsWith("bb_") || !bbuid.endsWith("_stats"))
			{
			// Both conditions must hold: "bb_main_stats" passes, while "bb_main" and "main_stats"
			// fail. "bb_stats" also passes, because its single underscore counts toward both the
			// prefix and the suffix.
			throw new FatalUpdateToolException(
                "Name for stats database must look like 'bb_{name}_stats'.  Please try again with another name.");
			}
		
		try {
            Properties conf = _runtime.getConfigurationService().getBbProperties();
            
			String machinename    = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String instancename   = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			String systemuserpassword= hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			String datadir        = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String msLogdir       = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String oracleIndexDir = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String oracleHome     = conf.getProperty("bbconfig.database.local.oracle.home");
			String name           = bbuid;
			String password       = dbPassword;
			String dbReportPassword= "";
			String	dbPort        = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
						
			// Run AntDB on create but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);
						
			BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-setup", _runtime.getConfigurationService().getBbProperties());
            
            // create_bb_stat.xml runs under run-db-setup with an empty report-user password and no
            // autocreatedirs property.
            File dbXml = _runtime.resolveBbFile("tools/install/database/sql/create_bb_stat.xml", true);
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());
			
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

	/**
	 * Drops the stats database named by bbuid. Unlike the create, it checks no naming convention.
	 */
	public void dropBbInstanceStatsDatabase(String bbuid, String dbPassword)
       throws FatalUpdateToolException
		{
		try {
            Properties conf = _runtime.getConfigurationService().getBbProperties();

            String	machinename       = conf.getProperty("bbconfig.database.bbadmin.machine.machinename");
			String	instancename      = conf.getProperty("bbconfig.database.bbadmin.machine.instancename");
			String	systemuserpassword= hackFixPasswd(conf.getProperty("bbconfig.database.bbadmin.machine.systemuserpassword"));
			String	datadir           = FileUtil.formatPath(conf.getProperty("bbconfig.database.bbadmin.db.datadir"));
			String	msLogdir          = conf.getProperty("bbconfig.database.bbadmin.db.mssql.logdir.win");
			String	oracleIndexDir    = conf.getProperty("bbconfig.database.bbadmin.db.oracle.indexdir");
			String	oracleHome        = conf.getProperty("bbconfig.database.local.oracle.home");
			String	name              = bbuid;
			String	password          = dbPassword;
			String	dbReportPassword  = "";
			String	dbPort            = conf.getProperty("bbconfig.database.bbadmin.machine.portnumber");
						
			// Run AntDB on drop but first deploy the database scripts.
            deployDbTemplates(machinename, instancename, systemuserpassword,
                             datadir, msLogdir, oracleIndexDir, oracleHome,
                             name, password, dbReportPassword, dbPort);
			
            BuildRunner build = _runtime.instantiateBuildRunner(
                    "tool.xml", "run-db-remove", _runtime.getConfigurationService().getBbProperties());
            
            // drop_bb_stat.xml is the only difference from dropBbInstanceDatabase; the inputs and
            // the target are the same.
            File dbXml = _runtime.resolveBbFile("tools/install/database/sql/drop_bb_stat.xml", true);
            build.defineProperty("antargs.db.command.xml", dbXml.getAbsolutePath());
						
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
     *                            Private Internals
    \*-------------------------------------------------------------------*/

	private boolean isDatabaseRemote() throws FatalUpdateToolException
		{
		String dbHost = _runtime.getBbProperty("bbconfig.database.bbadmin.machine.fullhostname", true);
        String webHost = _runtime.getBbProperty("bbconfig.webserver.fullhostname", true);
		
		// Host names are compared ignoring case, so "Host1" and "HOST1" count as one machine and
		// the database is treated as local. No other normalisation, such as resolving aliases to
		// addresses, is done.
		return !dbHost.equalsIgnoreCase(webHost);
		}
	
	/**
	 * Fills the SQL templates in the database directory with the given
	 * database settings and the configured defaults.
	 */
	private void deployDbTemplates(
			String machinename, String instancename,
			String systemuserpassword, String datadir, String msLogdir,
			String oracleIndexDir, String oracleHome, String name,
			String password, String dbReportPass, String dbPort) throws FatalUpdateToolException
	{
		// A BuildException or IOException from template deployment is rethrown as
		// FatalUpdateToolException. The calling methods let that exception pass out unchanged.
		try {
			// Setup properties.
			Properties mappings = new Properties();
			
			// Properties.setProperty throws NullPointerException for a null value, so every
			// configuration key read here and by the callers must be present; the catch blocks
			// below do not convert that exception.
			mappings.setProperty("args.database.machine.machinename", machinename);
			mappings.setProperty("args.database.machine.instancename", instancename);
			mappings.setProperty("args.database.machine.systemuserpassword",  systemuserpassword);
			mappings.setProperty("args.database.db.datadir", datadir);
			mappings.setProperty("args.database.db.mssql.logdir", msLogdir);
			mappings.setProperty("args.database.db.oracle.indexdir", oracleIndexDir);
			// The indexdir and indxdir keys both receive the same Oracle index directory, so a
			// placeholder under either spelling gets filled.
			mappings.setProperty("args.database.db.oracle.indxdir", oracleIndexDir);
			mappings.setProperty("args.database.oracle.home", oracleHome);
			mappings.setProperty("args.database.db.name", name);
			mappings.setProperty("args.database.db.password", password);
			mappings.setProperty("args.database.report.user.password", dbReportPass);
			mappings.setProperty("args.database.db.port", dbPort);
            
            Properties conf = _runtime.getConfigurationService().getBbProperties();
			// The four default-user password entries are copied unchanged from antargs.*
			// configuration keys to the args.* names used by the templates.
			mappings.setProperty("args.default.users.administrator.password.md5",
                                 conf.getProperty("antargs.default.users.administrator.password.md5"));
			mappings.setProperty("args.default.users.guest.password.md5",
                                 conf.getProperty("antargs.default.users.guest.password.md5"));
			mappings.setProperty("args.default.users.integration.password.md5",
                                 conf.getProperty("antargs.default.users.integration.password.md5"));
			mappings.setProperty("args.default.users.rootadmin.password.md5",
                                 conf.getProperty("antargs.default.users.rootadmin.password.md5"));
			
			// Each single quote is doubled, the escape for a quote inside an SQL string literal;
			// for example, an institution name St. Mary's becomes St. Mary''s. This applies only
			// to the admin and institution fields, not to names, passwords or paths.
			mappings.setProperty("args.admin.name", 
								 TextFormat.replace(conf.getProperty("bbconfig.admin.name"), "'", "''"));
			mappings.setProperty("args.admin.email",
                                 TextFormat.replace(conf.getProperty("bbconfig.admin.email"), "'", "''"));
			mappings.setProperty("args.inst.name", 
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.name"), "'", "''"));
			mappings.setProperty("args.inst.city",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.city"), "'", "''"));
			mappings.setProperty("args.inst.state",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.state"), "'", "''"));
			mappings.setProperty("args.inst.zip",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.zip"), "'", "''"));
			mappings.setProperty("args.inst.country",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.country"), "'", "''"));
			mappings.setProperty("args.inst.type",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.type"), "'", "''"));
			mappings.setProperty("args.inst.level",
                                 TextFormat.replace(conf.getProperty("bbconfig.inst.level"), "'", "''"));
            
			// The build number given to the templates is the configured version number.
			mappings.setProperty("args.build.number", conf.getProperty("bbconfig.version.number"));
            
            File sqlDir = _runtime.resolveBbFile("tools/install/database/sql", true);
            
			// The sql directory is filled with these mappings, with @@ passed as both delimiter
			// strings and .template as the suffix. Because the same directory is rewritten on
			// every call with that call's name and passwords, the script run afterwards sees only
			// the latest call's values.
			BuildUtils.deployAllTemplates(sqlDir, true, false, "@@", "@@", mappings, true, ".template");
            }
        catch (BuildException e)
            {
            throw new FatalUpdateToolException(e);
            }
        catch (IOException e)
            {
            throw new FatalUpdateToolException(e);
            }
	}
	
	/*
	 * A configured password of "" (two quote characters) means an empty password.
	 */
	private String hackFixPasswd(String passwd)
		{
		// Only the exact two-character value "" maps to an empty string; any other value passes
		// through unchanged. passwd must not be null.
		return (passwd.equals("\"\"") ? "" : passwd);
		}			
    
    /*-------------------------------------------------------------------*\
     *                      Command Line Adapter
    \*-------------------------------------------------------------------*/
    
    private class Adapter implements CommandLineAdapter 
        {
        /**
         * Returned by getCommandLineUsage; the command word is one of the six constants below.
         */
        static final String USAGE = "run-tool {command} {arg}";
        
        /**
         * Command words are matched with equals, so they are case-sensitive: "Create-Admin" is
         * rejected as a bad command.
         */
        private static final String CREATE_ADMIN_COMMAND = "create-admin";
        private static final String CREATE_INSTANCE_COMMAND = "create-vi";
        private static final String CREATE_INSTANCE_STATS_COMMAND = "create-stats";
        private static final String DROP_INSTANCE_STATS_COMMAND = "drop-stats";
        private static final String DROP_INSTANCE_COMMAND = "drop-vi";
        private static final String DROP_ADMIN_COMMAND = "drop-admin";
        
        /**
         * Set once in the constructor. For admin commands, _bbuid and both passwords stay null,
         * and runTargetWorkMethod does not read them in those branches.
         */
        private String _targetCommand;
        private String _bbuid;
        private String _dbpass;
        private String _dbReportPass;
        
        Adapter(String[] args) throws InitializationException, FatalUpdateToolException
            {
            // An empty argument array is rejected before args[0] is read.
            if ( args.length < 1 )
                {
                throw new InitializationException("DatabaseSetupTool requires at least one argument");
                }
            
            _targetCommand = args[0];

            if ( CREATE_INSTANCE_COMMAND.equals(_targetCommand) || DROP_INSTANCE_COMMAND.equals(_targetCommand)
                        || CREATE_INSTANCE_STATS_COMMAND.equals(_targetCommand) 
                        || DROP_INSTANCE_STATS_COMMAND.equals(_targetCommand) )
                {
                // args.length counts the command word itself, so "create-vi bb_main pw rpw" is
                // four. The report password is required for all four commands, but
                // runTargetWorkMethod forwards it only for create-vi.
                if ( args.length != 4 )
                    {
                    throw new InitializationException (
                        _targetCommand + " command requires args: {bbuid} {dbpassword} {dbreport password}" );
                    }
                
                _bbuid = args[1];
                _dbpass = args[2];
                _dbReportPass = args[3];
                }
            else if ( CREATE_ADMIN_COMMAND.equals(_targetCommand) || DROP_ADMIN_COMMAND.equals(_targetCommand) )
                {
                // Admin commands take no further arguments.
                }
            else
                {
                // Any word outside the six commands fails here, so a constructed Adapter always
                // holds a valid command. Admin commands do not check length, and extra arguments
                // after them are ignored.
                throw new InitializationException("Bad command: " + _targetCommand);
                }
            }
        
        /**
         * Dispatches on the command validated in the constructor. Each branch calls the enclosing
         * tool's method, so that tool must have been initialised.
         */
        public void runTargetWorkMethod() throws FatalUpdateToolException
            {
            if (CREATE_ADMIN_COMMAND.equals(_targetCommand))
                {
                createBbAdminDatabase();
                }
            else if (DROP_ADMIN_COMMAND.equals(_targetCommand))
                {
                dropBbAdminDatabase();
                }
            else if (CREATE_INSTANCE_COMMAND.equals(_targetCommand))
                {
                createBbInstanceDatabase(_bbuid, _dbpass, _dbReportPass);
                }
            else if (DROP_INSTANCE_COMMAND.equals(_targetCommand))
                {
                dropBbInstanceDatabase(_bbuid, _dbpass); 
                }
            else if (CREATE_INSTANCE_STATS_COMMAND.equals(_targetCommand))
                {
                createBbInstanceStatsDatabase(_bbuid, _dbpass);
                }
            else if (DROP_INSTANCE_STATS_COMMAND.equals(_targetCommand))
                {
                dropBbInstanceStatsDatabase(_bbuid, _dbpass);
                }
            else
                {
                // Unreachable while the constructor accepts exactly the six commands handled
                // above. It would fire only if a command were added to the constructor's checks
                // but not here.
                throw new InternalError("argument check failed");
                }
            }
        };
    
    /*-------------------------------------------------------------------*\
     *                            Member Data
    \*-------------------------------------------------------------------*/
    private SystemInstallToolRuntime _runtime;
	}
