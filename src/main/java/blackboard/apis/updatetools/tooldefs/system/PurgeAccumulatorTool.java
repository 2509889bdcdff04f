package blackboard.apis.updatetools.tooldefs.system;

import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.SystemMaintenanceTool;
import blackboard.apis.updatetools.SystemMaintenanceToolRuntime;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.base.InitializationException;
import blackboard.db.BbDatabase;
import blackboard.db.ConnectionManager;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseException;
import blackboard.platform.LicenseManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.sql.Connection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Update Tool for purging records in the live and/or statistics activity_accumulator tables.  Moving accumulator
 * records to system_tracking and syncing the stats database are also supported. 
 * 
 * <br><br>The update-tool needs the following command-line arguments:
 *   <ul>
 *    <li>{command} : String literal indicating the core function to run ("sync-stats", "purge-live" or "purge-stats") </li>
 *    <li>{bbuid}   : The bb UID of the VI whose database the stored procedures run against </li>
 *    <li>{number-of-days|date} : A number representing the number of days of data to keep, OR the date to purge from (format "yyyy-MM-dd"); not used by "sync-stats" </li>
 *   </ul>
 * The Adapter inner class parses these command-line arguments.
 *
 */
public class PurgeAccumulatorTool implements SystemMaintenanceTool, CommandLineInvokable
{
  /**
   * The runtime of this update-tool
   */
  private SystemMaintenanceToolRuntime _runtime;
  
  /**
   * Required license components to run this tool
   */
  private static final String REQUIRED_LICENSE_COMPONENTS[] = {
    "system.reporting"
  };
  
  /**
   * Array of stored procedure programatic names used to maintain synchronization between the main blackbaord DB and
   * the stats database.
   */
  private static final String SYNC_STORED_PROCS[] = {
    "sync_activity_accumulator",
    "sync_application",
    "sync_course_main",
    "sync_course_roles",
    "sync_course_users",
    "sync_data_source",
    "sync_institution_roles",
    "sync_navigation_item",
    "sync_system_roles",
    "sync_system_tracking",
    "sync_users",
    "sync_user_roles"
  };
  
  public static String[] getRequiredLicenseComponents()
  {
    return REQUIRED_LICENSE_COMPONENTS;
  }

  /**
   * Checks the license status of the system against the required license components values.
   * 
   * @throws InitializationException if the license manager cannot be loaded
   * @throws LicenseException if a required component is not licensed
   */
  private static void checkLicense() throws InitializationException, LicenseException
  {
    LicenseManager licenseMgr = null;
    try
    {
      // A failure to obtain the manager becomes InitializationException, kept apart from the
      // LicenseException raised for an unlicensed component.
      licenseMgr = BbServiceManager.getLicenseManager();
    }
    catch (Exception e)
    {
      throw new InitializationException("Unable to load license for this installation.", e);
    }
    
    try
    {
      System.out.println("[ echo ] Checking license for required components...");
      String[] requiredLicenseComponents = getRequiredLicenseComponents();
      for (int ii = 0, numComponents = requiredLicenseComponents.length; ii < numComponents; ++ii)
      {
        // Throws for the first missing component; the loop stops there and the failure is reported
        // as LicenseException.
        licenseMgr.assertIsLicensed(requiredLicenseComponents[ii]);
      }
    }
    catch (Exception e)
    {
      throw new LicenseException("This installation's license does not allow the requested operation.", e);
    }
  }

  /**
   * Retrieve various machine-level APIs
   *
   * @param runtime the runtime of this update-tool
   * @throws java.lang.ClassCastException  if {@code runtime} is not of the expected type
   * @throws InitializationException       if any errors occur while retrieving APIs
   */
  public void init(UpdateToolRuntime runtime) throws ClassCastException, InitializationException, FatalUpdateToolException
  {
    _runtime = (SystemMaintenanceToolRuntime)runtime;
    LoggingOutput.start(_runtime.resolveBbFile("logs/update-tools/update-tool-log.txt",false));
  }

  /**
   * Retrieve the UpdateToolRuntime associated with this tool
   *
   * @return the update tool runtime
   */
  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  }
  
  /**
   * Synchronizes the information in the stats database with the information of the main blackboard database
   * tables (system reporting module). 
   * 
   * @param bbUid bb-UID string
   * @throws FatalUpdateToolException
   */
  public void syncStats(String bbUid) throws FatalUpdateToolException
  {
    try
    {
      System.out.println("[ echo ] Beginning sync of stats database with main database...");
      // Procedures run in array order, each with its own context and connection. The first failure
      // stops the rest, and the ones already run stay applied.
      for (int ii = 0, numProcs = SYNC_STORED_PROCS.length; ii < numProcs; ++ii)
      {
        String procName = SYNC_STORED_PROCS[ii];
        StoredProcedureQuery syncProc = new SyncProc(procName);
        System.out.println("[ exec ] Executing stored procedure " + procName);
        // "stats" selects the statistics database for this bbUid.
        execStoredProc(bbUid, "stats", syncProc);
        System.out.println("[ echo ] Stored procedure " + procName + " executed succesfully.");
      }
      System.out.println("[ echo ] SUCCESS -- Finished sync of stats database with main database.");
    }
    catch (Exception e)
    {
      throw new FatalUpdateToolException(e);
    }
  }
  
  public void purgeLiveAccumulator(String bbUid, int daysToKeep) throws FatalUpdateToolException
  {
    try
    {
      System.out.println("[ echo ] Copying activity_accumulator data into system_tracking table in the main database...");
      // Runs before the purge. If it fails, the outer catch aborts and nothing is purged.
      execStoredProc(bbUid, null, new DailySystemTrackingProc());
      
      // Before we proceed to clean up the accumulator tables, the license is checked so the stats db is only synced
      // when the installation is licensed for it.  If it is not, an exception is thrown from checkLicense() and we
      // skip the sync with the stats database; any failure of the sync is squelched as well
      try
      {
        checkLicense();
        syncStats(bbUid);
      }
      catch (Exception e)
      {
        BbServiceManager.getLogService().logInfo("This installation is not licensed to make changes to the stats database.", e);
        System.out.println("[ echo ] Skipped sync with stats database");
      }

      System.out.println("[ echo ] Beginning purge of activity_accumulator table in main db...");
      // A negative daysToKeep makes PurgeProc reject the call when its parameters are bound. This
      // happens after the copy and the sync above have already run.
      StoredProcedureQuery purgeProc = new PurgeProc(daysToKeep);
      System.out.println("[ exec ] Executing stored procedure purge_accumulator in main db.");
      execStoredProc(bbUid, null, purgeProc);
      System.out.println("[ echo ] SUCCESS -- Finished purge of activity_accumulator table in main db.");
    }
    catch (Exception e)
    {
      throw new FatalUpdateToolException(e);
    }
  }

  public void purgeStatsAccumulator(String bbUid, String beforeDate) throws FatalUpdateToolException
  {
    try
    {
      System.out.println("[ echo ] Beginning purge of activity_accumulator table in stats db...");
      // A null beforeDate makes PurgeProc reject the call when its parameters are bound.
      StoredProcedureQuery purgeProc = new PurgeProc(beforeDate);
      System.out.println("[ exec ] Executing stored procedure purge_accumulator in stats db.");
      execStoredProc(bbUid, "stats", purgeProc);
      System.out.println("[ echo ] SUCCESS -- Finished purge of activity_accumulator table in stats db.");
    }
    catch (Exception e)
    {
      throw new FatalUpdateToolException(e);
    }
  }
  
  /**
   * A dbName of "stats" selects the statistics database; any other value, null included, selects
   * the main database. The thread's context is set before the lookup and released in finally.
   */
  private void execStoredProc(String bbUid, String dbName, StoredProcedureQuery storedProc)
  throws PersistenceException
  {
    ContextManager ctxMgr = null;
    VirtualInstallation vi = null;

    BbDatabase bbDb = null;
    ConnectionManager connMgr = null;
    Connection conn = null;
    
    try
    {
      // Retrieve the context manager and attach a VirtualInstallation to the current thread
      ctxMgr = (ContextManager)BbServiceManager.safeLookupService(ContextManager.class);

      // Build a VirtualInstallation object from the bbUid
      vi = new VirtualInstallation();
      // The VI used for the context carries only the bbUid.
      vi.setBbUid(bbUid);

      // Set the Virtual Installation context
      ctxMgr.setContext(vi);

      // Lastly, verify that we have access to the datasource
      if ("stats".equals(dbName))
        bbDb = BbDatabase.getStatisticsInstance(bbUid);
      else
        bbDb = BbDatabase.getInstance(bbUid);
      if (null == bbDb)
      {
        // Thrown inside the try block, so it reaches the caller wrapped as PersistenceException.
        throw new RuntimeException("Cannot proceed. Database instance is not available.");
      }
      connMgr = bbDb.getConnectionManager();
      conn = connMgr.getConnection();
      // Run the query!
      BbServiceManager.getPersistenceService().getDbPersistenceManager().runDbQuery(storedProc, conn);
    }
    catch (Exception e)
    {
      // Every failure, runtime exceptions included, becomes PersistenceException with the original
      // as its cause.
      throw new PersistenceException(e.getLocalizedMessage(), e);
    }
    finally
    {
      // Release the DB connection, if it was instantiated
      if (connMgr != null)
      {
        // Runs whenever connMgr was obtained, even if getConnection failed and conn is still null.
        connMgr.releaseConnection(conn);
      }
      // Release the existing VirtualInstallation from the ContextManager
      if (ctxMgr != null)
      {
        // Released even on failure, so the next call starts from an unset context.
        ctxMgr.releaseContext();
      }
    }
  }

  /**
   * Retrieve the command-line adapter spec for this tool
   *
   * @param args the command line arguments
   * @return a CommandLineAdapterSpec instance for this tool
   * @throws InitializationException if the command-line arguments are bad
   */
  public CommandLineAdapter instantiateCommandLineAdapter(String[] args) throws InitializationException,FatalUpdateToolException
  {
    return new Adapter(args);
  }

  /**
   * Return a one-line usage descriptor for this tool that lists the required and optional
   * command-line arguments. This will be used by the update code driver if the
   * command-line arguments are bad
   */
  public String getCommandLineUsage()
  {
    return Adapter.USAGE;
  }

  private class Adapter implements CommandLineAdapter
  {
    static final String USAGE = "run-tool {purge-live|purge-stats} {bbuid} {numeric|datetime} ";

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final int    NUM_ARGS = 3;

    private static final String SYNC_STATS_COMMAND = "sync-stats";
    private static final String PURGE_LIVE_COMMAND = "purge-live";
    private static final String PURGE_STATS_COMMAND = "purge-stats";

    private String _targetCommand;
    private String _bbUid;
    private String _beforeDate;
    private int    _daysToKeep;

    private final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
    private final ParsePosition PARSE_POS = new ParsePosition(0);

    Adapter(String[] args) throws InitializationException,FatalUpdateToolException
    {
      int numArgs = args.length;
      boolean validArgs = (numArgs > 1);
      // At least two arguments are required, and neither of the first two may be null, before
      // either is trimmed.
      boolean validCommand = validArgs && args[0] != null && args[1] != null;
      if (!validCommand)
      {
        throw new InitializationException("PurgeAccumulatorTool requires at least two arguments");
      }
      
      _targetCommand = args[0].trim();
      _bbUid = args[1].trim();
      
      // sync-stats takes exactly 2 arguments, any other command exactly 3. The command name is
      // validated only after the count, so an unknown command with the wrong count gets the count
      // message.
      validCommand = SYNC_STATS_COMMAND.equals(_targetCommand);
      if (validCommand)
      {
        // SyncStatsTool does not have a purge date so it takes only two args
        validArgs = (numArgs == 2);
        if (!validArgs)
        {
          throw new InitializationException(_targetCommand + " command requires args: {bbuid} ");
        }
      }
      else
      {
        validArgs = (numArgs == NUM_ARGS);
        if (!validArgs)
        {
          throw new InitializationException(_targetCommand + " command requires args: {bbuid} {datetime|number-of-days}");
        }
        
        String arg2 = args[2].trim();
        
        validCommand = PURGE_STATS_COMMAND.equals(_targetCommand);
        if (!validCommand)
        {
          validCommand = PURGE_LIVE_COMMAND.equals(_targetCommand);
          if (!validCommand)
          {
            throw new InitializationException("Bad command: " + _targetCommand);
          }
          
          try
          {
            // For purge-live an integer is tried first; the argument is read as a date only if
            // that parse fails.
            _daysToKeep = Integer.parseInt(arg2);
          }
          catch (Exception e1)
          {
            try
            {
              Date beforeDate = DATE_FORMATTER.parse(arg2);
              Date today = new Date();
              long timeDiff = today.getTime() - beforeDate.getTime();
              // Integer division drops partial days. Example: a date 30 days and 5 hours back
              // gives 30. A future date gives a negative value.
              Long numDays = new Long(timeDiff / (24 * 3600 * 1000));
              _daysToKeep = numDays.intValue();
              System.out.println("[ echo ] Converted datetime arg into number-of-days");
              System.out.println("[ echo ] Purging all system reporting data in " + _bbUid + " database more than " + _daysToKeep + " days old.");
            }
            catch (Exception e2)
            {
              throw new InitializationException(_targetCommand + " command requires either: "
                  + " (a) the number of days of system reporting data to keep, OR "
                  + " (b) the date for the maximum age of system reporting data to keep ( in the format " + DATE_FORMAT + " ) ");
            }
          }
        }
        else
        {
          try
          {
            // For purge-stats a date is tried first. Parsing and reformatting normalizes it, e.g.
            // "2008-1-5" becomes "2008-01-05".
            _beforeDate = DATE_FORMATTER.format(DATE_FORMATTER.parse(arg2));
          }
          catch (Exception e1)
          {
            try
            {
              long numDays = Long.parseLong(arg2);
              Date now = new Date();
              // numDays is a long, so the product is computed in long. Example: 30 gives the
              // instant 2,592,000,000 ms before now, formatted to its day.
              Date beforeDate = new Date(now.getTime() - (numDays * 86400000));
              _beforeDate = DATE_FORMATTER.format(beforeDate);
              System.out.println("[ echo ] Converted number-of-days arg into date.");
              System.out.println("[ echo ] Purging all system reporting data in " + _bbUid + "_stats database before " + _beforeDate);
            }
            catch (Exception e2)
            {
              throw new InitializationException(_targetCommand + " command requires either: "
                  + " (a) the date for the maximum age of system reporting data to keep ( in the format " + DATE_FORMAT + " ), OR "
                  + " (b) the number of days of system reporting data to keep.");
            }
          }
        }
      }
    }

    public void runTargetWorkMethod() throws FatalUpdateToolException
    {
      try
      {
        if (SYNC_STATS_COMMAND.equals(_targetCommand))
        {
          syncStats(_bbUid);
        }
        else if (PURGE_LIVE_COMMAND.equals(_targetCommand))
        {
          purgeLiveAccumulator(_bbUid, _daysToKeep);
        }
        else if (PURGE_STATS_COMMAND.equals(_targetCommand))
        {
          purgeStatsAccumulator(_bbUid, _beforeDate);
        }
        else
        {
          // The constructor already rejects any other command
          throw new InternalError("argument check failed");
        }
      }
      finally
      {
        LoggingOutput.stop();
      }
    }
  }
}
