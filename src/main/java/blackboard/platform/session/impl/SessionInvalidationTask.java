/*
 * Periodic timer task that, for each virtual installation, finds sessions idle longer than a
 * configured time, posts a session-timeout tracking event for each, removes it through the session
 * manager and deletes its session directory. It then deletes any entry in the session directory
 * whose name matches no active session. init reads the idle time from the task properties before
 * runs use it. Each per-installation step sets the context for that installation and releases it
 * in a finally block. The nested query builds database-specific SQL from the outer task's minute
 * value and loads only the id and user fields.
 */
package blackboard.platform.session.impl;

import blackboard.base.BbList;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PkId;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.impl.services.task.BbTimerTask;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.log.LogService;
import blackboard.platform.session.BbSession;
import blackboard.platform.tracking.TrackingEventManager;
import blackboard.platform.tracking.data.TrackingEvent;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.FileUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SessionInvalidationTask extends BbTimerTask {
  private static final String     ID                   = "session.id";
  private static final String     USER_ID              = "user.id.pk1";
  private static final String     USER_NAME            = "user.id";
  /**
   * Task property key that init reads the idle threshold from.
   */
  private static final String     INVALID              = "invalid";

  /**
   * The three services below are looked up once, in the constructor, and reused on every run.
   */
  LogService                      _log;
  VirtualInstallationManager      _vMgr;
  ContextManager                  _cMgr;

  BbSessionManagerServiceImpl     _sessionManager;
  /**
   * Kept in step with _minutes by init; the SQL in the nested query uses the minute value.
   */
  Integer                         _milliseconds        = new Integer(180 * 60 * 1000); // this value is in millisecs
  int                             _minutes             = 180;                          // this is in minutes
  /**
   * Class objects cached lazily on first lookup through classForName and shared by all instances.
   */
  static Class                    logServiceClass;
  static Class                    virtualInstallationManagerClass;
  static Class                    contextManagerClass;
  static Class                    trackingEventManagerClass;
  static Class                    fileSystemServiceClass;

  public SessionInvalidationTask() {
    _log = (LogService) BbServiceManager.safeLookupService(logServiceClass == null ? (logServiceClass = classForName("blackboard.platform.log.LogService"))
        : logServiceClass);
    _vMgr = (VirtualInstallationManager) BbServiceManager.safeLookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager"))
        : virtualInstallationManagerClass);
    _cMgr = (ContextManager) BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager"))
        : contextManagerClass);
    // Cast to the implementation type because the task calls removeSession and
    // getActiveSessionList on it.
    _sessionManager = (BbSessionManagerServiceImpl) BbServiceManager.getSessionManagerService();
  }

  /**
   * Initialize the time to use
   */
  public void init(TaskDescriptor td) {
    Properties taskProps = td.getTaskProperties();
    // The value is read as milliseconds. An absent property, or a value that is not an integer,
    // keeps the 180-minute default.
    String invalid = taskProps.getProperty(INVALID, String.valueOf(_milliseconds));

    try {
      _milliseconds = new Integer(invalid);
    } catch (Exception exc) {
      // do nothing.  use the default if we can't use the input
    }

    // Integer division truncates, e.g. 3600000 ms gives 60 minutes and 90000 ms gives 1 minute.
    _minutes = _milliseconds.intValue() / 1000 / 60;
  }

  /**
   * This is called when the timer expires.
   */
  public void run() {
    // Each handler catches its own errors, so this mainly covers listing the installations; a
    // failure there is logged and ends the run.
    try {
      BbList vList = _vMgr.getAllVirtualInstallations();
      // for each virtual host.
      BbList.Iterator iter = vList.getFilteringIterator();
      while (iter.hasNext()) {
        VirtualInstallation vInst = (VirtualInstallation) iter.next();

        // Expired sessions are removed first, so the orphan scan that follows reads an active list
        // without them.
        handleSessionInvalidation(vInst);
        handleCleanupForOrphanDirs(vInst);
      }
    } catch (Throwable t) {
      _log.logError(getClass().getName(), t);
    }
  }

  private void handleSessionInvalidation(VirtualInstallation vInst) {
    try {
      // The context makes the persistence and file-system services below resolve to this
      // installation; the finally block releases it.
      _cMgr.setContext(vInst);

      BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
      LoadInvalidSessionsQuery sessionLoadQuery = new LoadInvalidSessionsQuery(_milliseconds.intValue());

      bbpm.runDbQuery(sessionLoadQuery);

      Iterator iter = sessionLoadQuery.getResults().iterator();

      TrackingEventManager tMgr = (TrackingEventManager) BbServiceManager
          .safeLookupService(trackingEventManagerClass == null ? (trackingEventManagerClass = classForName("blackboard.platform.tracking.TrackingEventManager"))
              : trackingEventManagerClass);

      FileSystemService fService = (FileSystemService) BbServiceManager
          .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService"))
              : fileSystemServiceClass);
      File sessionDirectory = fService.getSessionDirectory();

      while (iter.hasNext()) {
        BbSessionImpl session = (BbSessionImpl) iter.next();
        // build a tracking event for the timed out session.
        TrackingEvent event = new TrackingEvent();
        event.setUserId(session.getUserId());
        event.setType(TrackingEvent.Type.SESSION_TIMEOUT);
        event.setData(session.getId().toExternalString());

        // post the tracking event
        tMgr.postTrackingEvent(event);

        // call the session manager removeSession method to remove the session.
        // remove it from the memory cache.
        _sessionManager.removeSession(session);

        // Now in the same Context remove the file directory associated with the session.
        File viSessionDirectory = new File(sessionDirectory, String.valueOf(((PkId) session.getId()).getPk1()));
        if (viSessionDirectory.exists()) {
          // A failed delete is only logged at info level, and the loop moves on to the next
          // session.
          if (!FileUtil.delete(viSessionDirectory)) {
            _log.logInfo("Failed to delete session directory " + viSessionDirectory.getAbsolutePath());
          }
        }

      }
    } catch (Throwable e) {
      // An exception from any one session stops processing of the remaining sessions for this
      // installation.
      _log.logError("Error occurred while invalidating session entries.", e);
    } finally {
      // Released in finally so the next installation never runs under this one's context.
      _cMgr.releaseContext();
    }
  }

  /**
   * Deletes session directories that no longer belong to an active session.
   */
  private void handleCleanupForOrphanDirs(VirtualInstallation vInst) {
    // Holds active session ids as strings so they can be compared directly with directory names.
    HashSet sessionSet = new HashSet();
    try {
      _cMgr.setContext(vInst);

      BbServiceManager.getPersistenceService().getDbPersistenceManager();
      FileSystemService fService = (FileSystemService) BbServiceManager
          .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService"))
              : fileSystemServiceClass);
      File sessionDirectory = fService.getSessionDirectory();
      // File.list returns null when the path is not a readable directory; the loop below then
      // throws and the catch logs it.
      String[] directoryListing = sessionDirectory.list();
      List sessions = _sessionManager.getActiveSessionList();
      Iterator sessionIter = sessions.iterator();

      while (sessionIter.hasNext()) {
        BbSession session = (BbSession) sessionIter.next();
        sessionSet.add(String.valueOf(session.getBbSessionId()));
      }

      for (int i = 0; i < directoryListing.length; i++) {
        // Matching is by exact text, so a directory is kept only if its name equals the string
        // form of an active session id.
        if (!sessionSet.contains(directoryListing[i])) {
          // if the directory doesn't have an associated session.
          File orphanedSessionDir = new File(sessionDirectory, directoryListing[i]);
          if (orphanedSessionDir.exists()) {
            if (!FileUtil.delete(orphanedSessionDir)) {
              // Failures here are logged only at debug level.
              _log.logDebug("Failed to delete session directory " + orphanedSessionDir.getAbsolutePath());
            }
          }
        }

      }
    } catch (Throwable e) {
      e.printStackTrace();
      _log.logDebug("Error occurred while invalidating session entries.", e);
    } finally {
      _cMgr.releaseContext();
    }
  }

  /**
   * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing service class
   * surfaces as an unchecked error.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Query that loads the sessions idle for longer than the configured time.
   */
  public class LoadInvalidSessionsQuery extends UnmarshallSelectQuery {
    private int      _milliseconds;
    /**
     * Only these fields of the session map are unmarshalled into each loaded session.
     */
    private String[] _fields = { "Id", "UserId", "UserName" };

    public LoadInvalidSessionsQuery(int milliseconds) {
      _milliseconds = milliseconds * -1;
    }

    @Override
    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException {
      StringBuffer sql = new StringBuffer();
      PreparedStatement stmt = null;

      // Each branch selects sessions whose timestamp is more than the outer task's _minutes in the
      // past, using that database's date syntax.
      if (_bbDatabase.isSqlServer()) {
        // SQL Server counts whole minutes between the stored timestamp and now, e.g. with 180 a
        // session last touched 181 minutes ago is selected.
        sql.append("select ").append(BbSessionManagerServiceImpl.SESSION_MAP.getSelectColumnListSql())
            .append(" from sessions where datediff( minute, timestamp, {fn now()} ) > ? ");
        stmt = con.prepareStatement(sql.toString());
        DbUtil.setInteger(stmt, 1, _minutes);
      } else if (_bbDatabase.isMySql()) {
        // MySQL subtracts a bound minute interval from now() and compares it with the timestamp.
        sql.append("select ").append(BbSessionManagerServiceImpl.SESSION_MAP.getSelectColumnListSql())
            .append(" from sessions where timestamp < now() - interval ? minute");
        stmt = con.prepareStatement(sql.toString());
        DbUtil.setInteger(stmt, 1, _minutes);
      } else {
        // Any other database gets the minute count written into the SQL text as an interval
        // literal, so no parameter is bound.
        sql.append("select ").append(BbSessionManagerServiceImpl.SESSION_MAP.getSelectColumnListSql())
            .append(" from sessions where timestamp < SYSDATE - interval '" + _minutes + "' minute");
        stmt = con.prepareStatement(sql.toString());
      }

      return stmt;
    }

    /**
     * Must have this method to allow the loading of a session.
     */
    @Override
    protected DbUnmarshaller createUnmarshaller() {
      // The filtered map limits loading to the fields above; handleSessionInvalidation casts each
      // result to BbSessionImpl.
      return new DbBbObjectMapUnmarshaller(new FilteredDbObjectMap(BbSessionManagerServiceImpl.SESSION_MAP, _fields));
    }
  }
}
