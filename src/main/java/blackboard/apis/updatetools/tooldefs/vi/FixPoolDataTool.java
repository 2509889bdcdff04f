/*
 * Repairs assessment data in which random blocks draw from a pool that sits in another course or
 * no longer exists. Two select queries first collect the broken references, grouped into
 * PoolReference objects by pool and referencing course, before anything is changed. cleanPoolData
 * then either repoints each cross-course block at a same-named pool of equal size in its own
 * course, or clones the pool and its questions into that course and repoints the blocks and
 * matching result rows at the copies. It then repoints blocks whose pool is gone at a per-course
 * "Empty Pool". All work runs with the runtime attached to the thread and the target virtual
 * installation set as context, and actions are written to lazily opened log files that are closed
 * at the end of each run.
 */
package blackboard.apis.updatetools.tooldefs.vi;

import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.apis.assessment.PoolWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.RandomBlockWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.apis.updatetools.CommandLineAdapter;
import blackboard.apis.updatetools.CommandLineInvokable;
import blackboard.apis.updatetools.FatalUpdateToolException;
import blackboard.apis.updatetools.UpdateToolFactory;
import blackboard.apis.updatetools.UpdateToolRuntime;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceTool;
import blackboard.apis.updatetools.VirtualInstallationMaintenanceToolRuntime;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.Query;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.qti.asi.AsiObjectDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.vxi.data.VirtualInstallation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Utility to fix pool/random block references.
 *
 */
public class FixPoolDataTool implements VirtualInstallationMaintenanceTool, CommandLineInvokable
{


  /**
   * Set by init and read by logMessage, logError and the Adapter to reach the target installation
   * and the Blackboard directory.
   */
  private VirtualInstallationMaintenanceToolRuntime _runtime;
  /**
   * Per-course cache of pools filled by getPoolsInCourse, keyed by course Id; it is never
   * refreshed or cleared, so pools created later by this tool instance (copies, empty pools) are
   * not matching candidates.
   */
  private HashMap _poolsByCourseId = new HashMap();
  /**
   * Per-course cache of the placeholder pool from getEmptyPoolByCourse, so each course gets at
   * most one such pool per tool instance; it is not cleared between runs.
   */
  private HashMap _emptyPoolByCourseId = new HashMap();
  /**
   * Full action log, opened on the first logMessage call and closed and nulled in cleanPoolData's
   * finally block so the next run opens a new timestamped file.
   */
  private PrintStream _logStream = null;
  /**
   * To-do log for entries an instructor must act on; it is opened together with _logStream and
   * written only through logMessage.
   */
  private PrintStream _actionLogStream = null;
  /**
   * Error log with stack traces, opened on the first logError call independently of the other two
   * streams.
   */
  private PrintStream _errorLogStream = null;


  ///////////////////////////////////////////////////////////////////////////
  //
  // Implementation of the UpdateTool interface
  //
  ///////////////////////////////////////////////////////////////////////////

  public void init(UpdateToolRuntime runtime)
      throws ClassCastException, InitializationException, FatalUpdateToolException
  {
    // cast ok, since we are explicit about what Runtime we implement.
    _runtime = (VirtualInstallationMaintenanceToolRuntime)runtime;
  }

  public UpdateToolRuntime getRuntime()
  {
    return _runtime;
  }


  /**
   * Per-pool failures in the cross-course pass are logged, flagged and skipped so the remaining
   * pools are still processed. Any exception elsewhere, including while loading a course or
   * anywhere in the missing-pool pass, aborts the run as a FatalUpdateToolException. In both cases
   * the finally block releases the thread context and closes the logs before the exception leaves.
   */
  public void cleanPoolData(VirtualInstallation targetVi)
      throws blackboard.apis.updatetools.FatalUpdateToolException
  {
    ContextManager ctxMgr = null;
    boolean error = false;

    try
    {
      //Attach the runtime to this thread and set the target virtual installation as context
      UpdateToolFactory.attachRuntimeToThread(_runtime);

      // Set before the queries and loads below so that they run with the target installation as
      // context.
      ctxMgr = (ContextManager) BbServiceManager.lookupService(ContextManager.class);
      ctxMgr.setContext(targetVi);

      BbPersistenceManager bbpm = BbServiceManager.getPersistenceService().getDbPersistenceManager();


      // Both lists are snapshots taken before either loop updates anything.
      List crossCoursePoolRefs = this.getCrossCoursePoolRefs();
      List missingPoolRefs = this.getMissingPoolRefs();

      //Moving of the referenced pools first
      for (int i = 0; i < crossCoursePoolRefs.size(); i++)
      {
        PoolReference pr = (PoolReference) crossCoursePoolRefs.get(i);
        // The course id string from the query row, in "_<pk>_1" form, is turned into an Id and
        // loaded; a failure here is outside the per-pool try and ends the whole run.
        Id crsId = bbpm.generateId(Course.DATA_TYPE, pr.getCourseId());
        Course crs = CourseDbLoader.Default.getInstance().loadById(crsId);

        PoolWrapper pw = null;
        try
        {
          pw = (PoolWrapper) AssessmentWrapper.loadById(pr.getPoolId());
          // Null when the block's course has no pool with the same name and the same question
          // count.
          PoolWrapper matchingPool = guessMatchingPool(crs, pw);

          //Determine if the assessment if in use or not
          List rbIds = pr.getRandomBlockIds();

          // A copy is needed if any one of the blocks referencing this pool belongs to an in-use
          // assessment; e.g. blocks in assessments A (not in use) and B (in use) both get the
          // copy, because copyPool repoints every block in pr.
          boolean asmtInUse = false;
          for (int j = 0; j < rbIds.size(); j++)
          {
            String rbId = (String) rbIds.get(j);
            RandomBlockWrapper rbw = (RandomBlockWrapper) RandomBlockWrapper.loadById(rbId);
            asmtInUse = asmtInUse || rbw.getAssessment().isInUse();
          }

          // In use leads to a copy; not in use but no match also leads to a copy; only not in use
          // with a match takes the repoint-only branch, which leaves the foreign pool and existing
          // results untouched.
          if (asmtInUse || matchingPool == null)
          {
            //In-use stuff must always be copied.
            //If there is no exact matching pool to point the pool ref at, then it also
            // has to be copied.
            copyPool(crs, pw, pr);
          }
          else
          {
            //If the assessment isn't in use then point the ref at the other pool.
            for (int j = 0; j < pr.getRandomBlockIds().size(); j++)
            {
              RandomBlockWrapper rbw = (RandomBlockWrapper) SectionWrapper.loadById((String) pr.getRandomBlockIds().get(j));
              // Only the block row changes here; unlike copyPool, result rows keep pointing at the
              // old pool's objects.
              updatePoolReference(crs, rbw.getId(), matchingPool.getId());

              logMessage(crs, "Updating random block at position " + rbw.getAsiWrapper().getPosition()
                              + " in " + rbw.getAssessment().getName() + " to point at " + matchingPool.getName(),
                         false);
            }
          }
        }
        catch (Exception e)
        {
          // Remembered so the method still throws after cleanup, while the loop carries on with
          // the next pool.
          error = true;
          String msg = "ERROR: Processing pool [" + pr.getPoolId() + "] ";
          // If logMessage cannot open its files, its RuntimeException escapes this catch and ends
          // the run through the outer catch.
          logMessage(crs, msg + e.getMessage(), false);
          logError(crs, msg, e);
        }
      }

      //Now update the references that can't be restored with an empty pool
      for (int i = 0; i < missingPoolRefs.size(); i++)
      {
        PoolReference pr = (PoolReference) missingPoolRefs.get(i);
        Id crsId = bbpm.generateId(Course.DATA_TYPE, pr.getCourseId());
        Course crs = CourseDbLoader.Default.getInstance().loadById(crsId);

        // One shared placeholder per course, created on first need, so every missing reference in
        // that course points at the same pool.
        PoolWrapper emptyPool = getEmptyPoolByCourse(crs);

        for (int j = 0; j < pr.getRandomBlockIds().size(); j++)
        {
          RandomBlockWrapper rbw = (RandomBlockWrapper) SectionWrapper.loadById((String) pr.getRandomBlockIds().get(j));
          updatePoolReference(crs, rbw.getId(), emptyPool.getId());

          // Logged with the instructor flag, so the entry also lands in the to-do file.
          logMessage(crs, "Updating random block at position " + rbw.getAsiWrapper().getPosition()
                          + " in " + rbw.getAssessment().getName() + " to point at " + emptyPool.getName()
                          + ".  This needs to be manually pointed at correct pool.",
                     true);
        }
      }

    }
    catch (Exception e)
    {
      // Wraps everything not handled per pool, including failures of the two select queries.
      throw new FatalUpdateToolException(e);
    } finally
    {
      // Runs on success and failure alike; resetting the stream fields to null lets logMessage and
      // logError open fresh files on their next call.
      UpdateToolFactory.releaseContextFromThread();
      if (ctxMgr != null)
      {
        ctxMgr.releaseContext();
      }
      if (_logStream != null)
      {
        _logStream.close();
        _logStream = null;
      }
      if (_actionLogStream != null)
      {
        _actionLogStream.close();
        _actionLogStream = null;
      }
      if (_errorLogStream != null)
      {
        _errorLogStream.close();
        _errorLogStream = null;
      }
    }

    // Thrown only after cleanup, so the logs are complete and closed when the caller sees the
    // failure.
    if (error)
    {
      throw new FatalUpdateToolException("Errors occured while running the pool data fix, please check log for details.");
    }
  }

  /**
   * Creates and persists a pool named "Empty Pool" on the first request for a course and logs its
   * creation; later calls for that course return the cached wrapper.
   */
  protected PoolWrapper getEmptyPoolByCourse(Course crs)
      throws PersistenceException, ValidationException
  {
    PoolWrapper pool = (PoolWrapper) _emptyPoolByCourseId.get(crs.getId());
    if (pool == null)
    {
      pool = (PoolWrapper) AssessmentWrapper.create(crs.getId(), AsiMetadata.BbmdAssessmentType.POOL);
      pool.setName("Empty Pool");
      pool.persist();

      _emptyPoolByCourseId.put(crs.getId(), pool);

      logMessage(crs, "Created pool " + pool.getName(), false);
    }

    return pool;
  }


  /**
   * Loads all pools of the course once and serves later calls from _poolsByCourseId; a null array
   * from the loader is stored as null, so the next call loads again.
   */
  protected AssessmentWrapper[] getPoolsInCourse(Course crs)
      throws PersistenceException
  {
    AssessmentWrapper[] pools = (AssessmentWrapper[]) _poolsByCourseId.get(crs.getId());
    if (pools == null)
    {
      pools = PoolWrapper.loadByCourseIdAndType(crs.getId(), AsiMetadata.BbmdAssessmentType.POOL);
      _poolsByCourseId.put(crs.getId(), pools);
    }

    return pools;
  }


  /**
   * Try to find a pool that matches the one passed.
   * A match is having the same name and number of questions
   *
   * @param oldPool PoolWrapper
   * @return PoolWrapper
   */
  protected PoolWrapper guessMatchingPool(Course crs, PoolWrapper oldPool)
      throws PersistenceException
  {
    AssessmentWrapper[] pools = getPoolsInCourse(crs);

    // Returns the first pool in load order whose name and question count both equal the old
    // pool's; e.g. an old pool "Unit 1" with 10 questions matches a course pool "Unit 1" with 10
    // but not one with 9. The null check covers a loader that returned no array.
    for (int i = 0; pools != null && i < pools.length; i++)
    {
      if (oldPool.getName().equals(pools[i].getName())
          &&
          oldPool.getQuestionCount() == pools[i].getQuestionCount())
      {
        return (PoolWrapper) pools[i];
      }
    }

    return null;
  }


  /**
   * Will copy the pool and update the references from the Random Blocks to the new pool
   *
   * @param crs     Course object in which the pool and references reside
   * @param oldPool PoolWrapper
   * @param pr      PoolReference
   */
  public void copyPool(Course crs, PoolWrapper oldPool, PoolReference pr)
      throws PersistenceException, ValidationException, FileSystemException
  {
    BbPersistenceManager bbpm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();


    Id crsId = crs.getId();
    Id oldPoolId = oldPool.getId();

    String newTextCourseId = crs.getCourseId();
    // The old pool's own course is loaded only for its text course id, which postCopyFileCleanup
    // receives alongside the target course's.
    String oldTextCourseId = CourseDbLoader.Default.getInstance().loadById(oldPool.getCourseId()).getCourseId();

    AsiObjectDbPersister persister =
        AsiObjectDbPersister.Default.getInstance();

    // Maps each old object Id to its clone (pool, main section, every question) for the result
    // repointing at the end; e.g. a pool with 3 questions yields 5 entries and so 5 result
    // updates.
    HashMap idMap = new HashMap();

    Id oldSectionId = oldPool.getMainSection().getId();

    //create the clone of the pool
    Id newPoolId = persister.clone(oldPoolId, null, crsId);
    idMap.put(oldPoolId, newPoolId);

    PoolWrapper newPool = (PoolWrapper) PoolWrapper.loadById(newPoolId);
    // The suffix tells the copy apart from the original, e.g. "Unit 1" becomes "Unit 1[Repaired]".
    newPool.setName(newPool.getName() + "[Repaired]");
    newPool.persist();
    logMessage(crs, "Created new copy of pool " + newPool.getName() + ".  There may be an unused copy of this pool that can be removed.", true);

    // The new pool's main section becomes the parent of each cloned question and is mapped to the
    // old section's Id.
    Id newPoolSectionId = newPool.getMainSection().getId();
    idMap.put(oldSectionId, newPoolSectionId);


    // Questions are read from the old pool's main section and cloned one at a time into the new
    // section of the target course.
    List questions = oldPool.getMainSection().getContents();
    for (int i = 0; i < questions.size(); i++)
    {
      QuestionWrapper oldQuestion = (QuestionWrapper) questions.get(i);

      //clone the Questions
      Id newQuestionId = persister.clone(oldQuestion.getId(), newPoolSectionId, crsId);
      idMap.put(oldQuestion.getId(), newQuestionId);

      QuestionWrapper newQuestion = QuestionWrapper.loadById(newQuestionId);
      // Applied after cloning and before persisting the new question, with the old and new text
      // course ids.
      QuestionWrapper.postCopyFileCleanup(oldQuestion, newQuestion, oldTextCourseId, newTextCourseId);
      newQuestion.persist();
    }


    //Update the pool references
    for (int i = 0; i < pr.getRandomBlockIds().size(); i++)
    {
      // The query's "_<pk>_1" strings become Ids; the update is scoped to crsId, so a block
      // outside this course would match no row.
      Id rbId = bbpm.generateId(AsiObject.DATA_TYPE, (String) pr.getRandomBlockIds().get(i));

      UpdatePoolReferenceQuery qry = new UpdatePoolReferenceQuery(crsId, rbId, newPoolId);
      bbpm.runDbQuery(qry, null);

      // Reloaded after the update only to build the log line.
      RandomBlockWrapper rbw = (RandomBlockWrapper) SectionWrapper.loadById(rbId);
      logMessage(crs, "Updating random block at position " + rbw.getAsiWrapper().getPosition()
                      + " in " + rbw.getAssessment().getName() + " to point at " + newPool.getName(),
                 false);
    }



    //Now point the old results to the new Asis
    Iterator oldIds = idMap.keySet().iterator();

    // For each old-to-new pair, result rows of attempts graded in this course are moved to the
    // copy; results recorded in other courses keep the old Ids.
    while (oldIds.hasNext())
    {
      Id oldId = (Id) oldIds.next();
      Id newId = (Id) idMap.get(oldId);

      UpdateAsiResultReferenceQuery qry2 = new UpdateAsiResultReferenceQuery(crsId, oldId, newId);
      bbpm.runDbQuery(qry2, null);
    }

  }

  /**
   * Updates a pool reference to point at the newPoolId
   *
   * @param crs       Course
   * @param rbId      Id
   * @param newPoolId Id
   * @throws PersistenceException
   */
  public void updatePoolReference(Course crs, Id rbId, Id newPoolId)
      throws PersistenceException
  {
    // Performs the same single-row update as copyPool's loop, without logging or result changes;
    // callers write their own log entries.
    BbPersistenceManager bbpm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();

    Id crsId = crs.getId();

    UpdatePoolReferenceQuery qry = new UpdatePoolReferenceQuery(crsId, rbId, newPoolId);
    bbpm.runDbQuery(qry, null);
  }


  protected void logMessage(Course crs, String message, boolean requiresInstructorInteraction)
  {
    // On first use, opens the full log and the to-do log under logs/ in the Blackboard directory,
    // named from a minute-precision timestamp and the installation uid; each entry is written as
    // course id, a tab, then the message.
    if (_logStream == null)
    {
      try
      {
        String bbuid = _runtime.getTargetVirtualInstallation().getBbUid();
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
        String timestamp = df.format(new Date());
        File logFile = new File(_runtime.getConfigurationService().getBlackboardDir(),
                                "logs/pool_fix_" + timestamp + "_" + bbuid + "_.txt");
        _logStream = new PrintStream(new FileOutputStream(logFile));

        File activeLogFile = new File(_runtime.getConfigurationService().getBlackboardDir(),
                                      "logs/pool_fix_" + timestamp + "_" + bbuid + "_TO_DO.txt");
        _actionLogStream = new PrintStream(new FileOutputStream(activeLogFile));
      }
      catch (IOException e)
      {
        // Unchecked, so it passes through callers that declare no checked exceptions.
        throw new RuntimeException("Can't create log files for pool data fix. " + e.getMessage());
      }
    }

    _logStream.print(crs.getCourseId());
    _logStream.print("\t");
    _logStream.println(message);

    if (requiresInstructorInteraction)
    {
      _actionLogStream.print(crs.getCourseId());
      _actionLogStream.print("\t");
      _actionLogStream.println(message);
    }

  }

  /**
   * Writes course id, message and the full stack trace to a separate _ERRORS file opened on first
   * use with the same naming; unlike logMessage, a failure to open is reported as
   * FatalUpdateToolException.
   */
  private void logError(Course course, String message, Exception exception)
      throws FatalUpdateToolException
  {
    if (_errorLogStream == null)
    {
      try
      {
        String bbuid = _runtime.getTargetVirtualInstallation().getBbUid();
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
        String timestamp = df.format(new Date());
        File errorLogFile = new File(_runtime.getConfigurationService().getBlackboardDir(),
                                     "logs/pool_fix_" + timestamp + "_" + bbuid + "_ERRORS.txt");
        _errorLogStream = new PrintStream(new FileOutputStream(errorLogFile));
      }
      catch (IOException e)
      {
        throw new FatalUpdateToolException("Can't create error log for pool data fix. ", e);
      }
    }

    _errorLogStream.print(course.getCourseId());
    _errorLogStream.print("\t");
    _errorLogStream.println(message);
    exception.printStackTrace(_errorLogStream);
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // Implementation of the CommandLineInvokable interface
  //
  ///////////////////////////////////////////////////////////////////////////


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
   * Returns one PoolReference per (pool, referencing course) pair for pools located in another
   * course, in first-seen order of rows sorted by course, then pool.
   */
  public static List getCrossCoursePoolRefs()
      throws Exception
  {
    CrossCoursePoolList qry = new CrossCoursePoolList();
    runQuery(qry);

    return qry.getResults();
  }

  /**
   * Same shape of result, for blocks whose referenced pool row does not exist.
   */
  public static List getMissingPoolRefs()
      throws Exception
  {
    MissingPoolList qry = new MissingPoolList();
    runQuery(qry);

    return qry.getResults();
  }


  /**
   * The query collects its own results; callers read them from the query object after this
   * returns.
   */
  protected static void runQuery(Query qry)
      throws Exception
  {

    BbPersistenceManager bbpm =
        BbServiceManager.getPersistenceService().getDbPersistenceManager();

    bbpm.runDbQuery(qry, null);
  }


  ///////////////////////////////////////////////////////////////////////////
  //
  // Internal Adapter; the virtual host is the only arg.
  //
  ///////////////////////////////////////////////////////////////////////////

  private class Adapter implements CommandLineAdapter
  {

    /**
     * The virtual host named here is not read from args; the target installation comes from the
     * runtime.
     */
    static final String USAGE =
        "run-tool {virtual-host}";

    Adapter(String[] args)
        throws InitializationException, FatalUpdateToolException
    {
      // Any argument passed here is rejected; the installation to repair is read from the runtime
      // when the work method runs.
      if (args.length != 0)
      {
        throw new InitializationException("FixPoolDataTool should only take one arg");
      }
    }

    public void runTargetWorkMethod()
        throws FatalUpdateToolException
    {
      cleanPoolData(_runtime.getTargetVirtualInstallation());
    }

  }


  ///////////////////////////////////////////////////////////////////////////
  //
  // MissingPoolList Query
  //
  ///////////////////////////////////////////////////////////////////////////

  public static class MissingPoolList extends SelectQuery
  {
    private HashMap _map = new HashMap();

    /**
     * Selects block id, referenced pool id and block course for each row whose objectbank_pk1
     * matches no pk1 in the same table; a null objectbank_pk1 makes NOT IN unknown, so such rows
     * are not returned.
     */
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //Find references to pools that do not exist.
      //  The instructor needs to manually point the pool reference
      //  at the correct pool.
      sql.append("select pk1, objectbank_pk1, crsmain_pk1 ");
      sql.append(" from qti_asi_data ");
      sql.append(" where objectbank_pk1 not in (select pk1 from qti_asi_data) ");
      sql.append(" order by crsmain_pk1, objectbank_pk1 ");

      return con.prepareStatement(sql.toString());
    }

    protected void processRow(ResultSet rst)
        throws SQLException, PersistenceException
    {
      // Integer keys become id strings of the form "_<pk>_1", e.g. pk 42 gives "_42_1", which
      // cleanPoolData and the wrappers take as ids.
      String rbId = "_" + rst.getInt(1) + "_1";
      String poolId = "_" + rst.getInt(2) + "_1";
      String rbCrsId = "_" + rst.getInt(3) + "_1";

      // The key joins the pool and course strings, e.g. "_7_1" + "_3_1" gives "_7_1_3_1", so
      // blocks in one course sharing a missing pool land in one PoolReference while another course
      // gets its own.
      PoolReference pr = (PoolReference) _map.get(poolId + rbCrsId);

      if (pr != null)
      {
        pr.addRandomBlockId(rbId);
      }
      else
      {
        pr = new PoolReference(poolId, rbCrsId);
        pr.addRandomBlockId(rbId);
        _map.put(poolId + rbCrsId, pr);

        // Only new references are added, so the results hold one entry per pair in first-seen
        // order.
        addResult(pr);
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //
  // CrossCoursePoolList Query
  //
  ///////////////////////////////////////////////////////////////////////////

  public static class CrossCoursePoolList extends SelectQuery
  {
    private HashMap _map = new HashMap();

    /**
     * Self-join pairing each block row with the pool row named by its objectbank_pk1 when the two
     * rows carry different courses; ordering by course, then pool, keeps each pair's rows
     * together.
     */
    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      //Locate references to pools that are in another course,
      sql.append("select rb.pk1, rb.objectbank_pk1, rb.crsmain_pk1 ");
      sql.append(" from qti_asi_data pool, qti_asi_data rb ");
      sql.append(" where pool.pk1=rb.objectbank_pk1 ");
      sql.append("   and pool.crsmain_pk1!=rb.crsmain_pk1");
      sql.append(" order by rb.crsmain_pk1, rb.objectbank_pk1 ");

      return con.prepareStatement(sql.toString());
    }

    protected void processRow(ResultSet rst)
        throws SQLException, PersistenceException
    {
      String rbId = "_" + rst.getInt(1) + "_1";
      String poolId = "_" + rst.getInt(2) + "_1";
      String rbCrsId = "_" + rst.getInt(3) + "_1";

      // Grouped as in MissingPoolList: one PoolReference per (pool, block course), collecting all
      // its block ids.
      PoolReference pr = (PoolReference) _map.get(poolId + rbCrsId);

      if (pr != null)
      {
        pr.addRandomBlockId(rbId);
      }
      else
      {
        pr = new PoolReference(poolId, rbCrsId);
        pr.addRandomBlockId(rbId);
        _map.put(poolId + rbCrsId, pr);

        addResult(pr);
      }
    }
  }

  /**
   * Persistence Query for pointing a course's results from an old ASI at a new one
   */
  static class UpdateAsiResultReferenceQuery extends ModificationQuery
  {
    private Id _courseId;
    private Id _oldAsiId;
    private Id _newAsiId;

    public UpdateAsiResultReferenceQuery(Id courseId, Id oldAsiId, Id newAsiId)
    {
      _courseId = courseId;
      _oldAsiId = oldAsiId;
      _newAsiId = newAsiId;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      // Repoints result rows from the old ASI object to the new one, limited to rows descending
      // from an attempt's result (through the ancestor/descendant table) whose gradebook column
      // belongs to the course.
      StringBuffer sb = new StringBuffer();
      sb.append("update qti_result_data set qti_asi_data_pk1=? ");
      sb.append("where pk1 in (select qrd.pk1 from qti_result_data qrd, x_qti_result_data xqrd, attempt a, gradebook_grade gg, gradebook_main gm ");
      sb.append(" where a.qti_result_data_pk1=xqrd.ancestor_pk1 and  qrd.pk1=xqrd.descendant_pk1  ");
      sb.append(" and gg.pk1=a.gradebook_grade_pk1 ");
      sb.append(" and gg.gradebook_main_pk1=gm.pk1  ");
      sb.append(" and qrd.qti_asi_data_pk1=? and gm.crsmain_pk1=?) ");

      PreparedStatement stmt = con.prepareStatement(sb.toString());

      // Parameter order is new Id, old Id, course Id, matching the placeholders in the statement.
      Bb5Util.setId(stmt, 1, _newAsiId);
      Bb5Util.setId(stmt, 2, _oldAsiId);
      Bb5Util.setId(stmt, 3,  _courseId);

      return stmt;
    }
  }

  /**
   * Persistence Query for updating a random blocks pool reference
   */
  static class UpdatePoolReferenceQuery extends ModificationQuery
  {
    private Id _courseId;
    private Id _rbId;
    private Id _newPoolId;

    public UpdatePoolReferenceQuery(Id courseId, Id rbId, Id newPoolId)
    {
      _courseId = courseId;
      _rbId = rbId;
      _newPoolId = newPoolId;
    }

    protected Statement prepareStatement(Connection con)
        throws KeyNotFoundException, SQLException
    {
      // Changes only the block's objectbank_pk1; the crsmain_pk1 condition limits it to a block in
      // the given course, so a mismatched course updates zero rows without an error.
      PreparedStatement stmt =
          con.prepareStatement("update qti_asi_data set objectbank_pk1=? where pk1=? and crsmain_pk1=?");

      Bb5Util.setId(stmt, 1, _newPoolId);
      Bb5Util.setId(stmt, 2, _rbId);
      Bb5Util.setId(stmt, 3,  _courseId);

      return stmt;
    }
  }


  /**
   * Information about a pool reference
   */
  public static class PoolReference
  {
    private String _poolId;
    private String _crsId;
    /**
     * Block ids referencing the pool from this course, appended in row order with no duplicate
     * filtering.
     */
    private List _rbIds;

    public PoolReference(String poolId, String crsId)
    {
      _poolId = poolId;
      _crsId = crsId;

      _rbIds = new ArrayList();
    }

    public String getPoolId()
    {
      return _poolId;
    }

    public String getCourseId()
    {
      return _crsId;
    }

    public List getRandomBlockIds()
    {
      // Returns the live list rather than a copy, so a caller's changes alter this reference.
      return _rbIds;
    }

    public void addRandomBlockId(String id)
    {
      _rbIds.add(id);
    }
  }
}
