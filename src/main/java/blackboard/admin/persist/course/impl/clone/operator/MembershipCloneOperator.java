/*
 * Copies course memberships from the source course to the target course through a stored
 * procedure, then remaps the target's homepage upload directory. doDatabaseTranslation picks the
 * exact or the plain procedure and reports elapsed time through the inherited callback.
 * executeMembershipCloneProcedure holds one connection for a single call: it commits on success,
 * rolls back and rethrows on SQLException, and closes the statement and releases the connection in
 * every case. Directory names are resolved through the "COURSE_USERS" entry of the inherited id
 * map.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.data.course.Course;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

public class MembershipCloneOperator extends CloneOperator
  {
  public MembershipCloneOperator(BbPersistenceManager bbPm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(bbPm,appVersion, dbBasedIdMap);
  }
  
  public void doDatabaseTranslation(CloneConfig config) throws Exception
  {
    config.getCallback();
    long lStart = System.currentTimeMillis();
    
    // MEMBERSHIP is the gate: without it nothing runs and no callback segment is reported, even
    // when MEMBERSHIP_EXACT is set.
    if(!config.isAreaIncluded(CloneConfig.Area.MEMBERSHIP))
      return;
    
    // Both branches pass the same data source id and transaction count; only the procedure name
    // differs.
    if(config.isAreaIncluded(CloneConfig.Area.MEMBERSHIP_EXACT))
      executeMembershipCloneProcedure("course_users_exact_cp", config.getMembershipDataSourceId(), config.getMaximumTransactionCount());
    else
      executeMembershipCloneProcedure("course_users_cp", config.getMembershipDataSourceId(), config.getMaximumTransactionCount());
    
    // The elapsed time is measured from lStart, so it covers the whole procedure call.
    doCallbackSegment(CloneCallback.Stage.MEMBERSHIP, ConfigurationManager.getGlobalLocaleExceptionMessage("clone.membership"), System.currentTimeMillis() - lStart);
  }
  
  public String getDirectoryTranslation(String oldDir)
  {
    HashMap tmp = null;
    
    // The value stored under "COURSE_USERS" must be a HashMap or this cast throws
    // ClassCastException.
    tmp = (HashMap) _dbBasedIdMap.get("COURSE_USERS");

    return this.resolveTextBasedMapping(tmp,oldDir);
    
  }
  
  public void doContentDirectoryTranslation(CloneConfig config) throws Exception
  {
    File newPath;

    // Only an exact membership clone touches directories; a plain membership clone leaves paths
    // untouched.
    if(!config.isAreaIncluded(CloneConfig.Area.MEMBERSHIP_EXACT))
      return;

    // The Class object is looked up once and then reused from the static field on later calls.
    FileSystemService fileSvc = (FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass);
    newPath = fileSvc.getCourseDirectory(_tgtSite.getCourseId());

    // For a course directory D this gives D/uploads/homepage, built with the platform separator.
    newPath = new File(newPath,new StringBuffer().append("uploads").append(File.separator).append("homepage").toString());
    doDirectoryPathTranslation(newPath.getAbsolutePath());
  }

  public void doEmbeddedDatabaseIdTranslation(CloneConfig config) throws Exception
  {
    // Memberships get no embedded database id translation.
    ;
  }
  

  /**
   * Opens a connection, prepares the call for procName, binds the five parameters and runs it as
   * one unit of work.
   */
  private void executeMembershipCloneProcedure(String procName, Id membershipDsId, int transCount) throws SQLException, ConnectionNotAvailableException
  {

    CallableStatement callStmt = null;
    Connection con = null;

    try
      {
      con = _bbDatabase.getConnectionManager().getConnection();
      callStmt = MembershipCloneQuery.getCloneQuery(procName, con);

      MembershipCloneQuery.marshallParams(_srcSite, _tgtSite, membershipDsId, _sessionId, transCount, callStmt);
     
      callStmt.execute();
      // The work is committed only after execute returns without error.
      con.commit();
      
      }
    catch(SQLException sqe)
      {
      // The original exception is rethrown after rollback, so callers see the database error
      // itself.
      DbUtil.rollbackConnection(con);
      throw sqe;
      }
    finally
      {
      // The finally block runs on success and failure alike, so the statement is closed and the
      // connection returned to the manager.
      DbUtil.closeStatement(callStmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
      }
  }
  
  /**
   * Lazily filled cache for the Class object used in the service lookup.
   */
  static Class fileSystemServiceClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need not
   * declare it.
   */
  static Class classForName(String argString)
  {
    try
      {
      return Class.forName(argString);
      }
    catch(ClassNotFoundException cnfe)
      {
      throw new NoClassDefFoundError(cnfe.getMessage());
      }
  }
  
  /**
   * Builds and binds the call that the membership procedures expect.
   */
  static class MembershipCloneQuery
  {
    public static CallableStatement getCloneQuery(String procName, Connection con) throws SQLException
    {
      //genereate a sql statement
      StringBuffer sqlStmt = new StringBuffer();
      // For "course_users_cp" the finished text is "{ call course_users_cp ( ?, ?, ?, ?, ? ) } ".
      sqlStmt.append("{ call " + procName);

      sqlStmt.append(" ( ?, ?, ?, ?, ? ) } ");

      return con.prepareCall(sqlStmt.toString());
    } 
    
    /**
     * The binding order must match the placeholders: 1 source course id, 2 target course id, 3
     * data source id, 4 transaction count, 5 session id.
     */
    public static void marshallParams(Course srcSite, Course tgtSite, Id newDsId, String sessionId, int transCount, CallableStatement callStmt) throws SQLException
    {
      Bb5Util.setId(callStmt, 1, srcSite.getId());
      Bb5Util.setId(callStmt, 2, tgtSite.getId());
      Bb5Util.setId(callStmt, 3, newDsId);
      callStmt.setInt(4, transCount);
      callStmt.setString(5, sessionId);
    }

  }
}
