package blackboard.admin.persist.course.impl.clone;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.operator.AnnouncementCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.AssessmentCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.AvailabilityRuleCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CalendarCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CategoryMembershipCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.ChatArchiveCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.ChatSessionCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.ContentCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.ContentTocCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CourseCorrectionCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CourseStatisticsCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CourseTocCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.CourseTocOrderingOperator;
import blackboard.admin.persist.course.impl.clone.operator.DiscussionBoardCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.DropBoxCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.FileManagerCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.GlossaryCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.GradebookCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.GroupCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.LinkCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.MembershipCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.ReconciliationCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.SettingCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.StaffInformationCloneOperator;
import blackboard.admin.persist.course.impl.clone.operator.TaskCloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.data.course.Course;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.platform.log.LogService;
import blackboard.platform.queue.QueuedTaskManager;
import blackboard.platform.queue.data.QueueTask;
import blackboard.util.FileUtil;
import blackboard.util.ObjectSerializer;
import blackboard.util.UuidFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * manager responsible for cloning an entire course. This execution path is a bit
 * different than the other clone managers because every data object we're concerned
 * with needs to be translated.
 *
 */
public class AdminCourseCloneOperator extends CloneOperator {
    /**
     * Null until clone creates a session; releaseResources treats null as nothing to clean up.
     */
    private String _sessionId = null;
    private HashMap _dbBasedIdMap = new HashMap();
    private boolean _ppgExists = false;

    // a collection of all of our operators used
     private ArrayList _operatorList = new ArrayList(18);

    // copies the course directories alongside the database clone
    private AdminCourseCloneOperator.AsynchronousDirectoryClone _thread;

    /**
     * big change in this problem.  We're not so concerned with doing object-based cloning efficiently, we're
     * really only appreciating the aspect of doing database translation collectively.
     * @param pm
     * @param appVersion
     */
    public AdminCourseCloneOperator(BbPersistenceManager pm, AppVersion appVersion) {
        super(pm, appVersion);
        
        // because the point of cloning a course can be inconsistent (many hooks present), we need to
        // attempt to access all of the correct tables.  This means we should step into object land and
        // create the appropriate cloning operators.

        //!!important!!

        // we must translate these tables first in order to ensure that cloned content will
        // be displayed (or anything else that depends on it) immediately upon creation of the data object.
        _operatorList.add(new CategoryMembershipCloneOperator(pm, appVersion, _dbBasedIdMap));
        // Every operator shares this one _dbBasedIdMap instance. It stays empty through
        // doDatabaseTranslation and is filled by loadMapping, so operators can read old-to-new ids
        // only in the directory and embedded-id phases.
        _operatorList.add(new MembershipCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new GroupCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new AnnouncementCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new CalendarCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new ContentCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new ReconciliationCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new StaffInformationCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new CourseTocCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new ContentTocCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new DiscussionBoardCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new AssessmentCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new GradebookCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new SettingCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new LinkCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new DropBoxCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new FileManagerCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new TaskCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new ChatSessionCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new ChatArchiveCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new CourseStatisticsCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new GlossaryCloneOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new CourseTocOrderingOperator(pm, appVersion, _dbBasedIdMap));
        _operatorList.add(new AvailabilityRuleCloneOperator(pm, appVersion, _dbBasedIdMap));

        // we want the course correction cloning operator to run last because it needs to transform the target
        // course, which may contain changes from running previous operators
        _operatorList.add(new CourseCorrectionCloneOperator(pm, appVersion, _dbBasedIdMap));
    }

    /**
     * override base class initialization method to also initialize every operator.
     *
     * @param src
     * @param tgt
     * @param sessionId
     * @param callback
     */
    public void init(Course src, Course tgt, String sessionId, CloneCallback callback) {
        super.init(src, tgt, sessionId, callback);

        CloneOperator[] ops = new CloneOperator[_operatorList.size()];
        _operatorList.toArray(ops);

        for(int cnt = 0; cnt < ops.length; cnt++) {
            // Operators receive the _sessionId field, not the sessionId argument. clone sets the
            // field just before calling init, so every operator writes its key rows under the same
            // session that loadMapping and releaseResources filter on.
            ops[cnt].init(src, tgt, _sessionId, callback);
        }
    }

    /**
     * perform the clone operation.
     * @param cfg
     * @param srcCourse
     * @param tgtCourse
     * @throws PersistenceException
     * @throws ConnectionNotAvailableException
     */
    public void clone(CloneConfig cfg, Course srcCourse, Course tgtCourse) throws PersistenceException, ConnectionNotAvailableException {
        // Cloning a course onto itself, judged by batch uid, is refused before a session exists,
        // so releaseResources never runs for this case.
        if(srcCourse.getBatchUid().equals(tgtCourse.getBatchUid()))
            throw new PersistenceException(ConfigurationManager.getGlobalLocaleExceptionMessage("clone.invalidtarget"));

        // The debug callback is installed only when no callback was supplied.
        if(_bDebug && (cfg.getCallback() == null))
            cfg.setCallback(new DebugCloneCallback());

        long lStart = 0;
        long oStart = System.currentTimeMillis();

        try {
            CourseTocDbLoader loader = CourseTocDbLoader.Default.getInstance();

            // before we do anything, snapshot the original target process before any cloning
            ArrayList list = loader.loadByCourseId(tgtCourse.getId());
            // Taken before any operator runs, so the list reflects the target's TOC as it was
            // before cloning.
            cfg.setOriginalTargetCourseTocList(list);

            // create a session object that uniquely identifies the lifetime of the instance of this manager.
            _sessionId = createSession();
            // The session must exist before init, because init hands it to every operator.
            init(srcCourse, tgtCourse, _sessionId, cfg.getCallback());

            // start the asynchronous directory clone. Note that this is going to run alongside the database clone
            File srcPath = ((FileSystemService) BbServiceManager.safeLookupService(FileSystemService.class)).getCourseDirectory(this._srcSite.getCourseId());
            File tgtPath = ((FileSystemService) BbServiceManager.safeLookupService(FileSystemService.class)).getCourseDirectory(this._tgtSite.getCourseId());

            // The copy thread runs alongside doDatabaseTranslation and loadMapping. Any file work
            // that depends on the copied directories must wait for the join in
            // doContentDirectoryTranslation.
            _thread = new AdminCourseCloneOperator.AsynchronousDirectoryClone(this, cfg, srcPath, tgtPath);
            _thread.start();

            // now, do database translation. We allow the IDs to map upon insert.
            doDatabaseTranslation(cfg);

            // at this point, our session is populated with the database data from the clone process above.
            // we need to create the in-memory HashMap objects from all of the data in case other
            // methods need it.
            lStart = System.currentTimeMillis();
            // This must follow doDatabaseTranslation, which writes the tmp_key_maps rows, and
            // precede doEmbeddedDatabaseIdTranslation, which reads the resulting map.
            loadMapping();

            // The reported time covers loadMapping alone.
            doCallbackSegment(CloneCallback.Stage.LOAD_ID_MAP, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.map.load"), (System.currentTimeMillis() - lStart));

            // at this point, directories must be manipulated. Wait for the directory copy
            // and let the operators translate their files.
            lStart = System.currentTimeMillis();
            doContentDirectoryTranslation(cfg);
            doCallbackSegment(CloneCallback.Stage.FILE_COPY, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.file"), (System.currentTimeMillis() - lStart));

            // we must run through each table we want to modify and translate IDs. This happens for content,
            // text lobs, etc.
            doEmbeddedDatabaseIdTranslation(cfg);

            // if any special operations need to occur, do them here at the end
            doPostEvent(srcCourse, tgtCourse, cfg);
        }
        catch(Exception e) {
            // Any failure, including one from the copy thread, surfaces as a PersistenceException.
            // The finally block still clears the session rows, and the TERMINUS callback below is
            // skipped.
            throw new PersistenceException(ConfigurationManager.getGlobalLocaleExceptionMessage("clone.general.failure"), e);
        }
        finally {
            releaseResources();
        }

        // Only reached on success. The reported time covers the whole clone from oStart, including
        // the TOC snapshot and cleanup.
        doCallbackSegment(CloneCallback.Stage.TERMINUS, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.exit"), (System.currentTimeMillis() - oStart));
    }

    /**
     * queue a task announcing that the course has been copied, unless events are suppressed.
     * @param srcCourse
     * @param tgtCourse
     */
    private void doPostEvent(Course srcCourse, Course tgtCourse, CloneConfig config) {
        // With events suppressed no queue task is created at all.
        if(config.getSuppressEvents())
            return;

        // Failing to queue the event is logged but not rethrown, so the clone still counts as
        // successful.
        try {
            HashMap argMap = new HashMap();
            argMap.put("source.id", srcCourse.getId().toExternalString());
            argMap.put("target.id", tgtCourse.getId().toExternalString());
            argMap.put("clone.config", config);

            QueuedTaskManager qtm = (QueuedTaskManager) BbServiceManager.lookupService(QueuedTaskManager.class);
            QueueTask task = new QueueTask();
            task.setArguments(ObjectSerializer.serializeObject(argMap));
            task.setTitle("copy|copy.msg.postclone.event|" + tgtCourse.getCourseId());
            task.setType(QueueTask.Type.CC_POST_EVENT);
            qtm.addTask(task);
        }
        catch(Exception e) {
            BbServiceManager.getLogService().logError("Could not post course copy event.");
        }
    }

    /**
     * run the database translation of every operator in order.
     */
    public void doDatabaseTranslation(CloneConfig cfg) throws Exception {

        CloneOperator[] ops = new CloneOperator[_operatorList.size()];
        _operatorList.toArray(ops);

        // Operators run in list order, so the ordering set in the constructor is enforced here.
        for(int cnt = 0; cnt < ops.length; cnt++)
            ops[cnt].doDatabaseTranslation(cfg);
    }

    /**
     * this method should be the one method you use when mapping embedded
     * database IDs in text fields and clobs.
     * @param cfg
     * @throws Exception
     */
    public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception {
        CloneOperator[] ops = new CloneOperator[_operatorList.size()];
        _operatorList.toArray(ops);

        for(int cnt = 0; cnt < ops.length; cnt++)
            ops[cnt].doEmbeddedDatabaseIdTranslation(cfg);
    }

    /**
     * load the mapping from the database.  Because the code doesn't know about
     * all operator types, we're going to load the primary key and it's target
     * map in order to share these ids across all of the operators.
     * @throws Exception
     */
    public void loadMapping() throws Exception {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rst = null;

        try {
            con = _bbDatabase.getConnectionManager().getConnection();

            // note, the tables are loaded in reverse lexical order.
            stmt = con.prepareStatement("select * from tmp_key_maps where session_id = ? and table_name in " +
                "('QTI_ASI_DATA', 'VC_ARCHIVE_EVENT', 'COURSE_CONTENTS', 'FILES' ,'MSG_MAIN', 'GROUPS', 'ATTEMPT', 'STAFFINFORMATION', 'COURSE_USERS', 'COURSE_TOC' ) order by table_name desc");
            stmt.setString(1, this._sessionId);
            rst = stmt.executeQuery();

            while(rst.next()) {
                // Both ids are unmarshalled with the Course data type whatever table the row
                // belongs to. Only their external strings are kept.
                Id oldId = Bb5Util.unmarshallId(rst, "old_pk1", Course.DATA_TYPE, _pm.getContainer());
                Id newId = Bb5Util.unmarshallId(rst, "new_pk1", Course.DATA_TYPE, _pm.getContainer());
                String name = rst.getString("table_name");
                HashMap tmp = null;

                tmp = (HashMap) _dbBasedIdMap.get(name);

                if(tmp == null) {
                    tmp = new HashMap();
                    _dbBasedIdMap.put(name, tmp);
                }

                // A row with either id missing still creates the table's entry but adds no pair.
                // If the same old id appears twice, the later row wins.
                if(oldId != null && newId != null)
                    tmp.put(oldId.toExternalString(), newId.toExternalString());
            }

            // add this one in separately for thoroughness
            HashMap tmp = new HashMap();
            // COURSE_MAIN is not read from tmp_key_maps. Its map always has exactly one pair,
            // source course id to target course id, and each call replaces it.
            tmp.put(this._srcSite.getId().toExternalString(), this._tgtSite.getId().toExternalString());
            _dbBasedIdMap.put("COURSE_MAIN", tmp);
        }
        finally {
            DbUtil.closeResultSet(rst);
            DbUtil.closeStatement(stmt);
            _bbDatabase.getConnectionManager().releaseConnection(con);
        }
    }

    /**
     * waits for the asynchronous directory copy to finish, then lets every operator
     * translate its part of the copied content directory.
     */
    public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception {
        File srcPath = ((FileSystemService) BbServiceManager.safeLookupService(FileSystemService.class)).getCourseDirectory(this._srcSite.getCourseId());

        File tgtPath = ((FileSystemService) BbServiceManager.safeLookupService(FileSystemService.class)).getCourseDirectory(this._tgtSite.getCourseId());

        // before we do transformation, we must join with the asynchronous thread and see if
        // it threw any exceptions.
        _thread.join();

        // The copy thread's failure is rethrown here, before any operator touches files that may
        // be only partly copied.
        if(_thread.getException() != null)
            throw _thread.getException();

        CloneOperator[] ops = new CloneOperator[_operatorList.size()];
        _operatorList.toArray(ops);

        for(int cnt = 0; cnt < ops.length; cnt++)
            ops[cnt].doContentDirectoryTranslation(cfg);

        // delete the course module info cache of the target course
        File cacheFile = new File(tgtPath, "nav_item_courses.db");

        // The cached module info file is removed from the target course directory, not the source.
        if(cacheFile.exists())
            cacheFile.delete();
    }

    /**
     * returns the directory unchanged.
     *
     * @param dir
     * @return
     */
    public String getDirectoryTranslation(String dir) {
        return dir;
    }

    /**
     * create a unique code identifying this manager
     * @return
     * @throws Exception
     */
    private String createSession() throws Exception {
        // A fresh UUID per clone keeps rows from concurrent clones apart in tmp_key_maps.
        return UuidFactory.createUuid();
    }

    /**
     * safely clean up any resources. Do not blow up if something went wrong. Do a best effort.
     */
    private void releaseResources() {
        // A null session means cloning failed before createSession, so no rows can exist under it.
        if(_sessionId == null)
            return;

        // At DEBUG verbosity the session's tmp_key_maps rows are left in place.
        if(BbServiceManager.getLogService().getVerbosityLevel() == LogService.Verbosity.DEBUG)
            return;

        PreparedStatement stmt = null;
        Connection con = null;

        try {
            con = _bbDatabase.getConnectionManager().getConnection();
            // The delete is committed explicitly rather than relying on autocommit.
            con.setAutoCommit(false);
            stmt = con.prepareStatement("delete from tmp_key_maps where session_id = ?");
            stmt.setString(1, this._sessionId);
            stmt.execute();
            con.commit();
        }
        catch(Exception exc) {
            // Cleanup failures are only logged, so they never replace the clone's own outcome or
            // exception.
            BbServiceManager.getLogService().logWarning(exc.getLocalizedMessage(), exc);
        }
        finally {
            DbUtil.closeStatement(stmt);
            _bbDatabase.getConnectionManager().releaseConnection(con);
        }
    }

    /**
     * simple class that will pull back a threaded directory clone
     *
     */
    private static class AsynchronousDirectoryClone extends Thread {
        private final AdminCourseCloneOperator operator; // The enclosing class
        private Exception _exc;
        private File _srcPath, _tgtPath;
        private CloneConfig _cfg;

        public AsynchronousDirectoryClone(AdminCourseCloneOperator operator, CloneConfig cfg, File srcPath, File tgtPath) {
            this.operator = operator; // This object is instantiated by the enclosing class.
            _srcPath = srcPath;
            _tgtPath = tgtPath;
            _cfg = cfg;
        }

        public void run() {
            try {
                // The ppg directory travels with ASSESSMENT, together with assessment and
                // assignment.
                if(_cfg.isAreaIncluded(CloneConfig.Area.ASSESSMENT)) {
                    FileUtil.copyDirectory(new File(_srcPath, "assessment"), new File(_tgtPath, "assessment"));
                    FileUtil.copyDirectory(new File(_srcPath, "assignment"), new File(_tgtPath, "assignment"));
                    FileUtil.copyDirectory(new File(_srcPath, "ppg"), new File(_tgtPath, "ppg"));
                }

                if(_cfg.isAreaIncluded(CloneConfig.Area.CHAT_ARCHIVE))
                    FileUtil.copyDirectory(new File(_srcPath, "collab" + File.separator + "archives"), new File(_tgtPath, "collab" + File.separator + "archives"));

                if(_cfg.isAreaIncluded(CloneConfig.Area.CONTENT)) {
                    FileUtil.copyDirectory(new File(_srcPath, "content"), new File(_tgtPath, "content"));

                    // Messaging files are copied only when both CONTENT and MEMBERSHIP are
                    // included.
                    if(_cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
                        FileUtil.copyDirectory(new File(_srcPath, "messaging"), new File(_tgtPath, "messaging"));
                }

                // The db directory is copied if either discussion board area is included.
                if(_cfg.isAreaIncluded(CloneConfig.Area.DISCUSSION_BOARD)||_cfg.isAreaIncluded(CloneConfig.Area.DISCUSSION_BOARD_ARCHIVE) )
                    FileUtil.copyDirectory(new File(_srcPath, "db"), new File(_tgtPath, "db"));

                if(_cfg.isAreaIncluded(CloneConfig.Area.DROP_BOX)) {
                    FileUtil.copyDirectory(new File(_srcPath, "uploads"), new File(_tgtPath, "uploads"));

                    // Group files are copied only when both DROP_BOX and GROUP are included.
                    if(_cfg.isAreaIncluded(CloneConfig.Area.GROUP))
                        FileUtil.copyDirectory(new File(_srcPath, "groups"), new File(_tgtPath, "groups"));
                }

                // Homepage uploads are copied on their own only when DROP_BOX is off, because with
                // DROP_BOX on the whole uploads directory, homepage included, has already been
                // copied above.
                if(_cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP_EXACT) && !_cfg.isAreaIncluded(CloneConfig.Area.DROP_BOX))
                    FileUtil.copyDirectory(new File(_srcPath, "uploads" + File.separator + "homepage"), new File(_tgtPath, "uploads" + File.separator + "homepage"));

                if(_cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK)) {
                    FileUtil.copyDirectory(new File(_srcPath, "gradebook"), new File(_tgtPath, "gradebook"));

                    // Attempt files need GRADEBOOK, MEMBERSHIP and GRADES all included.
                    if(_cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP)&&_cfg.isAreaIncluded(CloneConfig.Area.GRADES))
                        FileUtil.copyDirectory(new File(_srcPath, "attempt"), new File(_tgtPath, "attempt"));
                }

                // Either area alone triggers the shared helper, which receives cfg to decide what
                // to copy.
                if(_cfg.isAreaIncluded(CloneConfig.Area.SETTING)||_cfg.isAreaIncluded(CloneConfig.Area.GLOSSARY))
                    CloneOperator.copyCourseGlossaryAndSettings(_srcPath, _tgtPath, _cfg);

                if(_cfg.isAreaIncluded(CloneConfig.Area.STAFF_INFORMATION))
                    FileUtil.copyDirectory(new File(_srcPath, "staffinformation"), new File(_tgtPath, "staffinformation"));
            }
            catch(Exception exc) {
                // The first failing copy skips every later area. The exception is kept rather than
                // thrown, and the join in doContentDirectoryTranslation makes this write visible
                // to the waiting thread.
                _exc = exc;
            }
        }

        public Exception getException() { return _exc; }
    }
}
