/*
 * Holds the shared state for one CX run: a persistence context, database and XML persistence
 * managers, one auto-committing database connection, a set of logs and named timers. The
 * constructor acquires the connection and the logs, and cleanup hands back the connection and
 * closes the file logs it opened; a flag makes repeated calls do nothing, and finalize calls it
 * only if nothing else has. Every log call funnels into logRaw, which formats the text through the
 * resource bundle, writes it to each destination and raises the run's Status. processDependency
 * maps Ids toward the database or XML container depending on whether the configured operation is
 * incoming.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.util.CxUtil;
import blackboard.apps.cx.util.LogHook;
import blackboard.base.BbEnum;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DatabaseContainer;
import blackboard.persist.DefaultPersistenceContext;
import blackboard.persist.Id;
import blackboard.persist.PersistenceContext;
import blackboard.persist.XmlContainer;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.log.impl.BaseLogger;
import blackboard.util.Counter;
import blackboard.util.ExceptionUtil;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CxControl
{
  ////////////////
  // Attributes //
  ////////////////

  private CxConfig _cxConfig = null;

  /**
   * Passed to the XML persistence manager and used by processDependency to map Ids.
   */
  private PersistenceContext      _context    = null;
  private BbPersistenceManager     _bbDbPm     = null;
  private BbPersistenceManager     _bbXmlPm    = null;
  /**
   * Obtained from the database container's connection manager in the constructor and given back to
   * that same manager in cleanup.
   */
  private Connection              _conn       = null;

  /**
   * Holds the platform default log first, then one file log per configured file path; cleanup
   * closes every entry except the default log.
   */
  private ArrayList               _logList                 = new ArrayList();
  /**
   * LogHook instances added through addLogHook; each receives every formatted message that logRaw
   * produces after it was added.
   */
  private ArrayList               _logHookList             = new ArrayList();
  /**
   * Set when a configured log name equals STDOUT, ignoring case; the next flag does the same for
   * STDERR.
   */
  private boolean                 _bLogToStandardOut       = false;
  private boolean                 _bLogToStandardErr       = false;
  
  /**
   * Maps a caller-chosen timer name, such as the TIMER_ constants at the end of the class, to its
   * Counter.
   */
  private HashMap                 _mapTimers  = new HashMap();

  /**
   * Limits cleanup to one run, whether it is reached from a failed constructor, an explicit call
   * or finalize.
   */
  private boolean                 _bHaveCleanedUp = false;
  
  private BbResourceBundle         _bundle     = null;

  /**
   * Highest-rated Status seen so far; it starts at DEFAULT, which is defined from SUCCESS (rating
   * 1).
   */
  private Status                  _status     = Status.DEFAULT;


  //////////////////
  // Constructors //
  //////////////////

  public CxControl(CxConfig cxConfig)
    throws CxException
  {
    _cxConfig = cxConfig;
    _bundle = CxUtil.getBundle();

    // Any failure while acquiring the managers or the connection is wrapped in a CxException with
    // a bundled message.
    try
    {
      // Now setup CX with Blackboard
      _context = new DefaultPersistenceContext();
      
      _bbDbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      _bbXmlPm = BbPersistenceManager.getInstance( XmlContainer.getDefaultInstance(), _context );

      _conn = ((DatabaseContainer)_bbDbPm.getContainer()).getBbDatabase().getConnectionManager().getConnection();
      // With auto-commit on, each statement run on the shared connection commits by itself.
      _conn.setAutoCommit( true );
    }
    catch (Exception e)
    {
      throw new CxException(_bundle.getString("cxcontrol.unable.create.cxcontrol"), e);
    }

    // Setup the log.
    LogService.Verbosity defaultVerbosity = null;
    LogService logService = BbServiceManager.getLogService();

    blackboard.platform.log.Log defaultLog = logService.getDefaultLog();
    // The default log is required: its verbosity is the fallback for configured logs that give
    // none, and without it construction fails.
    if (defaultLog != null)
    {
      defaultVerbosity = defaultLog.getVerbosityLevel();
      _logList.add( defaultLog );

      // Each configured name is STDOUT, STDERR (any case) or a file path; for example names STDOUT
      // and cx.log switch on the standard-out echo and add one file log named cx.log.
      List list = _cxConfig.getLogs();
      if (list.size() > 0)
      {
        CxConfig.Log log = null;
        String strLogFile = null;
        for (int i = 0; i < list.size(); i++)
        {
          log = (CxConfig.Log)list.get( i );

          strLogFile = log.getLogName();
          if (strLogFile.equalsIgnoreCase( "STDOUT" ))
          {
            _bLogToStandardOut = true;
          } else if (strLogFile.equalsIgnoreCase( "STDERR" ))
          {
            _bLogToStandardErr = true;
          }
          else
          {
            try
            {
              File file = new File( strLogFile );
              // An existing file at the path is removed so the log starts from a fresh file.
              if (file.exists() == true)
              {
                file.delete();
              }

              // The log is registered under the bare file name, which getConfiguredLog then uses
              // to fetch it; the configured verbosity wins, else the default log's.
              logService.defineNewFileLog( file.getName(), file.getAbsolutePath(), (log.getVerbosity() == null ? defaultVerbosity : log.getVerbosity()), false );
              _logList.add( logService.getConfiguredLog( file.getName() ) );
            } catch (BbServiceException bbse)
            {
              String message = _bundle.getString("cxcontrol.unable.create.log", strLogFile);
              // The connection is already held here, and a constructor that throws leaves the
              // caller no object to clean up, so cleanup runs before the exception.
              cleanup();
              throw new CxException(message, bbse);
            }
          }
        }
      }
    }
    else
    {
      // Releases the connection acquired above before failing, for the same reason as the file-log
      // failure path.
      cleanup();
      throw new CxException(_bundle.getString("cxcontrol.unable.retrieve.log"));
    }
  }

  ///////////////
  // Functions //
  ///////////////

  /**
   * This method is called when this object is garbage collected.
   */
  protected void finalize()
  {
    if (_bHaveCleanedUp == false)
    {
      // Fallback only; an explicit cleanup call gives back the connection sooner and makes this do
      // nothing.
      cleanup();
    }
  }

  /**
   * This method does all the necessary cleanup
   */
  public void cleanup()
  {
    if (_bHaveCleanedUp == false)
    {
      if (_conn != null)
      {
        // Errors when releasing the connection are ignored so the logs still get closed.
        try
        {
          ((DatabaseContainer)_bbDbPm.getContainer()).getBbDatabase().getConnectionManager().releaseConnection( _conn );
        }
        catch (Exception e) { }
      }

      LogService logService = BbServiceManager.getLogService();
      blackboard.platform.log.Log defaultLog = logService.getDefaultLog();

      for (int i = 0; i < _logList.size(); i++)
      {
        blackboard.platform.log.Log log = (blackboard.platform.log.Log)_logList.get( i );
        // Only BaseLogger instances can be closed here, and the shared default log is skipped
        // because this object did not create it.
        if ((log instanceof BaseLogger) && (log != defaultLog))
        {
          ((BaseLogger)log).close();
        }
      }
      // Set even when releasing the connection failed, so a second call never retries it.
      _bHaveCleanedUp = true;
    }
  }
  
  /**
   * Start a timer.
   */
  public void startTimer(String strTimerName)
  {
    // Starting a name that is already in use replaces its counter with a fresh one, discarding the
    // earlier total.
    Counter counter = new Counter();
    counter.start();
    _mapTimers.put( strTimerName, counter );
  }

  /**
   * Stop a timer
   */
  public void stopTimer(String strTimerName)
  {
    Counter counter = (Counter)_mapTimers.get( strTimerName );
    // Stopping an unknown name does nothing.
    if (counter != null)
    {
      counter.stop();
    }
  }

  /**
   * Get the number of seconds a timer has run.
   */
  public double getTimerSecs(String strTimerName)
  {
    Counter counter = (Counter)_mapTimers.get( strTimerName );
    if (counter != null)
    {
      return counter.getTotalSecs();
    }
    // A name that was never started reports 0 seconds rather than failing.
    return 0;
  }

  ///////////////
  // Accessors //
  ///////////////

  public CxConfig getCxConfig()
  {
    return _cxConfig;
  }

  public PersistenceContext getContext()
  {
    return _context;
  }

  public BbPersistenceManager getDbPm()
  {
    return _bbDbPm;
  }

  public BbPersistenceManager getXmlPm()
  {
    return _bbXmlPm;
  }

  public Connection getConnection()
  {
    return _conn;
  }

  public Status getStatus()
  {
    return _status;
  }

  ////////////
  // Public //
  ////////////

  /**
   * Maps an Id through the persistence context.
   * For incoming operations the Id is mapped into the database container,
   * otherwise into the XML container.
   */
  public Id processDependency( Id id )
  {
    Id newId = null;

    // Incoming operations map the Id into the database container, all others into the XML
    // container.
    if (_cxConfig.getOperation().isIncoming() == true)
    {
      newId = _context.mapId( id, _bbDbPm.getContainer() );
    }
    else
    {
      newId = _context.mapId( id, _bbXmlPm.getContainer() );
    }

    if (newId!= null)
    {
      return newId;
    }
    else
    {
      return null;
    }
  }

  /**
   * Ratings order outcomes from 1 for SUCCESS to 4 for FAILURE; logRaw keeps the highest it has
   * seen, so a run's status can only get worse.
   */
  public static final class Status extends BbEnum
  {
    private int     _nRating = -1;

    public static final Status SUCCESS                = new Status("SUCCESS",                 1);
    public static final Status SUCCESS_WITH_WARNINGS  = new Status("SUCCESS_WITH_WARNINGS",   2);
    public static final Status SUCCESS_WITH_ERRORS    = new Status("SUCCESS_WITH_ERRORS",     3);
    public static final Status FAILURE                = new Status("FAILURE",                 4);

    public static final Status DEFAULT                = (Status)defineDefault(SUCCESS);

    private Status(String enumFieldName, int nRating)
    {
      super( enumFieldName );
      _nRating = nRating;
    }

    public int getRating()
    {
      return _nRating;
    }
  }

  /**
   * Provides an Enum which hard codes log levels.
   */
  public static final class Log extends BbEnum
  {
    private LogService.Verbosity    _logVerbosity   = null;
    private Status                  _status         = null;

    /**
     * Each level pairs a bundle key, a platform verbosity and the Status it pushes the run to:
     * FATAL forces FAILURE, ERROR and WARNING mark partial success, INFO and DEBUG leave the
     * status alone.
     */
    public static final Log FATAL   = new Log("cxcontrol.log.fatal",   LogService.Verbosity.FATAL,         Status.FAILURE);

    public static final Log ERROR   = new Log("cxcontrol.log.error",   LogService.Verbosity.ERROR,         Status.SUCCESS_WITH_ERRORS);
    public static final Log WARNING = new Log("cxcontrol.log.warning", LogService.Verbosity.WARNING,       Status.SUCCESS_WITH_WARNINGS);
    public static final Log INFO    = new Log("cxcontrol.log.info",    LogService.Verbosity.INFORMATION,   Status.SUCCESS);
    public static final Log DEBUG   = new Log("cxcontrol.log.debug",   LogService.Verbosity.DEBUG,         Status.SUCCESS);
    /**
     * STATUS writes at FATAL verbosity yet carries SUCCESS, so its messages reach the logs at the
     * top verbosity without worsening the run's status.
     */
    public static final Log STATUS  = new Log("cxcontrol.log.status",  LogService.Verbosity.FATAL,         Status.SUCCESS);

    public static final Log DEFAULT = (Log)defineDefault( Log.FATAL );
    
    private Log(String enumFieldName, LogService.Verbosity verbosity, Status status)
    {
      super( enumFieldName );
      _logVerbosity = verbosity;
      _status = status;
    }

    public LogService.Verbosity getLogServiceVerbosity()
    {
      return _logVerbosity;
    }

    public Status getStatus()
    {
      return _status;
    }
  }

  /**
   * Logs a resource bundle message in a specific log.
   */
  public void log(String strLogMsgKey, Log msgLevel)
  {
    // Passes no arguments, so the message is the key's bundle text as it stands.
    log( strLogMsgKey, null, msgLevel );
  }

  /**
   * Logs a resource bundle message in a specific log.
   */
  public void log(String strLogMsgKey, String[] strLogMsgArgs, Log msgLevel)
  {
    String msg = null;
    // With arguments, the key's bundle text is formatted with them.
    if (strLogMsgArgs != null)
    {
      msg = _bundle.getString( strLogMsgKey, strLogMsgArgs );
    }
    else
    {
      msg = _bundle.getString( strLogMsgKey );
    }

    logRaw( msg, msgLevel );
  }

  public void logRaw(String msg, Log msgLevel)
  {
    // Example: after a WARNING (rating 2) the status is SUCCESS_WITH_WARNINGS; a later ERROR (3)
    // raises it to SUCCESS_WITH_ERRORS; a later INFO (1) leaves it unchanged.
    if (msgLevel.getStatus().getRating() > _status.getRating())
    {
      _status = msgLevel.getStatus();
    }

    String[] args = { msg };
    // The message is wrapped in the level's own bundle template, looked up by the level's field
    // name (the cxcontrol.log.* key it was built with), so every destination gets the same
    // formatted line.
    String strLogMsg = _bundle.getString( msgLevel.toFieldName(), args );

    if (_bLogToStandardOut == true)
    {
      System.out.println(strLogMsg);
    }

    if (_bLogToStandardErr == true)
    {
      System.err.println(strLogMsg);
    }

    // Each log receives the level's platform verbosity; hooks below get only the text.
    for (int i = 0; i < _logList.size(); i++)
    {
      ((blackboard.platform.log.Log)_logList.get( i )).log( strLogMsg, msgLevel.getLogServiceVerbosity() );
    }

    for (int i = 0; i < _logHookList.size(); i++)
    {
      ((LogHook)_logHookList.get( i )).log( strLogMsg );
    }
  }
  
  /**
   * Logs a stack trace.
   */
  public void log(Throwable t, Log msgLevel)
  {
    // A stack trace goes straight to logRaw as text, not through a bundle key.
    String strLogMsg = ExceptionUtil.getStackTrace(t);
    logRaw( strLogMsg, msgLevel );
  }

  public void addLogHook(LogHook logHook)
  {
    // Hooks cannot be removed; each one added sees every later message.
    _logHookList.add( logHook );
  }
  
  
  ////////////////
  // Attributes //
  ////////////////

  public static final String TIMER_TOTAL                               = "Total";
  /**
   * Names intended for startTimer, stopTimer and getTimerSecs; this class itself never starts any
   * of them.
   */
  public static final String TIMER_ANNOUNCEMENTS_TOTAL                = "AnnouncementsTotal";
  public static final String TIMER_ASI_OBJECTS_TOTAL                  = "AsiObjectsTotal";
  public static final String TIMER_ASSESSMENT_ATTEMPTS_TOTAL          = "AssessmentAttemptsTotal";
  public static final String TIMER_ATTEMPT_FILES_TOTAL                = "AttemptFilesTotal";
  public static final String TIMER_AVAILABILITY_RULES_TOTAL           = "AvailabilityRulesTotal";
  public static final String TIMER_CALENDAR_TOTAL                     = "CalendarTotal";
  public static final String TIMER_CHALK_TITLE                        = "ChalkTitle";
  public static final String TIMER_CLEANUP_TOTAL                      = "CleanupTotal";
  public static final String TIMER_COLLAB_SESSION_TOTAL               = "CollabSessionTotal";
  public static final String TIMER_CONTENT_TOTAL                      = "ContentTotal";
  public static final String TIMER_COURSE_APP_SETTINGS_TOTAL          = "CourseAppSettingsTotal";
  public static final String TIMER_COURSE_ASSESSMENT_TOTAL            = "CourseAssessmentTotal";
  public static final String TIMER_COURSE_MEMBERS_TOTAL               = "CourseMembersTotal";
  public static final String TIMER_COURSE_NAV_SETTINGS_TOTAL          = "CourseNavSettingsTotal";
  public static final String TIMER_COURSE_SETTINGS_TOTAL              = "CourseSettingsTotal";
  public static final String TIMER_COURSE_STATS_TOTAL                 = "CourseStatsTotal";
  public static final String TIMER_COURSE_TOCS_TOTAL                  = "CourseTocsTotal";
  public static final String TIMER_COURSE_UPLOADS_TOTAL               = "CourseUploadsTotal";
  public static final String TIMER_DISCUSSION_BOARDS_TOTAL            = "DiscussionBoardsTotal";
  public static final String TIMER_GLOSSARY_TOTAL                     = "GlossaryTotal";
  public static final String TIMER_GRADEBOOK_TOTAL                    = "GradebookTotal";
  public static final String TIMER_GROUP_MEMBERS_TOTAL                = "GroupMembersTotal";
  public static final String TIMER_GROUP_UPLOADS_TOTAL                = "GroupUploadsTotal";
  public static final String TIMER_GROUPS_TOTAL                       = "GroupsTotal";
  public static final String TIMER_LINKS_TOTAL                        = "LinksTotal";
  public static final String TIMER_MESSAGING_TOTAL                    = "MessagingTotal";
  public static final String TIMER_PACKAGE_CONVERT_TOTAL              = "PackageConvertTotal";
  public static final String TIMER_PACKAGE_DOWNLOAD_TOTAL             = "PackageDownloadTotal";
  public static final String TIMER_PPG_FILE_TOTAL                     = "PpgFileTotal";
  public static final String TIMER_REVIEW_STATUS_TOTAL                = "ReviewStatusTotal";
  public static final String TIMER_STAFF_INFO_TOTAL                   = "StaffInfoTotal";
  public static final String TIMER_TASKS_TOTAL                        = "TasksTotal";
  public static final String TIMER_USERS_TOTAL                        = "UsersTotal";
  public static final String TIMER_CATEGORIES_TOTAL                   = "CategoriesTotal";
  public static final String TIMER_ITEM_CATEGORIES_TOTAL              = "ItemCategoriesTotal";
  public static final String TIMER_ASSESSMENT_CREATION_SETTINGS_TOTAL= "AssessmentCreationSettingsTotal";
  public static final String TIMER_USER_FORUM_SETTINGS_TOTAL          = "UserForumSettingsTotal";
  public static final String TIMER_CONTENT_HANDLER_TOTAL              = "ContentHandlerTotal";
}
