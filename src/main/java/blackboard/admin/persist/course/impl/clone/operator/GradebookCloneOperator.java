/*
 * Clones a course gradebook during a course clone. doDatabaseTranslation first runs a cleanup
 * procedure on the target site through executeGradebookProcedure. It then clones settings, types,
 * translators, symbols and the main gradebook, and copies grades and attempts only when MEMBERSHIP
 * and GRADES are both included. doContentDirectoryTranslation applies the same conditions to the
 * "gradebook" and "attempt" directories. getDirectoryTranslation resolves names through the
 * "ATTEMPT" id map.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Gradebook clone operator.
 */

public class GradebookCloneOperator extends CloneOperator
{
  public GradebookCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    // Callback to be made after this step is complete
    cfg.getCallback();

    // Record the start time for callback
    long lStart = System.currentTimeMillis();

    // Abort the process if not selected
    if (!cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK))
      return;

    // Runs before any copy and commits on its own connection, so if a later procedure fails, this
    // cleanup is not undone.
    executeGradebookProcedure("cleanup_dst_gradebook");

    // The supporting settings, type, translator and symbol data is cloned before the main
    // gradebook procedure.
    executeCloneProcedure("gradebook_settings_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("gradebook_type_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("gradebook_translator_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("gradebook_symbol_cp", cfg.getMaximumTransactionCount());

    executeCloneProcedure("gradebook_main_cp", cfg.getMaximumTransactionCount());

    // Only copy information if membership as well as grade is included
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP)
        && cfg.isAreaIncluded(CloneConfig.Area.GRADES))
    {
      // Grades, results and attempts need both MEMBERSHIP and GRADES; one of them alone copies
      // only the gradebook structure.
      executeCloneProcedure("gradebook_grade_cp", cfg.getMaximumTransactionCount());
      executeCloneProcedure("qti_result_data_cp", cfg.getMaximumTransactionCount());
      executeCloneProcedure("attempt_cp", cfg.getMaximumTransactionCount());
      // Attempt file rows are cloned before the attempt_files link procedure, in this order.
      executeCloneProcedure("files_af_cp", cfg.getMaximumTransactionCount());

      executeCloneProcedure("attempt_files_cp", cfg.getMaximumTransactionCount());
    }

    // Invoking the callback
    doCallbackSegment(CloneCallback.Stage.GRADEBOOK, ConfigurationManager
        .getGlobalLocaleExceptionMessage("clone.gradebook"), System.currentTimeMillis() - lStart);
  } 

  /**
   * Calls a stored procedure that takes the target site id as its only argument; for example,
   * "cleanup_dst_gradebook" builds "{ call cleanup_dst_gradebook ( ? ) } ".
   */
  private void executeGradebookProcedure(String procedureName) throws SQLException, ConnectionNotAvailableException
  { 
    CallableStatement stmt = null;
    Connection con = null;

    try 
    {
      con = _bbDatabase.getConnectionManager().getConnection();

      // Call the procedure
      stmt = con.prepareCall(new StringBuffer().append( "{ call ").append(procedureName).append(" ( ? ) } " ).toString());

      // Binds the target site's id to the single placeholder at index 1.
      Bb5Util.setId(stmt, 1, _tgtSite.getId());

      stmt.execute();
      // Commits explicitly, so the procedure's changes persist before the clone procedures run.
      con.commit(); 
    }
    catch (SQLException sqe) 
    {
      // On an SQL failure, rolls back the work on this connection and rethrows the same exception
      // to the caller.
      DbUtil.rollbackConnection(con);
      throw sqe;
    }
    finally 
    {
      // Runs whether the call succeeds or fails, closing the statement and returning the
      // connection to its manager.
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }

  public String getDirectoryTranslation(String dir)
  {
    HashMap tmp = null;
    // Gradebook directory names resolve through the "ATTEMPT" entry of the shared id map.
    tmp = (HashMap) _dbBasedIdMap.get("ATTEMPT");
    return resolveTextBasedMapping(tmp, dir);
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    // Without GRADEBOOK, neither directory is translated; with it, "gradebook" always is.
    if (!cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK))
      return;

    // Look up the target course directory
    File tgtPath = ((FileSystemService) BbServiceManager
        .safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass)).getCourseDirectory(_tgtSite.getCourseId());
    doDirectoryPathTranslation(new File(tgtPath, "gradebook").getAbsolutePath());

    // Only copy information if membership as well as grade is included
    if (cfg.isAreaIncluded(CloneConfig.Area.MEMBERSHIP) && cfg.isAreaIncluded(CloneConfig.Area.GRADES)) 
    {
      // "attempt" is translated under the same MEMBERSHIP and GRADES condition that gates attempt
      // cloning in the database step.
      doDirectoryPathTranslation(new File(tgtPath, "attempt").getAbsolutePath());
    }
  }

  /**
   * The gradebook needs no embedded id rewriting here.
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
  	//none
  }
  
/**
 * Turns ClassNotFoundException into NoClassDefFoundError, so the lookup needs no checked handling.
 */
static Class classForName(String className) {try { 
  return Class.forName(className); }
  catch (ClassNotFoundException e) { 
    throw new NoClassDefFoundError(e.getMessage()); } 
}

/**
 * Caches the FileSystemService class after the first content-directory step; null before that.
 */
static Class fileSystemServiceClass;
}
