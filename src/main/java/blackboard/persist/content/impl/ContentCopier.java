package blackboard.persist.content.impl;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.Link;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.ModificationQuery;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.StoredProcedureQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.filesystem.FileSystemService;
import blackboard.util.FileUtil;
import blackboard.util.UuidFactory;

import java.io.File;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class used to copy content.
 */
public class ContentCopier
{
  Id _originalContentId;
  Id _destinationId;
  boolean _deleteAfterCopy;
  boolean _someItemsNotCopied;
  /**
   * Created fresh for each copier. It is passed to the stored procedure and used to read back only
   * this copy's rows from tmp_ccc_key_mappings, so concurrent copies do not pick up each other's
   * mappings.
   */
  String _sessionUuid;
  BbPersistenceManager _bbPM;
  /**
   * Null until retrieveIdMappings runs. Calling getNewConentId or doFileCopy before execute fails
   * with a NullPointerException.
   */
  Map _idMappings;

  /**
   * verifyIds loads these only while they are null. A value already present is reused instead of
   * reloaded.
   */
  Content _originalContent = null;
  ContentFolder _destination = null;
  Course _originalCourse, _destinationCourse;

  public ContentCopier(Id originalContentId, Id destinationId, boolean deleteAfterCopy,
      BbPersistenceManager bbPM)
  {
    _originalContentId = originalContentId;
    _destinationId = destinationId;
    _deleteAfterCopy = deleteAfterCopy;
    _sessionUuid = UuidFactory.createUuid();
    _bbPM = bbPM;
  }

  /**
   * Runs the copy operation
   * 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   * @throws FileSystemException
   * @throws ValidationException
   * @throws SQLException
   * @throws IOException
   */
  public void execute() throws KeyNotFoundException, PersistenceException, FileSystemException,
      ValidationException, SQLException, IOException
  {
    Connection con = null;
    try
    {
      con = ConnectionManager.getDefaultConnection();
      execute(con);
    }
    catch (ConnectionNotAvailableException e)
    {
      throw new PersistenceException(e);
    }
    finally
    {
      if (con != null)
      {
        // Released in finally, so the default connection is returned whether the copy succeeds or
        // throws.
        ConnectionManager.releaseDefaultConnection(con);
      }
    }
  }

  /**
   * Runs the copy operation with the given connection. If null passed as a connection, will call
   * execute with out args instead.
   * 
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   * @throws ValidationException
   * @throws SQLException
   * @throws FileSystemException
   * @throws IOException
   */
  public void execute(Connection con) throws KeyNotFoundException, PersistenceException,
      ValidationException, SQLException, FileSystemException, IOException
  {
    // If an connection is passed in, we will
    // set autocommit to false,
    // and attempt to do a rollback in the case
    // of an exception rather than call commit.

    // If we do not get a connection in, just pass
    // control back to the no-argument execute()

    if (con == null)
    {
      // The no-argument execute obtains a non-null default connection and calls back here, so this
      // cannot recurse more than once.
      execute();
      return;
    }

    // The order matters. The database copy fills the mapping table; the mappings drive the
    // directory copy; cleanup then deletes source directories that the file copy reads, so cleanup
    // must come last.
    // store previous autocommit setting
    boolean originalAutoCommit = con.getAutoCommit();
    boolean committed = false;
    try
    {
      // set to false
      con.setAutoCommit(false);
      // verify original/destination ids
      verifyIds(con);
      // perform database copy
      doDatabaseCopy(con);
      // retrieve mappings
      retrieveIdMappings(con);
      // perform file system copy
      doFileCopy(con);
      // remove ids if deleting old items
      doPostCopyCleanup(con);
      // commit and reset autocommit to original
      con.commit();
      committed = true;
      con.setAutoCommit(originalAutoCommit);
    }
    catch (PersistenceException e)
    {
      con.rollback();
      throw e;
    }
    catch (SQLException sqle)
    {
      con.rollback();
      throw sqle;
    }
    finally
    {
      if (!committed)
      {
        con.rollback();
        con.setAutoCommit(originalAutoCommit);
      }
    }
  }

  /**
   * Get the Id of the Content that was created
   * 
   * @return
   */
  public Id getNewConentId()
  {
    // Returns null if the original id has no course_contents mapping row. Valid only after
    // execute.
    return (Id) _idMappings.get(_originalContentId);
  }

  public boolean getSomeItemsNotCopied()
  {
    return _someItemsNotCopied;
  }

  /**
   * Validate the destination and original Ids
   */
  private void verifyIds(Connection con) throws KeyNotFoundException, PersistenceException,
      ValidationException
  {

    // load the destination and original content items as well
    // as their courses

    // destination
    if (_destination == null)
    {
      Content tempDest = ContentDbLoader.Default.getInstance().loadById(_destinationId, con);
      // instanceof is also false for a null result, so a missing destination gets the same
      // ValidationException.
      if (!(tempDest instanceof ContentFolder))
        throw new ValidationException("Destination Id does not correspond to a Folder or Lesson.");
      _destination = (ContentFolder) tempDest;
    }

    if (_originalContent == null)
    {
      _originalContent = ContentDbLoader.Default.getInstance().loadById(_originalContentId, con);
    }

    // This check runs before any write, so an unacceptable content type fails without touching the
    // database.
    if (!_destination.acceptsType(_originalContent.getContentHandler()))
    {
      throw new ValidationException("Destination can not accept content of type "
          + _originalContent.getContentHandler() + ".");
    }

    // Both courses are needed later: the directory copy and the cleanup resolve content
    // directories per course.
    _destinationCourse = CourseDbLoader.Default.getInstance().loadById(_destination.getCourseId(),
        con);
    _originalCourse = CourseDbLoader.Default.getInstance().loadById(_originalContent.getCourseId(),
        con);
  }

  /**
   * Call the database procedure to copy the content
   * 
   * @param con
   * @throws PersistenceException
   */
  private void doDatabaseCopy(Connection con) throws PersistenceException
  {
    // update content versions for the original content and all descendants
    LoadDescendantsNeedingUpdateQuery updateContentVersionsQuery = new LoadDescendantsNeedingUpdateQuery(
        _originalContentId);
    _bbPM.runDbQuery(updateContentVersionsQuery, con);

    // copy the original content
    CopyContentQuery ccQuery = new CopyContentQuery(this);
    _bbPM.runDbQuery(ccQuery, con);
    // A null output list is read as "" and counts as a full copy. Any non-blank text sets the
    // flag.
    _someItemsNotCopied = !ccQuery.getNotCopiedList().trim().equals("");
  }

  /**
   * Retrieve the generated ids from the temp copy table
   * 
   * @param con
   * @throws PersistenceException
   */
  private void retrieveIdMappings(Connection con) throws PersistenceException
  {
    _idMappings = new HashMap();

    LoadIdMappingQuery idMappingQuery = new LoadIdMappingQuery(_sessionUuid);
    _bbPM.runDbQuery(idMappingQuery, con);
    _idMappings = idMappingQuery.getOldToNewContentIdMap();

    // remove this copy's mapping rows from the temp table
    RemoveMappingsQuery removeMappingsQuery = new RemoveMappingsQuery(_sessionUuid);
    _bbPM.runDbQuery(removeMappingsQuery, con);
  }

  /**
   * Copy the directory structure of the original content items to the directory locations of the
   * newly created content items.
   * 
   * @param con
   * @throws PersistenceException
   * @throws FileSystemException
   * @throws IOException
   */
  private void doFileCopy(Connection con) throws PersistenceException, FileSystemException,
      IOException
  {
    // Only course_contents mappings are walked here. course_toc and link rows are kept under their
    // own table names and are not used.
    Iterator originalIdsItr = _idMappings.keySet().iterator();
    FileSystemService fss = BbServiceManager.getFileSystemService();
    while (originalIdsItr.hasNext())
    {
      Id tmpOrigId = (Id) originalIdsItr.next();
      Id tmpNewId = (Id) _idMappings.get(tmpOrigId);
      File origDir = fss.getContentDirectory(_originalCourse, tmpOrigId);
      // The new directory is resolved against the destination course, so a cross-course copy lands
      // under the destination.
      File newDir = fss.getContentDirectory(_destinationCourse, tmpNewId);
      // Items with no directory on disk are skipped, and no empty directory is created for them.
      if (origDir.exists()) FileUtil.jCopyDirectory(origDir, newDir);
    }
  }

  /**
   * If we are deleting the old content, delete it in the database, and remove the directories
   * containing its files (new attachements will have their own directories at this point)
   * 
   * @param con
   * @throws PersistenceException
   * @throws FileSystemException
   */
  private void doPostCopyCleanup(Connection con) throws PersistenceException, FileSystemException
  {
    if (_deleteAfterCopy)
    {
      FileSystemService fss = BbServiceManager.getFileSystemService();
      LoadDescendantIdsQuery descendantsIdsQuery = new LoadDescendantIdsQuery(_originalContentId);
      _bbPM.runDbQuery(descendantsIdsQuery, con);
      List oldIds = descendantsIdsQuery.getResults();
      // The root is placed first. Descendants follow in the order of xcc.distance and then
      // cc.position.
      oldIds.add(0, _originalContentId);

      // The id list is collected before this delete, so the directory pass below covers the whole
      // original tree.
      ContentDbPersister.Default.getInstance().deleteById(_originalContentId, con);

      Iterator oldIdsItr = oldIds.iterator();

      while (oldIdsItr.hasNext())
      {
        Id idToDelete = (Id) oldIdsItr.next();
        File dirToDelete = fss.getContentDirectory(_originalCourse, idToDelete);
        // Missing directories are skipped rather than treated as errors.
        if (dirToDelete.exists()) FileUtil.delete(dirToDelete);
      }
    }
  }

  /**
   * Stored Procedure which actually does the copy
   */
  class CopyContentQuery extends StoredProcedureQuery
  {
    private ContentCopier _contentCopier;
    private int _newPosition;

    private String _outputList;

    public CopyContentQuery(ContentCopier contentCopier)
    {
      super("course_contents_copy");
      _contentCopier = contentCopier;

      addInputParameter("src_crsmain_pk1");
      addInputParameter("src_cc_pk1");
      addInputParameter("dst_crsmain_pk1");
      addInputParameter("dst_cc_pk1");
      addInputParameter("update_flag");
      addInputParameter("v_session_guid");

      addOutputParameter("output_list");

    }

    protected void marshallParams(CallableStatement stmt) throws SQLException
    {
      Bb5Util.setId(stmt, getColumnPosition("src_crsmain_pk1"), _contentCopier._originalContent
          .getCourseId());
      Bb5Util.setId(stmt, getColumnPosition("src_cc_pk1"), _contentCopier._originalContent.getId());
      Bb5Util.setId(stmt, getColumnPosition("dst_crsmain_pk1"), _contentCopier._destination
          .getCourseId());
      Bb5Util
          .setId(stmt, getColumnPosition("dst_cc_pk1"), _contentCopier._destination.getId());
      // 1 means move (the original is deleted afterwards) and 0 means plain copy.
      DbUtil.setInteger(stmt, getColumnPosition("update_flag"), _contentCopier._deleteAfterCopy ? 1
          : 0);
      // This is the same uuid that LoadIdMappingQuery filters tmp_ccc_key_mappings on.
      DbUtil.setString(stmt, getColumnPosition("v_session_guid"), _contentCopier._sessionUuid);

      // the output parameter is only registered when no result set is used
      if (!getUseResultSet())
      {
        stmt.registerOutParameter(getColumnPosition("output_list"), java.sql.Types.VARCHAR);
      }
    }

    public void processResults(CallableStatement stmt) throws SQLException, PersistenceException
    {
      _outputList = stmt.getString(getColumnPosition("output_list"));
    }

    /*
     * (non-Javadoc)
     * 
     * @see blackboard.persist.impl.StoredProcedureQuery#processResults(java.sql.ResultSet)
     */
    public void processResults(ResultSet rst) throws SQLException, PersistenceException
    {
      // for non oracle
      _outputList = rst.getString("outlist");
    }

    public String getNotCopiedList()
    {
      // Never returns null, so doDatabaseCopy can call trim() without a null check.
      return (_outputList != null) ? _outputList : "";
    }
  }

  /**
   * Load the mappings of original Ids to new Ids from the temp table in the database.
   */
  private static class LoadIdMappingQuery extends SelectQuery
  {
    String _sessionGuid;

    Map _newToOldMapOfMaps = new HashMap();
    Map _oldToNewMapOfMaps = new HashMap();

    public LoadIdMappingQuery(String sessionGuid)
    {
      _sessionGuid = sessionGuid;
    }

    /**
     * Get the hash mapping original Ids to new Ids
     * 
     * @return
     */
    public Map getOldToNewContentIdMap()
    {
      return getOldToNewMap("course_contents");
    }

    protected Statement prepareStatement(Connection con) throws SQLException, PersistenceException
    {
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT old_pk1,new_pk1,tabname ");
      sql.append("FROM   tmp_ccc_key_mappings ");
      sql.append("WHERE  session_guid = ? ");
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      DbUtil.setString(stmt, 1, _sessionGuid);
      return stmt;
    }

    /**
     * Grab the columns from this query using the DataType associated with the table and add to the
     * mapping hash.
     */
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // Lowercased so the comparisons below match regardless of how the database reports the table
      // name's case.
      String tableName = DbUtil.getString(rst, "tabname").toLowerCase();

      // A table name not listed below keeps NULL_DATA_TYPE, and its ids are still recorded under
      // that name.
      DataType dataType = DataType.NULL_DATA_TYPE;

      if (tableName.equals("course_contents"))
      {
        dataType = Content.DATA_TYPE;
      }
      else if (tableName.equals("course_toc"))
      {
        dataType = CourseToc.DATA_TYPE;
      }
      else if (tableName.equals("link"))
      {
        dataType = Link.DATA_TYPE;
      }

      Id oldId = Bb5Util.unmarshallId(rst, "old_pk1", dataType, getContainer());
      Id newId = Bb5Util.unmarshallId(rst, "new_pk1", dataType, getContainer());
      Map oldToNew = getOldToNewMap(tableName);
      Map newToOld = getNewToOldMap(tableName);
      oldToNew.put(oldId, newId);
      newToOld.put(newId, oldId);
    }

    /**
     * Creates the per-table map on first use, so callers always get a non-null map even for a
     * table with no rows.
     */
    private Map getOldToNewMap(String tableName)
    {
      Map tmp = (Map) _oldToNewMapOfMaps.get(tableName);
      if (tmp == null)
      {
        tmp = new HashMap();
        _oldToNewMapOfMaps.put(tableName, tmp);
      }
      return tmp;
    }

    private Map getNewToOldMap(String tableName)
    {
      Map tmp = (Map) _newToOldMapOfMaps.get(tableName);
      if (tmp == null)
      {
        tmp = new HashMap();
        _newToOldMapOfMaps.put(tableName, tmp);
      }
      return tmp;
    }
  }

  /**
   * Delete the temp rows used to map original Ids to New Ids
   */
  private static class RemoveMappingsQuery extends ModificationQuery
  {
    String _sessionGuid;

    public RemoveMappingsQuery(String sessionGuid)
    {
      _sessionGuid = sessionGuid;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      PreparedStatement stmt = con
          .prepareStatement("delete from tmp_ccc_key_mappings where session_guid=?");
      DbUtil.setString(stmt, 1, _sessionGuid);
      return stmt;
    }
  }

  /**
   * Loads all the child IDs. used to delete off of the file system after the move
   */
  private class LoadDescendantIdsQuery extends SelectQuery
  {
    /**
     * contains the original root id of the tree we're loading
     */
    Id _id = Id.UNSET_ID;

    /**
     * Creates a new instance of this Query
     * 
     * @param id The pk.
     */
    public LoadDescendantIdsQuery(Id id)
    {
      super();

      _id = id;
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // first we'll just fetch the data requested for the list
      sql.append("SELECT cc.pk1 pk1 ");

      // tables necessary to be joined
      sql.append(" FROM course_contents cc,");
      sql.append("      course_contents cc2,");
      sql.append("      x_course_contents xcc ");

      sql.append(" WHERE cc2.pk1 = ?");
      sql.append("       AND xcc.ancestor_pk1 = cc2.pk1");
      sql.append("       AND xcc.descendant_pk1 = cc.pk1");
      sql.append(" ORDER BY xcc.distance, cc.position");

      // Fails on an unset id before any statement is prepared.
      _id.assertIsSet();

      // prepare the statement
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // set the query values
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      addResult(Bb5Util.unmarshallId(rst, "pk1", Content.DATA_TYPE, getContainer()));
    }
  }

  private class LoadDescendantsNeedingUpdateQuery extends UnmarshallSelectQuery
  {
    /**
     * contains the original root id of the tree we're loading
     */
    Id _id = Id.UNSET_ID;

    /**
     * Creates a new instance of this Query
     * 
     * @param id The pk.
     */
    public LoadDescendantsNeedingUpdateQuery(Id id)
    {
      super();

      _id = id;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(ContentDbMap.MAP, "cc");
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // first we'll just fetch the data requested for the list
      sql.append("SELECT " + ContentDbMap.MAP.getSelectColumnListSql("cc") + ", xcc.distance, "
          + "cc.position position_1");

      sql.append(" FROM " + ContentDbMap.MAP.getTableName() + " cc,");

      // tables necessary to be joined
      sql.append("      " + ContentDbMap.MAP.getTableName() + " cc2,");
      sql.append("      x_course_contents xcc ");
      // Only rows whose DATA_VERSION is below ContentUnmarshallingPostProcessing.EXPECTED_VERSION
      // are selected, for both the descendants and the root.
      sql.append(" WHERE cc2.pk1 = ?  AND cc.DATA_VERSION < ?");
      sql.append("       AND xcc.ancestor_pk1 = cc2.pk1");
      sql.append("       AND xcc.descendant_pk1 = cc.pk1");

      sql.append(" ");
      sql.append("UNION ALL");
      sql.append(" ");
      // get the root
      sql.append("SELECT " + ContentDbMap.MAP.getSelectColumnListSql("cc") + ", 0, " + "cc.position");
      sql.append(" FROM " + ContentDbMap.MAP.getTableName() + " cc");
      sql.append(" WHERE cc.pk1 = ? and cc.DATA_VERSION < ?");

      // A UNION takes its column names from the first branch, so the sort uses the distance and
      // position_1 names from there.
      sql.append(" ORDER BY distance, position_1");

      _id.assertIsSet();

      // prepare the statement
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      // set the query values
      Bb5Util.setId(stmt, 1, _id);
      // Bind order follows the placeholders: id and version for the descendant branch, then id and
      // version for the root branch.
      DbUtil.setInteger(stmt, 2, ContentUnmarshallingPostProcessing.EXPECTED_VERSION);

      Bb5Util.setId(stmt, 3, _id);
      DbUtil.setInteger(stmt, 4, ContentUnmarshallingPostProcessing.EXPECTED_VERSION);

      return stmt;
    }
  }
}
