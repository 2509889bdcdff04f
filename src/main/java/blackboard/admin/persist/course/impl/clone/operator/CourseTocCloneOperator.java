/*
 * Copies selected course menu entries (CourseToc) from the source course into the target course,
 * but only when COURSE_TOC is selected and CONTENT is not. doDatabaseTranslation first pairs each
 * requested source entry with a reused or newly persisted target entry. It then runs the
 * one_course_content_cp procedure for each entry that has content, and starts a background thread
 * that copies the content directories recorded in tmp_key_maps under _sessionId.
 * doContentDirectoryTranslation later joins the threads held in _threadList and rethrows the first
 * failure, and doEmbeddedDatabaseIdTranslation rewrites file references in the copied content
 * text, so doDatabaseTranslation has to run before both.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.navigation.CourseTocDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The handler operator for the CourseToc copy type
 * 
 */
public class CourseTocCloneOperator extends ContentCloneOperator
{

  /**
   * Constructs an empty operator
   * 
   * @param pm
   *          the persistence manager to use
   * @param sourceVersion
   *          the b2 baseline version this operator is targeting
   * @param dbBasedIdMap
   *          the database based id map to use which pairs old id values to new id value handles. This map is pair
   *          corresponding to
   *          the copy type instance in the order managed
   */
  public CourseTocCloneOperator(final BbPersistenceManager pm, final AppVersion sourceVersion,
      final HashMap dbBasedIdMap)
  {
    super(pm, sourceVersion, dbBasedIdMap);
  }

  /**
   * Class of the file system service, filled lazily by loadClass on first use in
   * handleDirectoryIdMapping and then reused by every instance, since the field is static.
   */
  static Class fileSystemServiceClass;

  /**
   * (non-Javadoc)
   * 
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#doDatabaseTranslation(blackboard.admin.persist.course
   *      .CloneConfig)
   */
  public void doDatabaseTranslation(final CloneConfig cfg) throws Exception
  {
    cfg.getCallback();
    // Start time; the elapsed milliseconds are reported with the COURSE_TOC callback segment at
    // the end.
    long lStart = System.currentTimeMillis();
    // When CONTENT is included this method does nothing, so menu entries are copied here only for
    // a menu-only clone.
    if (!cfg.isAreaIncluded(CloneConfig.Area.CONTENT) && cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC))
    {
      final HashMap tocMap = reconcileCourseToc(cfg);
      // execute stored procedure calls
      final Set keys = tocMap.keySet();
      final Iterator iter = keys.iterator();
      while (iter.hasNext())
      {
        final CourseToc srcToc = (CourseToc) iter.next();
        final CourseToc tgtToc = (CourseToc) tocMap.get(srcToc);
        // Entries with a null or UNSET_ID content id only get the menu entry created in
        // reconcileCourseToc; there is no content for the procedure to copy.
        if (srcToc.getContentId() != null && srcToc.getContentId() != Id.UNSET_ID)
        {
          executeCourseTocCloneProcedure(srcToc, tgtToc, cfg);
        }
      }
      // update the cartridge id of the new course
      updateCourseCartridgeId();
      // Reads the tmp_key_maps rows that the procedure calls above wrote for this session, so it
      // has to come after the loop.
      handleDirectoryIdMapping();
      // report
      doCallbackSegment(CloneCallback.Stage.COURSE_TOC,
                        ConfigurationManager.getGlobalLocaleExceptionMessage("clone.coursetoc"), System
                            .currentTimeMillis() - lStart);
    }
  }

  /**
   * @see blackboard.admin.persist.course.impl.clone.CloneOperator#doContentDirectoryTranslation(blackboard.admin.persist
   *      .course.CloneConfig)
   */
  public void doContentDirectoryTranslation(final CloneConfig cfg) throws Exception
  {
    // Same guard as doDatabaseTranslation, so it waits only on threads that that method could have
    // started.
    if (!cfg.isAreaIncluded(CloneConfig.Area.CONTENT) && cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC))
    {
      final Iterator iter = _threadList.iterator();
      Exception exc = null;
      while (iter.hasNext())
      {
        final AsynchronousDirectoryClone thread = (AsynchronousDirectoryClone) iter.next();
        // Every thread is joined before anything is thrown, so no copy is still running when this
        // method returns or fails.
        thread.join();
        // Keeps only the first exception found; later ones are dropped.
        if (exc == null)
        {
          exc = thread.getException();
        }
      }
      if (exc != null)
      {
        throw exc;
      }
    }
  }

  /**
   * Executes the clone procedure for course content objects that pertain to the clone operation
   * 
   * @param sourceToc
   *          the source course toc object
   * @param targetToc
   *          the destination course toc object
   */
  private void executeCourseTocCloneProcedure(final CourseToc sourceToc, final CourseToc targetToc,
      final CloneConfig cfg) throws Exception
  {
    CallableStatement stmt = null;
    Connection con = null;
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      // Auto-commit is off so the procedure's work is either committed at once below or rolled
      // back on failure.
      con.setAutoCommit(false);
      final StringBuffer sqlStmt = new StringBuffer();
      sqlStmt.append("{ call one_course_content_cp");
      sqlStmt.append(" ( ?, ?, ?, ?, ?, ? ) } ");
      stmt = con.prepareCall(sqlStmt.toString());
      Bb5Util.setId(stmt, 1, _srcSite.getId());
      Bb5Util.setId(stmt, 2, sourceToc.getContentId());
      Bb5Util.setId(stmt, 3, _tgtSite.getId());
      Bb5Util.setId(stmt, 4, targetToc.getContentId());
      // The session id tags the tmp_key_maps rows that handleDirectoryIdMapping and
      // doEmbeddedDatabaseIdTranslation later select.
      stmt.setString(5, _sessionId);
      // Passes "Y" when the gradebook area is not part of the clone and "N" when it is.
      DbUtil.setString(stmt, 6, DbUtil.booleanToYN(!cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK)));
      stmt.execute();
      con.commit();
    }
    catch (final SQLException sqe)
    {
      sqe.printStackTrace();
      // Rolls back the partial procedure work, then rethrows, which stops the loop in
      // doDatabaseTranslation before the remaining entries.
      DbUtil.rollbackConnection(con);
      throw sqe;
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      // Runs on success and on failure, so the connection always goes back to the manager.
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }

  /**
   * Generates a lookup map of source course toc objects to corresponding new course toc objects. This method
   * persists new course toc objects in the target course given the config object.
   * 
   * @param cfg
   *          the clone configuration
   * @return a non-null lookup map input keys are source course toc objects, output values are target course toc
   *         objects
   * @throws Exception
   */
  private HashMap reconcileCourseToc(final CloneConfig cfg) throws Exception
  {
    // Keys are the resolved source CourseToc objects and values are their target entries. If one
    // id is listed twice, the second pass puts the same pair again.
    final HashMap tocMap = new HashMap();
    // create the toc id map given the provided toc list
    final List list = cfg.getCourseTocIdList();
    final Iterator iter = list.iterator();
    final CourseTocDbLoader cLoader = CourseTocDbLoader.Default.getInstance();
    final CourseTocDbPersister cPersister = CourseTocDbPersister.Default.getInstance();
    final ContentDbLoader cntLoader = ContentDbLoader.Default.getInstance();
    final ContentDbPersister cntPersister = ContentDbPersister.Default.getInstance();
    // Both lists are loaded once before the loop. Entries created below are added to tgtTocList,
    // so a later source entry with the same attributes matches the new target rather than creating
    // another one.
    final BbList srcTocList = cLoader.loadByCourseId(_srcSite.getId());
    final BbList tgtTocList = cLoader.loadByCourseId(_tgtSite.getId());
    while (iter.hasNext())
    {
      final Id id = BbServiceManager.getPersistenceService().getDbPersistenceManager()
          .generateId(CourseToc.DATA_TYPE, (String) iter.next());
      CourseToc tgtToc = null;
      CourseToc srcToc = null;
      // resolve the source toc from the registered tocs, else from the source course tocs
      srcToc = cfg.getRegisteredCourseToc(id);
      if (srcToc == null)
      {
        srcToc = matchTocById(id, srcTocList);
      }
      if (srcToc == null)
      {
        throw new PersistenceException(ConfigurationManager.getGlobalLocaleExceptionMessage("clone.coursetoc.noresolve"));
      }
      // If an equivalent entry already exists in the target course, it is reused as is and no
      // content or entry is created.
      tgtToc = matchTocByAttributes(srcToc, tgtTocList);
      if (tgtToc == null)
      {
        Content tgtCnt = null;
        // create and attach a copy of the source content object to the target toc
        Content srcCnt = null;
        if (srcToc.getContentId() != null && srcToc.getContentId() != Id.UNSET_ID)
        {
          srcCnt = cntLoader.loadById(srcToc.getContentId());
          tgtCnt = new Content();
          tgtCnt.setAllowGuests(srcCnt.getAllowGuests());
          tgtCnt.setAllowObservers(srcCnt.getAllowObservers());
          tgtCnt.setBody(srcCnt.getBody());
          tgtCnt.setContentHandler(srcCnt.getContentHandler());
          tgtCnt.setEndDate(srcCnt.getEndDate());
          tgtCnt.setIsAvailable(srcCnt.getIsAvailable());
          tgtCnt.setIsDescribed(srcCnt.getIsDescribed());
          tgtCnt.setIsFolder(srcCnt.getIsFolder());
          tgtCnt.setIsFromCartridge(srcCnt.getIsFromCartridge());
          tgtCnt.setIsLesson(srcCnt.getIsLesson());
          tgtCnt.setIsSequential(srcCnt.getIsSequential());
          tgtCnt.setIsTracked(srcCnt.getIsTracked());
          tgtCnt.setLaunchInNewWindow(srcCnt.getLaunchInNewWindow());
          tgtCnt.setOfflineName(srcCnt.getOfflineName());
          tgtCnt.setOfflinePath(srcCnt.getOfflinePath());
          tgtCnt.setRenderType(srcCnt.getRenderType());
          // The persistent title is copied rather than the displayed one, so the new row stores
          // the same raw value as the source.
          tgtCnt.setTitle(srcCnt.getPersistentTitle());
          tgtCnt.setTitleColor(srcCnt.getTitleColor());
          tgtCnt.setUrl(srcCnt.getUrl());
          // The copy belongs to the target course, and UNSET_ID makes persist insert a new row,
          // which gives tgtCnt the id used at 254.
          tgtCnt.setCourseId(_tgtSite.getId());
          tgtCnt.setId(Id.UNSET_ID);
          cntPersister.persist(tgtCnt);
        }
        // now create the target object given the source itself
        tgtToc = new CourseToc();
        tgtToc.setAllowGuests(srcToc.getAllowGuests());
        tgtToc.setAllowObservers(srcToc.getAllowObservers());
        tgtToc.setInternalHandle(srcToc.getInternalHandle());
        tgtToc.setIsEnabled(srcToc.getIsEnabled());
        tgtToc.setIsEntryPoint(srcToc.getIsEntryPoint());
        // The label is copied from the persistent label for the same reason as the content title.
        tgtToc.setLabel(srcToc.getPersistentLabel());
        tgtToc.setLaunchInNewWindow(srcToc.getLaunchInNewWindow());
        tgtToc.setTargetType(srcToc.getTargetType());
        tgtToc.setUrl(srcToc.getUrl());
        tgtToc.setCourseId(_tgtSite.getId());
        if (tgtCnt != null)
        {
          tgtToc.setContentId(tgtCnt.getId());
        }
        // UNSET_ID makes persist insert the entry as a new row in the target course.
        tgtToc.setId(Id.UNSET_ID);
        cPersister.persist(tgtToc);
        tgtTocList.add(tgtToc);
      }
      tocMap.put(srcToc, tgtToc);
    }
    return tocMap;
  }

  /**
   * Migrates course files given the history of file content objects supplied by the stored procedure
   * 
   * @throws Exception
   */
  private void handleDirectoryIdMapping() throws Exception
  {
    PreparedStatement stmt = null;
    Connection con = null;
    ResultSet rst = null;
    // Both course directories come from the same looked-up service; srcPath from the source course
    // id and tgtPath from the target.
    final File srcPath = ((FileSystemService) BbServiceManager
        .safeLookupService((fileSystemServiceClass == null
            ? (fileSystemServiceClass = loadClass("blackboard.platform.filesystem.FileSystemService"))
            : fileSystemServiceClass)))
        .getCourseDirectory(_srcSite.getCourseId());
    final File tgtPath = ((FileSystemService) BbServiceManager
        .safeLookupService((fileSystemServiceClass == null
            ? (fileSystemServiceClass = loadClass("blackboard.platform.filesystem.FileSystemService"))
            : fileSystemServiceClass)))
        .getCourseDirectory(_tgtSite.getCourseId());
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      // Selects the old/new content id pairs recorded for this session by the procedure calls.
      stmt = con
          .prepareStatement("select * from tmp_key_maps where session_id = ? and table_name = ? order by table_name desc");
      stmt.setString(1, _sessionId);
      stmt.setString(2, "COURSE_CONTENTS");
      rst = stmt.executeQuery();
      // One thread collects every path pair. It is added to _threadList once per qualifying row,
      // so with three rows the list holds the same thread three times; joining an already finished
      // thread returns at once.
      final AsynchronousDirectoryClone thread = new AsynchronousDirectoryClone();
      while (rst.next())
      {
        final Id oldId = Bb5Util.unmarshallId(rst, "old_pk1", Course.DATA_TYPE, _pm.getContainer());
        final Id newId = Bb5Util.unmarshallId(rst, "new_pk1", Course.DATA_TYPE, _pm.getContainer());
        // A row where either id cannot be read is skipped, and no directory is queued for it.
        if (oldId != null && newId != null)
        {
          // For example, old id X and new id Y queue a copy from the source course's content/X to
          // the target course's content/Y.
          thread.addPaths(new File(srcPath, new StringBuffer().append("content").append(File.separator)
              .append(oldId.toExternalString()).toString()), new File(tgtPath, new StringBuffer().append("content")
                  .append(File.separator).append(newId.toExternalString()).toString()));
          _threadList.add(thread);
        }
      }
      // Started even when no row qualified; in that case the thread is not in _threadList, so
      // doContentDirectoryTranslation does not wait for it.
      thread.start();
    }
    finally
    {
      DbUtil.closeResultSet(rst);
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }

  /**
   * @see CloneOperator#doEmbeddedDatabaseIdTranslation(CloneConfig)
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
    if (!cfg.isAreaIncluded(CloneConfig.Area.CONTENT) && cfg.isAreaIncluded(CloneConfig.Area.COURSE_TOC))
    {
      PreparedStatement select = null;
      PreparedStatement update = null;
      Connection con = null;
      // Limits the rewrite to content rows of the target course that this session's procedure
      // calls created.
      final String qrySelect = "select pk1, main_data from COURSE_CONTENTS where crsmain_pk1 = ? and pk1 in ( select new_pk1 from tmp_key_maps where session_id = ? and table_name='COURSE_CONTENTS' )";
      final String qryUpdate = "update COURSE_CONTENTS set main_data = ? where pk1 = ?";
      int trancount = 0;
      try
      {
        con = _bbDatabase.getConnectionManager().getConnection();
        select = con.prepareStatement(qrySelect);
        update = con.prepareStatement(qryUpdate);
        Bb5Util.setId(select, 1, _tgtSite.getId());
        select.setString(2, _sessionId);
        final ResultSet rst = select.executeQuery();
        while (rst.next())
        {
          final Id cId = Bb5Util.unmarshallId(rst, 1, Course.DATA_TYPE, _pm.getContainer());
          final String text = DbUtil.getClob(_bbDatabase, rst, "main_data", null);
          if (text == null || text.length() == 0)
          {
            continue;
          }
          String replace = text;
          // translate files mapping
          replace = resolveTextBasedMapping((HashMap) _dbBasedIdMap.get("FILES"), replace);
          if (text.equals(replace))
          {
            continue;
          }
          if (_bbDatabase.isOracle())
          {
            // Oracle rows are written by updateOracleBasedContentBlobs on the same connection;
            // other databases use the prepared update with an ASCII stream.
            updateOracleBasedContentBlobs(cId, replace, con);
          }
          else
          {
            // The stream length is the byte count of replace in the platform default charset, so
            // it matches the bytes actually sent.
            update.setAsciiStream(1, new ByteArrayInputStream(replace.getBytes()), replace.getBytes().length);
            Bb5Util.setId(update, 2, cId);
            update.execute();
          }
          trancount++;
          // Commits once the count passes the limit. With a limit of 100, the commit comes on the
          // 101st changed row and the counter restarts. Rows after the last such commit depend on
          // the connection's own commit mode, which this method does not change.
          if (trancount > cfg.getMaximumTransactionCount())
          {
            trancount = 0;
            con.commit();
          }
        }
        DbUtil.closeResultSet(rst);
      }
      finally
      {
        DbUtil.closeStatement(select);
        DbUtil.closeStatement(update);
        _bbDatabase.getConnectionManager().releaseConnection(con);
      }
    }
  }

  /**
   * Loads a class with a given name
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error, so callers of this method need no checked-exception
      // handling.
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Filled by handleDirectoryIdMapping and joined by doContentDirectoryTranslation; it is never
   * cleared.
   */
  private ArrayList _threadList = new ArrayList();

}
