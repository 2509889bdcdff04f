/*
 * Runs one SQL script file through a database command-line client as an Ant task. execute first
 * takes the target virtual installation id from the thread's runtime when that runtime is a
 * virtual-installation runtime, then checks the file, then reads the database type to choose a
 * mysql, sqlplus or osql command line. Without an id, the connection settings come from the
 * bbadmin properties; with one, they come from the matching virtual installation record. The
 * client runs in the project base directory with its output logged at warning level, and a nonzero
 * exit code or an I/O error becomes a BuildException.
 */
package blackboard.apis.updatetools.ant.tasks;

import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceToolRuntime;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Execute;
import org.apache.tools.ant.taskdefs.ExecuteStreamHandler;
import org.apache.tools.ant.taskdefs.LogStreamHandler;
import org.apache.tools.ant.types.Commandline;

public class BatchSqlTask extends Task
{
    /**
     * Script to run; checkParams requires it to be set, to exist and to be readable.
     */
    private File _file;
    /**
     * When true (the default), the built command stops at the first failing statement: osql gets
     * -b and mysql runs without --force. The Oracle command line does not read this flag.
     */
    private boolean _failonerror = true;
    /**
     * External-string form of the target virtual installation id, set through the virtualinstallid
     * attribute; null selects the bbadmin settings. A virtual-installation runtime overwrites any
     * value set from the build file.
     */
    private String _viId;
    /**
     * Taken from the thread that constructs the task, so the task must be created on a thread that
     * carries an update-tool runtime; the cast throws ClassCastException for any other runtime
     * type.
     */
    private SystemMaintenanceToolRuntime _runtime = (SystemMaintenanceToolRuntime)UpdateToolFactory.getRuntimeFromThread();
    /**
     * Set in execute from the database type property, before any command builder reads it.
     */
    private boolean _isOracle;
    private boolean _isMySql;

    public BatchSqlTask()
    {
    }

    public void setFile(File file)
    {
        _file = file;
    }

    public void setFailonerror(boolean val)
    {
        _failonerror = val;
    }

    public void setVirtualinstallid(String viId)
    {
        _viId = viId;
    }

    private void checkParams() throws BuildException
    {
        if (_file == null)
        {
            throw new BuildException("The file attribute is required.");
        }
        if (!_file.exists() || !_file.canRead())
        {
            throw new BuildException("Can't find file: " + _file.getAbsolutePath());
        }
    }

    public void execute() throws BuildException
    {
        // The runtime's target installation wins over the attribute, so the VI builders are always
        // used under such a runtime.
        if (_runtime instanceof VirtualInstallationMaintenanceToolRuntime)
        {
            _viId = ((VirtualInstallationMaintenanceToolRuntime)_runtime).getTargetVirtualInstallation().getId().toExternalString();
        }

        // Runs before any database property is read, so a missing or unreadable file fails without
        // touching the configuration.
        checkParams();
        log("Running SQL: " + _file.getAbsolutePath(), Project.MSG_WARN);

        Commandline command = null;

        try
        {
            // Only the exact value "oracle" selects sqlplus and "mysql" the mysql client. Any other
            // database type is run through osql.
            _isOracle = _runtime.getBbProperty("bbconfig.database.type", true).equals("oracle");
            _isMySql = _runtime.getBbProperty("bbconfig.database.type", true).equals("mysql");

            // For example, type "oracle" with no id leads to buildOracleBatchToMasterCommand,
            // while type "mssql" with an id leads to buildMssqlBatchToViCommand.
            command = (_viId == null ? buildBatchToMasterCommand() : buildBatchToViCommand());
        }
        catch (FatalUpdateToolException e)
        {
            throw new BuildException(e);
        }

        // Both standard output and standard error of the client go to the Ant log at MSG_WARN.
        ExecuteStreamHandler streamHandler = new LogStreamHandler(this, Project.MSG_WARN, Project.MSG_WARN);

        Execute exe = new Execute(streamHandler);

        exe.setAntRun(project);
        exe.setWorkingDirectory(project.getBaseDir());
        exe.setCommandline(command.getCommandline());

        if (_isOracle)
        {
            // With a new environment the child does not inherit this process's variables and
            // receives only the four entries appended below.
            exe.setNewenvironment(true);

            try
            {
                String oracleHome = _runtime.getBbProperty("bbconfig.database.local.oracle.home", true);
                _runtime.getBbProperty("bbconfig.basedir", true);

                // Each call appends one NAME=value entry. For example, an Oracle home of /opt/ora
                // gives LD_LIBRARY_PATH=/opt/ora/lib.
                addEnvironmentVar(exe, "ORACLE_SID", _runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true));
                addEnvironmentVar(exe, "ORACLE_HOME", oracleHome);
                addEnvironmentVar(exe, "LD_LIBRARY_PATH", oracleHome + "/lib");
                addEnvironmentVar(exe, "ORA_NLS33", oracleHome + "/ocommon/nls/admin/data");
            }
            catch (FatalUpdateToolException e)
            {
                throw new BuildException(e);
            }
        }
        else
        {
            // Other clients inherit the current environment and no entries are set, so
            // getEnvironment below returns null and nothing is printed.
            exe.setNewenvironment(false);
        }

        // Writes each explicitly set environment entry to standard output; only the Oracle path
        // sets any.
        String [] debug = exe.getEnvironment();

        if (debug != null)
        {
            for (int i=0; i<debug.length; i++)
            {
                System.out.println("ENV: " + debug[i]);
            }
        }

        try
        {
            // Blocks until the client exits. The exit code alone decides success, whatever
            // _failonerror is; the flag only changes whether the client itself stops early.
            int returnVal = exe.execute();

            if (returnVal != 0)
            {
                throw new BuildException("Batch SQL process failed with return value: " + returnVal);
            }
        }
        catch (IOException e)
        {
            throw new BuildException("Batch SQL process failed with IOException: " + e.getMessage(), e);
        }
    }

    /**
     * Dispatch for the bbadmin settings: mysql is checked first, then oracle, and every other type
     * falls through to osql.
     */
    private Commandline buildBatchToMasterCommand()
            throws BuildException, FatalUpdateToolException
    {
        if (_isMySql)
        {
            return buildMySqlBatchToMasterCommand();
        }
        return _isOracle ? buildOracleBatchToMasterCommand() : buildMssqlBatchToMasterCommand();
    }
    private Commandline buildMySqlBatchToMasterCommand()
            throws BuildException, FatalUpdateToolException
    {
        return instantiateMySqlBatchCommand(_runtime.getBbProperty("bbconfig.database.bbadmin.machine.machinename", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.machine.portnumber", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.user", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.password", false),
                                            _failonerror,
                                            _file);
    }

    private Commandline buildMssqlBatchToMasterCommand()
            throws BuildException, FatalUpdateToolException
    {
        // The bbadmin db.name value fills both the database position and the user position of the
        // osql command.
        return instantiateMssqlBatchCommand(_runtime.getBbProperty("bbconfig.database.bbadmin.machine.machinename", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                                            _runtime.getBbProperty("bbconfig.database.bbadmin.db.password", true),
                                            _failonerror,
                                            _file);
    }

    private Commandline buildOracleBatchToMasterCommand()
            throws BuildException, FatalUpdateToolException
    {
        // The bbadmin db.name value is passed as both dbName and dbUser;
        // instantiateOracleBatchCommand places dbName before the slash as the login name.
        return instantiateOracleBatchCommand(_runtime.getBbProperty("bbconfig.database.bbadmin.machine.machinename", true),
                _runtime.getBbProperty("bbconfig.database.bbadmin.machine.portnumber", true),
                _runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true),
                _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                _runtime.getBbProperty("bbconfig.database.bbadmin.db.password", true),
                _failonerror,
                _file,
                new File(_runtime.getBbProperty("bbconfig.database.local.oracle.home", true)));
    }

    /**
     * Same dispatch as buildBatchToMasterCommand, but the host, port and credentials come from the
     * virtual installation record.
     */
    private Commandline buildBatchToViCommand()
            throws BuildException, FatalUpdateToolException
    {
        if (_isMySql)
        {
            return buildMySqlBatchToViCommand();
        }
        return _isOracle ? buildOracleBatchToViCommand() : buildMssqlBatchToViCommand();
    }
    /**
     * The MySQL stores of every installation are in the one database named by the bbadmin
     * settings (see the mysql-template store of the database configuration).
     */
    private Commandline buildMySqlBatchToViCommand()
            throws BuildException, FatalUpdateToolException
    {
        // Throws BuildException if no installation has this id.
        VirtualInstallation targetVi = getVirtualInstallationById(_viId);
        return instantiateMySqlBatchCommand(targetVi.getDbHost(),
                String.valueOf(targetVi.getDbPort()),
                _runtime.getBbProperty("bbconfig.database.bbadmin.db.name", true),
                targetVi.getDbUser(),
                targetVi.getDbPass(),
                _failonerror,
                _file);
    }
    /**
     * Builds "mysql --host=host --port=port --user=user [--password=pass] [--force] --database=name
     * --execute=source file". Without --force the client stops at the first failing statement with
     * an error exit status.
     */
    private static Commandline instantiateMySqlBatchCommand(String dbHost,
            String portNumber,
            String dbName,
            String dbUser,
            String dbPass,
            boolean abortOnError,
            File sqlFile)
            throws BuildException
    {
        Commandline command = new Commandline();
        command.setExecutable("mysql");
        command.createArgument().setValue("--host=" + dbHost);
        command.createArgument().setValue("--port=" + portNumber);
        command.createArgument().setValue("--user=" + dbUser);
        if (dbPass != null && dbPass.length() > 0)
        {
            command.createArgument().setValue("--password=" + dbPass);
        }
        if (!abortOnError)
        {
            command.createArgument().setValue("--force");
        }
        command.createArgument().setValue("--database=" + dbName);
        command.createArgument().setValue("--execute=source " + sqlFile.getAbsolutePath());
        return command;
    }

    private Commandline buildOracleBatchToViCommand()
            throws BuildException, FatalUpdateToolException
    {
        VirtualInstallation targetVi = getVirtualInstallationById(_viId);

        // Host and port come from the record, the SID comes from the bbadmin instance name, and
        // the record's BbUid fills dbName, which becomes the login name before the slash.
        return instantiateOracleBatchCommand(targetVi.getDbHost(),
                String.valueOf(targetVi.getDbPort()),
                _runtime.getBbProperty("bbconfig.database.bbadmin.machine.instancename", true),
                targetVi.getBbUid(),
                targetVi.getDbUser(),
                targetVi.getDbPass(),
                _failonerror,
                _file,
                new File(_runtime.getBbProperty("bbconfig.database.local.oracle.home", true)));
    }

    private Commandline buildMssqlBatchToViCommand()
            throws BuildException
    {
        VirtualInstallation targetVi = getVirtualInstallationById(_viId);

        // The record's BbUid becomes the osql database name; the server, instance and credentials
        // come from the record.
        return instantiateMssqlBatchCommand(targetVi.getDbHost(),
                targetVi.getBbUid(),
                targetVi.getDbInstance(),
                targetVi.getDbUser(),
                targetVi.getDbPass(),
                _failonerror,
                _file);
    }

    private static Commandline instantiateMssqlBatchCommand(String dbHost,
            String dbName,
            String dbInstance,
            String dbUser,
            String dbPass,
            boolean abortOnError,
            File sqlFile)
            throws BuildException
    {
        // Builds "osql -S server[\instance] -d db -U user -P pass [-b] -i file".
        Commandline command = new Commandline();

        command.setExecutable("osql");
        command.createArgument().setValue("-S");

        // For example, host dbhost and instance SQL1 give "-S dbhost\SQL1"; a null or empty
        // instance gives "-S dbhost".
        if (dbInstance != null && dbInstance.length() > 0)
        {
            command.createArgument().setValue(dbHost + "\\" + dbInstance);
        }
        else
        {
            command.createArgument().setValue(dbHost);
        }

        command.createArgument().setValue("-d");
        command.createArgument().setValue(dbName);
        command.createArgument().setValue("-U");
        command.createArgument().setValue(dbUser);
        command.createArgument().setValue("-P");
        command.createArgument().setValue(dbPass);

        if (abortOnError)
        {
            // -b makes osql exit with an error status when a statement fails, which execute turns
            // into a BuildException.
            command.createArgument().setValue("-b");
        }

        command.createArgument().setValue("-i");
        command.createArgument().setValue(sqlFile.getAbsolutePath());

        return command;
    }

    private static Commandline instantiateOracleBatchCommand(String dbHost,
            String portNumber,
            String dbInstance,
            String dbName,
            String dbUser,
            String dbPass,
            boolean abortOnError,
            File sqlFile,
            File oracleHome)
            throws BuildException
    {
        // sqlplus user/pass@'<connect descriptor>' @<sql file>
        String connectStr = "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + dbHost + ")(PORT= " + portNumber + "))(CONNECT_DATA=(SID=" + dbInstance + ")))";
        Commandline command = new Commandline();

        // The client is run from the bin directory of the configured Oracle home, not looked up on
        // the path.
        command.setExecutable(oracleHome.getAbsolutePath() + "/bin/sqlplus");
        // One argument, for example user u, password p, host h, port 1521 and SID orcl give
        // "u/p@'(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=
        // 1521))(CONNECT_DATA=(SID=orcl)))'".
        command.createArgument().setValue(dbName + "/" + dbPass + "@'" + connectStr + "'");
        // The @ prefix makes sqlplus run the file as a script.
        command.createArgument().setValue("@" + sqlFile.getAbsolutePath());

        return command;
    }

    /**
     * Copies the current explicit environment into an array one entry longer and appends
     * NAME=value; a null environment counts as empty. Names are not merged, so calling twice with
     * the same name adds two entries.
     */
    private static void addEnvironmentVar(Execute exe, String name, String val)
    {
        String [] vars = exe.getEnvironment();

        vars = (vars == null ? new String[0] : vars);

        String [] newVars = new String[vars.length + 1];

        System.arraycopy(vars, 0, newVars, 0, vars.length);

        newVars[newVars.length - 1] = name + "=" + val;
        exe.setEnvironment(newVars);
    }

    /**
     * Linear scan over every installation, comparing external-string ids exactly; the first match
     * is returned, and no match throws BuildException.
     */
    private VirtualInstallation getVirtualInstallationById(String pkId)
            throws BuildException
    {
        VirtualInstallationManager vim = _runtime.getVirtualInstallationManager();

        List list = vim.getAllVirtualInstallations();

        for (Iterator itr = list.iterator(); itr.hasNext();)
        {
            VirtualInstallation next = (VirtualInstallation)itr.next();

            if (next.getId().toExternalString().equals(pkId))
            {
                return next;
            }
        }

        throw new BuildException("VirtualInstallation not found: " + pkId);
    }
}
