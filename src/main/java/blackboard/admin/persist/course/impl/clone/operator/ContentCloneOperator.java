/*
 * Copies a course's content area during a clone: the database rows through stored procedures, the
 * content folder names, and the file ids embedded in content text. doDatabaseTranslation runs the
 * cartridge-aware content procedure and then three file procedures. After those, it copies the
 * source cartridge id onto the target when the target has none, and it reports the elapsed time.
 * doContentDirectoryTranslation renames folders in the target's content directory using the
 * COURSE_CONTENTS id map, and doEmbeddedDatabaseIdTranslation rewrites main_data text using the
 * FILES map. Each of these three phases does nothing unless the CONTENT area is included, and the
 * TOC matching helpers are reused by CourseCorrectionCloneOperator.
 */
package blackboard.admin.persist.course.impl.clone.operator;

import blackboard.admin.persist.course.CloneCallback;
import blackboard.admin.persist.course.CloneConfig;
import blackboard.admin.persist.course.impl.clone.CloneOperator;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.impl.Bb5Util;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Specialized clone operator that copies course content and associated data.
 */
public class ContentCloneOperator extends CloneOperator
{
  public ContentCloneOperator(BbPersistenceManager pm, AppVersion appVersion, HashMap dbBasedIdMap)
  {
    super(pm, appVersion, dbBasedIdMap);
  }

  public void doDatabaseTranslation(CloneConfig cfg) throws Exception
  {
    long lStart = System.currentTimeMillis();
    // When CONTENT is excluded nothing runs and no callback segment is reported, even though the
    // timer has already started.
    if(!cfg.isAreaIncluded(CloneConfig.Area.CONTENT))
      return;

    // Unlike executeCloneProcedure, which receives only the commit frequency, this call also
    // passes a cartridge indicator, the session id and a gradebook flag.
    executeCartridgeCloneProcedure("course_contents_cp", cfg);
    executeCloneProcedure("files_ccf_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("course_contents_files_cp", cfg.getMaximumTransactionCount());
    executeCloneProcedure("files_registries_ccf_cp", cfg.getMaximumTransactionCount());
    // Runs after the procedures, so the content rows are already copied before the target course's
    // cartridge is set.
    updateCourseCartridgeId();
    doCallbackSegment(CloneCallback.Stage.CONTENT
        , ConfigurationManager.getGlobalLocaleExceptionMessage("clone.content")
        , (System.currentTimeMillis() - lStart));
  }

  public String getDirectoryTranslation(String dir)
  {
    return dir;
  }

  public void doContentDirectoryTranslation(CloneConfig cfg) throws Exception
  {
    if(!cfg.isAreaIncluded(CloneConfig.Area.CONTENT))
      return;

    // The FileSystemService Class object is looked up once and cached in the static field, and the
    // path is the target course directory plus "content".
    File tgtPath = ((FileSystemService)BbServiceManager.safeLookupService(fileSystemServiceClass == null ? (fileSystemServiceClass = classForName("blackboard.platform.filesystem.FileSystemService")) : fileSystemServiceClass)).getCourseDirectory(_tgtSite.getCourseId());
    tgtPath = new File(tgtPath, "content");
    doDirectoryPathTranslation(tgtPath.getAbsolutePath());
  }

  /**
   * Lists the directory and renames each listed directory to the path produced by passing its
   * current path through resolveTextBasedMapping with the COURSE_CONTENTS id map.
   */
  protected void doDirectoryPathTranslation(String strDirectory) throws Exception
  {
    HashMap contentsMap = (HashMap)_dbBasedIdMap.get("COURSE_CONTENTS");
    File sourceDir = new File(strDirectory);
    String[] fileListing = FileUtil.getDirectoryListing(sourceDir);

    // A missing or empty directory is not an error; there is simply nothing to rename.
    if ((fileListing == null) || (fileListing.length == 0))
    {
      return;
    }
    for (int i = 0; i < fileListing.length; i++)
    {
      if (existsInTarget(fileListing[i]))
      {
        File sourceFile = new File(fileListing[i]);

        // Regular files are left alone, so only non-file entries such as directories are renamed.
        if (sourceFile.isFile())
          continue;
        String strDestinationFile = resolveTextBasedMapping(contentsMap, sourceFile.getPath());
        renameFile(sourceFile, new File(strDestinationFile));
      }
    }
  }

  /**
   * Reads every COURSE_CONTENTS row of the target course, maps its main_data text through the
   * FILES id map, and writes back only the rows whose text changed, committing in batches.
   */
  public void doEmbeddedDatabaseIdTranslation(CloneConfig cfg) throws Exception
  {
    if(!cfg.isAreaIncluded(CloneConfig.Area.CONTENT))
      return;

    PreparedStatement select = null;
    PreparedStatement update = null;
    Connection con = null;

    String qrySelect = "select pk1, main_data from COURSE_CONTENTS where crsmain_pk1 = ?";
    String qryUpdate = "update COURSE_CONTENTS set main_data = ? where pk1 = ?";
    int trancount = 0;

    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();

      select = con.prepareStatement(qrySelect);
      update = con.prepareStatement(qryUpdate);

      Bb5Util.setId(select, 1, _tgtSite.getId());
      ResultSet rst = select.executeQuery();
      while(rst.next())
      {
        Id cId = Bb5Util.unmarshallId(rst, 1, Course.DATA_TYPE, _pm.getContainer());
        String text = DbUtil.getClob(_bbDatabase, rst, "main_data", null);
        // Rows with null or empty text have nothing to translate.
        if((text == null) || (text.length() == 0))
          continue;

        String replace = text;
        replace = resolveTextBasedMapping((HashMap)_dbBasedIdMap.get("FILES"), replace);

        // Unchanged rows are skipped, so they neither cost a write nor count toward the batch.
        if(text.equals(replace))
          continue;

        // Oracle rows are written through a locked select-for-update. Other databases get a direct
        // update that streams the text.
        if(_bbDatabase.isOracle())
          updateOracleBasedContentBlobs(cId, replace, con);
        else
        {
          // The stream length is the character count of the rewritten text, not of the original.
          update.setCharacterStream(1, new StringReader(replace), replace.length());
          Bb5Util.setId(update, 2, cId);
          update.execute();
        }
        // The commit happens when the counter exceeds the limit: with a limit of 100, the 101st
        // written row triggers a commit and the counter resets to 0.
        if(++trancount > cfg.getMaximumTransactionCount())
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

  /**
   * Returns the first target TOC entry whose persistent label, target type and internal handle all
   * equal the source's; two null labels or handles count as equal. Returns null if no entry
   * matches.
   */
  protected CourseToc matchTocByAttributes(CourseToc srcToc, List tgtTocList)
  {
		Iterator iter = tgtTocList.iterator();
		while(iter.hasNext())
		{
			CourseToc toc = (CourseToc)iter.next();
			if (compareString(srcToc.getPersistentLabel(), toc.getPersistentLabel()) &&
					(srcToc.getTargetType() == toc.getTargetType()) &&
					compareString(srcToc.getInternalHandle(), toc.getInternalHandle()))
				return toc;
		}
		return null;
	}

  /**
   * Null-tolerant equality: two nulls match, and exactly one null does not.
   */
  protected boolean compareString(String val1, String val2)
  {
  	if (val1 == null && val2 == null)
  		return true;
  	if (val1 == null || val2 == null)
  		return false;
  	return val1.equals(val2);
  }
	
	/**
	 * Returns the first entry whose id equals the given id, or null if none does.
	 */
	protected CourseToc matchTocById(Id id, BbList srcTocList)
	{
		Iterator iter = srcTocList.iterator();
		while(iter.hasNext())
		{
			CourseToc toc = (CourseToc)iter.next();
			if (toc.getId().equals(id))
				return toc;
		}
		return null;
	}
  
  /**
   * Auto-commit is switched off so the FOR UPDATE row lock holds while the CLOB is written through
   * the result set. The caller's setting is restored afterwards, and if no row matches, nothing is
   * written.
   */
  protected void updateOracleBasedContentBlobs(Id id, String buffer, Connection con) throws Exception
  {
    PreparedStatement update = null;

    String qryUpdate = "select main_data from COURSE_CONTENTS where pk1 = ? for update of main_data";

    boolean bAutoCommit = con.getAutoCommit();
    try
    {
      con.setAutoCommit(false);

      update = con.prepareStatement(qryUpdate);
      Bb5Util.setId(update, 1, id);
      ResultSet rst = update.executeQuery();
      if(rst.next())
        DbUtil.setClob(rst, 1, buffer);
    }
    finally
    {
      DbUtil.closeStatement(update);
      con.setAutoCommit(bAutoCommit);
    }
  }

  /**
   * Runs only when the source has a set cartridge id and the target does not. It updates the
   * target row found by its batch uid and then mirrors the value on the in-memory target course.
   */
  protected void updateCourseCartridgeId() throws Exception
  {
    Connection con = null;
    PreparedStatement stmt = null;
    String qryUpdate = "update course_main set cartridge_pk1 = ? where batch_uid = ?";

    if( _srcSite.getCartridgeId() != null && _srcSite.getCartridgeId().isSet() &&
       ( _tgtSite.getCartridgeId() == null || !_tgtSite.getCartridgeId().isSet())) {

      try
      {
        con = _bbDatabase.getConnectionManager().getConnection();
        stmt = con.prepareStatement(qryUpdate);
        Bb5Util.setId(stmt, 1, _srcSite.getCartridgeId());
        DbUtil.setString(stmt, 2, _tgtSite.getBatchUid());
        stmt.execute();
        _tgtSite.setCartridgeId( _srcSite.getCartridgeId());
      }
      finally
      {
        DbUtil.closeStatement(stmt);
        _bbDatabase.getConnectionManager().releaseConnection(con);
      }
    }
  }

  /**
   * Commits on success; on an SQLException it rolls back and rethrows, and the connection is
   * released in either case.
   */
  private void executeCartridgeCloneProcedure(String procedureName, CloneConfig cfg) throws SQLException, ConnectionNotAvailableException
  {
    CallableStatement stmt = null;
    Connection con = null;
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = CartridgeCloneQuery.getCloneQuery(procedureName, con);
      CartridgeCloneQuery.marshallParams(_srcSite, _tgtSite, _sessionId, cfg.getMaximumTransactionCount(),
          cfg.isAreaIncluded(CloneConfig.Area.GRADEBOOK), stmt);
      stmt.execute();
      con.commit();
    }
    catch (SQLException sqe)
    {
      DbUtil.rollbackConnection(con);
      throw sqe;
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }

  /**
   * Lazily filled cache for the FileSystemService class lookup used in
   * doContentDirectoryTranslation.
   */
  static Class fileSystemServiceClass;

  /**
   * Converts a checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping its
   * message.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }

  /**
   * Builds and binds the six-parameter call used by executeCartridgeCloneProcedure.
   */
  static class CartridgeCloneQuery
  {

    public static CallableStatement getCloneQuery(String procedureName, Connection con)
        throws SQLException
    {
      StringBuffer sqlStmt = new StringBuffer();
      // For course_contents_cp this produces "{ call course_contents_cp ( ?, ?, ?, ?, ?, ? ) } ".
      sqlStmt.append("{ call " + procedureName);
      sqlStmt.append(" ( ?, ?, ?, ?, ?, ? ) } ");

      return con.prepareCall(sqlStmt.toString());
    }

    public static void marshallParams(Course srcCourse, Course tgtCourse, String sessionId,
                                      int commitFrequency, boolean bGradebook,
                                      CallableStatement stmt) throws SQLException
    {
      int pos = 1;
      String cartridgeInd = "N";

      // The indicator is "Y" when the target has no set cartridge or shares the source's
      // cartridge, and "N" only when the target already has a different cartridge.
      if (tgtCourse.getCartridgeId() == null || !tgtCourse.getCartridgeId().isSet() ||
     ( tgtCourse.getCartridgeId().equals( srcCourse.getCartridgeId()))) {
        cartridgeInd = "Y";
      }

      // Binds positions 1 to 6 in this order: source id, target id, indicator, commit frequency,
      // session id, then the inverted gradebook flag. So an included gradebook is sent as "N".
      Bb5Util.setId(stmt, pos++, srcCourse.getId());
      Bb5Util.setId(stmt, pos++, tgtCourse.getId());
      stmt.setString(pos++, cartridgeInd);
      stmt.setInt(pos++, commitFrequency);
      stmt.setString(pos++, sessionId);
      DbUtil.setString(stmt, pos, DbUtil.booleanToYN(!bGradebook));
    }

  }

}
