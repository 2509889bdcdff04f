package blackboard.persist.gradebook.impl.impl;

import blackboard.base.BbList;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.data.registry.Registry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.impl.AttemptFileDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.registry.FileRegistryEntryDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * Loads AttemptFile rows by joining files (alias f) with attempt_files (alias atf), one
 * AttemptFile per row. Light loads leave the registry unset. Heavy loads add one registry lookup
 * per returned file.
 */
public class AttemptFileDbLoaderImpl extends NewBaseDbLoader implements AttemptFileDbLoader
{
  /**
   * Load an AttemptFile by Id.
   * 
   * @param id The Id of the AttemptFile to load.
   * @return An AttemptFile of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public AttemptFile loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // Overloads without a connection pass null on to the base loader. Overloads without bHeavy
    // default it to false.
    return loadById(id, (Connection)null);
  }



  /**
   * Load an AttemptFile by Id.
   * 
   * @param id The Id of the AttemptFile to load.
   * @param con A database connection
   * @return An AttemptFile of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public AttemptFile loadById(Id id, Connection con) throws KeyNotFoundException,
             PersistenceException
  {
    return loadById(id, con, false);
  }

  /**
   * Load an AttemptFile by Id.
   * 
   * @param id The Id of the AttemptFile to load.
   * @param bHeavy Get all dependent objects/sets
   * @return An AttemptFile of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public AttemptFile loadById(Id id, boolean bHeavy) throws KeyNotFoundException,
             PersistenceException
  {
    return loadById(id, (Connection)null, bHeavy);
  }



  /**
   * Load an AttemptFile by Id.
   * 
   * @param id The Id of the AttemptFile to load.
   * @param bHeavy Get all dependent objects/sets
   * @param con A database connection
   * @return An AttemptFile of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public AttemptFile loadById(Id id, Connection con, boolean bHeavy) throws KeyNotFoundException,
             PersistenceException
  {
    LoadByIdQuery query = new LoadByIdQuery(id);
    // The registry is filled in only after the row is loaded, so with bHeavy false the returned
    // AttemptFile carries no registry.
    AttemptFile attemptFile = (AttemptFile)super.loadObject(query, con);
    if (bHeavy)
    {
      // The registry lookup runs on the same connection as the main load.
      return fillInTheRest(attemptFile, con);
    }
    else
    {
      return attemptFile;
    }
  }



  /**
   * Load AttemptFiles by Attempt Id.
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptId(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadByAttemptId(id, (Connection)null);
  }



  /**
   * Load AttemptFiles by Attempt Id.
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @param con A database connection
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptId(Id id, Connection con) throws KeyNotFoundException,
             PersistenceException
  {
    return loadByAttemptId(id, con, false);
  }

  /**
   * Load AttemptFiles by Attempt Id.
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @param bHeavy Get all dependent objects/sets
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptId(Id id, boolean bHeavy) throws KeyNotFoundException,
             PersistenceException
  {
    return loadByAttemptId(id, (Connection)null, bHeavy);
  }



  /**
   * Load AttemptFIles by Attempt Id.
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @param bHeavy Get all dependent objects/sets
   * @param con A database connection
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptId(Id id, Connection con, boolean bHeavy) throws KeyNotFoundException,
             PersistenceException
  {
    LoadByAttemptIdQuery query = new LoadByAttemptIdQuery(id);
    // An attempt with no files yields an empty list, and the heavy fill then does nothing.
    BbList list = (BbList)super.loadList(query, con);
    if (bHeavy)
    {
      return fillInTheRest(list, con);
    }
    else
    {
      return list;
    }
  }



  /**
   * Load AttemptFiles by Attempt Id and File Type
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptIdAndFileType(Id id, AttemptFile.FileType fileType) throws KeyNotFoundException,
         PersistenceException
  {
    return loadByAttemptIdAndFileType(id, fileType, (Connection)null);
  }

  public BbList loadByAttemptIdAndFileType(Id id, AttemptFile.FileType fileType, Connection con) throws KeyNotFoundException,
         PersistenceException
  {
    return loadByAttemptIdAndFileType(id, fileType, con, false);
  }



  public BbList loadByAttemptIdAndFileType(Id id, AttemptFile.FileType fileType, boolean bHeavy) throws KeyNotFoundException,
         PersistenceException
  {
    return loadByAttemptIdAndFileType(id, fileType, (Connection)null, bHeavy);
  }

  /**
   * Load AttemptFiles by Attempt Id and File Type
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @param con A database connection
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptIdAndFileType(Id id, AttemptFile.FileType fileType, Connection con, boolean bHeavy)
         throws KeyNotFoundException, PersistenceException
  {
    LoadByAttemptIdAndFileTypeQuery query = new LoadByAttemptIdAndFileTypeQuery(id, fileType);
    // Both the attempt id and the file type code must match.
    BbList list = (BbList)super.loadList(query, con);
    if (bHeavy)
    {
      return fillInTheRest(list, con);
    }
    else
    {
      return list;
    }
  }



  /**
   * Load AttemptFile by outcome definition id.
   * 
   * @param outcomeDefinitionId The Id of the desired outcome definition to load AttemptFiles for.
   * @param con A database connection
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByOutcomeDefinitionId(Id outcomeDefinitionId, Connection con) throws KeyNotFoundException,
         PersistenceException
  {
    LoadByOutcomeDefinitionIdQuery query = new LoadByOutcomeDefinitionIdQuery(outcomeDefinitionId);
    BbList list = (BbList)super.loadList(query, con);
    // Unlike the other list loads, this one has no bHeavy switch: registries are always loaded,
    // costing one extra query per file.
    return fillInTheRest(list, con);
  }


  public BbList loadByAttemptIdFileTypeAndFileName(Id id, AttemptFile.FileType fileType, String fileName) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadByAttemptIdFileTypeAndFileName(id, fileType, fileName, (Connection)null);
  }


  public BbList loadByAttemptIdFileTypeAndFileName(Id id, AttemptFile.FileType fileType, String fileName, Connection con) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadByAttemptIdFileTypeAndFileName(id, fileType, fileName, con, false);
  }


  public BbList loadByAttemptIdFileTypeAndFileName(Id id, AttemptFile.FileType fileType, 
                                                   String fileName, boolean bHeavy) 
    throws KeyNotFoundException, PersistenceException
  {
    return loadByAttemptIdFileTypeAndFileName(id, fileType, fileName, (Connection)null, bHeavy);
  }

  /**
   * Load AttemptFiles by Attempt Id, File Type and file name
   * 
   * @param id The Id of the desired Attempt to load AttemptFiles for.
   * @param bHeavy Get all dependent objects/sets
   * @param con A database connection
   * @return A list of AttemptFiles of the database.
   * @throws KeyNotFoundException if the id is unset or cannot be
   *         found in the database.
   * @throws PersistenceException if an error occurs during retrieval.
   */
  public BbList loadByAttemptIdFileTypeAndFileName(Id id, AttemptFile.FileType fileType, String fileName,
                                                   Connection con, boolean bHeavy)
    throws KeyNotFoundException, PersistenceException
  {
    LoadByAttemptIdFileTypeAndFileNameQuery query = new LoadByAttemptIdFileTypeAndFileNameQuery(id, fileType, fileName);
    // Returns a list because nothing here limits the match to a single row.
    BbList list = (BbList)super.loadList(query, con);
    if (bHeavy)
    {
      return fillInTheRest(list, con);
    }
    else
    {
      return list;
    }
  }

  /**
   * Looks up the registry keyed by the file's own id and stores it on the object. The object is
   * changed in place and also returned.
   */
  private AttemptFile fillInTheRest(AttemptFile attemptFile, Connection con) 
    throws KeyNotFoundException, PersistenceException
  {
    FileRegistryEntryDbLoader loader = (FileRegistryEntryDbLoader)getLoader("FileRegistryEntryDbLoader");
    Registry registry = loader.loadRegistryByFileId(attemptFile.getId(), con);
    attemptFile.setRegistry(registry);
    return attemptFile;
  }

  private BbList fillInTheRest(BbList list, Connection con) 
    throws KeyNotFoundException, PersistenceException
  {
    // Elements are changed in place, and the same list instance is returned in its original order.
    Iterator i = list.iterator();
    while (i.hasNext())
    {
      fillInTheRest((AttemptFile)i.next(), con);
    }
    return list;
  }

  /**
   * This internal query class is filtered by Id
   */

  private class LoadByIdQuery extends SelectQuery
  {
    /**
     * The query filters on atf.files_pk1 and inner-joins files, so a files row with no
     * attempt_files row is not found by this id.
     */
    Id _id = Id.UNSET_ID;
    DbUnmarshaller _um = null;

    public LoadByIdQuery(Id id)
    {
      _id = id;
    }



    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // Created on the first row because init needs the ResultSet; later rows reuse it. A query
      // that returns no rows never creates it.
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(AttemptFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }

      AttemptFile attemptFile = (AttemptFile)_um.unmarshall();

      // "atpk1" must match the alias given to atf.attempt_pk1 in the select list built in
      // prepareStatement.
      attemptFile.setAttemptId(Bb5Util.unmarshallId(rst, "atpk1",
                                                    blackboard.data.gradebook.impl.Attempt.DATA_TYPE, getContainer()));

      // The file type lives in attempt_files, not in MAP, so it is read on its own with an empty
      // prefix from the column aliased file_type.
      attemptFile.setFileType(
          (AttemptFile.FileType)AttemptFileDbMap.FILE_TYPE_MAPPING.unmarshall(getContainer(), rst, ""));

      addResult(attemptFile);
    }



    protected Statement prepareStatement(Connection con) throws KeyNotFoundException,
        SQLException
    {
      //put together the list of columns to select
      StringBuffer sql = new StringBuffer();
      // The two join-table columns come first under fixed aliases. The files columns follow,
      // prefixed with f to match the prefix the unmarshaller is built with.
      String selectList = new StringBuffer().append(
          "atf.attempt_pk1 atpk1, atf.file_type file_type, ").append(AttemptFileDbMap.MAP.
          getSelectColumnListSql("f")).toString();
      sql.append(new StringBuffer().append("SELECT ").append(selectList).toString());

      //add the mandatory clauses
      sql.append(" FROM   files f, attempt_files atf ");
      sql.append(" WHERE  atf.files_pk1 = ? ");
      sql.append("  AND  atf.files_pk1 = f.pk1 ");

      // Checked before the statement is prepared, so an unset id fails without opening a
      // statement.
      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Index 1 binds the only placeholder, the files_pk1 value.
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }
  }

  /**
   * This query class is used to lookup AttemptFiles by Attempt Id
   */

  private class LoadByAttemptIdQuery extends SelectQuery
  {
    /**
     * Same row layout and unmarshalling as LoadByIdQuery; only the WHERE clause differs.
     */
    Id _id = Id.UNSET_ID;
    DbUnmarshaller _um = null;

    public LoadByAttemptIdQuery(Id id)
    {
      _id = id;
    }



    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(AttemptFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }

      AttemptFile attemptFile = (AttemptFile)_um.unmarshall();

      attemptFile.setAttemptId(Bb5Util.unmarshallId(rst, "atpk1",
                                                    blackboard.data.gradebook.impl.Attempt.DATA_TYPE, getContainer()));

      attemptFile.setFileType(
          (AttemptFile.FileType)AttemptFileDbMap.FILE_TYPE_MAPPING.unmarshall(getContainer(), rst, ""));

      addResult(attemptFile);
    }



    protected Statement prepareStatement(Connection con) throws KeyNotFoundException,
        SQLException
    {
      //put together the list of columns to select
      StringBuffer sql = new StringBuffer();
      String selectList = new StringBuffer().append(
          "atf.attempt_pk1 atpk1, atf.file_type file_type, ").append(AttemptFileDbMap.MAP.
          getSelectColumnListSql("f")).toString();
      sql.append(new StringBuffer().append("SELECT ").append(selectList).toString());

      //add the mandatory clauses
      sql.append(" FROM   files f, attempt_files atf ");
      // Matches every join row of the attempt, giving one result per attached file.
      sql.append(" WHERE  atf.attempt_pk1 = ? ");
      sql.append("  AND  atf.files_pk1 = f.pk1 ");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }
  }



  /**
   * This query class is used to lookup AttemptFiles by Attempt Id and File Type
   */

  private class LoadByAttemptIdAndFileTypeQuery extends SelectQuery
  {
    Id _id = Id.UNSET_ID;
    DbUnmarshaller _um = null;
    /**
     * Bound through FILE_TYPE_MAPPING, so the database compares the stored code, not the enum
     * object.
     */
    AttemptFile.FileType _fileType = null;

    public LoadByAttemptIdAndFileTypeQuery(Id id, AttemptFile.FileType fileType)
    {
      _id = id;
      _fileType = fileType;
    }



    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(AttemptFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }

      AttemptFile attemptFile = (AttemptFile)_um.unmarshall();

      attemptFile.setAttemptId(Bb5Util.unmarshallId(rst, "atpk1",
                                                    blackboard.data.gradebook.impl.Attempt.DATA_TYPE, getContainer()));

      attemptFile.setFileType(
          (AttemptFile.FileType)AttemptFileDbMap.FILE_TYPE_MAPPING.unmarshall(getContainer(), rst, ""));

      addResult(attemptFile);
    }



    protected Statement prepareStatement(Connection con) throws SQLException,
        PersistenceException
    {
      //put together the list of columns to select
      StringBuffer sql = new StringBuffer();
      String selectList = new StringBuffer().append(
          "atf.attempt_pk1 atpk1, atf.file_type file_type, ").append(AttemptFileDbMap.MAP.
          getSelectColumnListSql("f")).toString();
      sql.append(new StringBuffer().append("SELECT ").append(selectList).toString());

      //add the mandatory clauses
      sql.append(" FROM   files f, attempt_files atf ");
      sql.append(" WHERE  atf.attempt_pk1 = ? ");
      sql.append("  AND  atf.file_type = ? ");
      sql.append("  AND  atf.files_pk1 = f.pk1 ");

      _id.assertIsSet();

      //create the prepared statement and add the parameters
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Placeholder indices follow the WHERE order: 1 attempt id, 2 file type code.
      Bb5Util.setId(stmt, 1, _id);
      AttemptFileDbMap.FILE_TYPE_MAPPING.marshall(getContainer(), stmt, 2, _fileType);
      return stmt;
    }
  }

  /**
   * This query class is used to lookup AttemptFiles by Attempt Id, File Type, and file name
   */

  private class LoadByAttemptIdFileTypeAndFileNameQuery extends SelectQuery
  {
    Id _id = Id.UNSET_ID;
    DbUnmarshaller _um = null;
    AttemptFile.FileType _fileType = null;
	/**
	 * Bound as placeholder 3 and compared with f.file_name.
	 */
	String _fileName = "";
    
    public LoadByAttemptIdFileTypeAndFileNameQuery(Id id, AttemptFile.FileType fileType, String fileName)
    {
      _id = id;
      _fileType = fileType;
	  _fileName = fileName;
    }



    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(AttemptFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }

      AttemptFile attemptFile = (AttemptFile)_um.unmarshall();

      attemptFile.setAttemptId(Bb5Util.unmarshallId(rst, "atpk1",
                                                    blackboard.data.gradebook.impl.Attempt.DATA_TYPE, getContainer()));

      attemptFile.setFileType(
          (AttemptFile.FileType)AttemptFileDbMap.FILE_TYPE_MAPPING.unmarshall(getContainer(), rst, ""));

      addResult(attemptFile);
    }



    protected Statement prepareStatement(Connection con) throws SQLException,
        PersistenceException
    {
      //put together the list of columns to select
      StringBuffer sql = new StringBuffer();
      String selectList = new StringBuffer().append(
          "atf.attempt_pk1 atpk1, atf.file_type file_type, ").append(AttemptFileDbMap.MAP.
          getSelectColumnListSql("f")).toString();
      sql.append(new StringBuffer().append("SELECT ").append(selectList).toString());

      //add the mandatory clauses
      sql.append(" FROM   files f, attempt_files atf ");
      sql.append(" WHERE  atf.attempt_pk1 = ? ");
      sql.append("  AND  atf.file_type = ? ");
      sql.append("\tAND\tf.file_name = ? ");
      sql.append("  AND  atf.files_pk1 = f.pk1 ");

      _id.assertIsSet();

      //create the prepared statement and add the parameters
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Indices follow the WHERE order: 1 attempt id, 2 file type code, 3 file name. Reordering
      // the WHERE lines requires renumbering these.
      Bb5Util.setId(stmt, 1, _id);
      AttemptFileDbMap.FILE_TYPE_MAPPING.marshall(getContainer(), stmt, 2, _fileType);
      stmt.setString(3,_fileName);
      return stmt;
    }
  }

  /**
   * This query class is used to lookup AttemptFiles by outcome definition Id
   */

  private class LoadByOutcomeDefinitionIdQuery extends SelectQuery
  {
    /**
     * The query walks from the outcome definition through gradebook_grade and attempt to the
     * files, so one call returns the files of every attempt under that definition.
     */
    Id _id = Id.UNSET_ID;
    DbUnmarshaller _um = null;

    public LoadByOutcomeDefinitionIdQuery(Id id)
    {
      _id = id;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      if (_um == null)
      {
        _um = new DbBbObjectMapUnmarshaller(AttemptFileDbMap.MAP, "f");
        _um.init(getContainer(), rst);
      }

      AttemptFile attemptFile = (AttemptFile)_um.unmarshall();

      attemptFile.setAttemptId(Bb5Util.unmarshallId(rst, "atpk1",
                                                    blackboard.data.gradebook.impl.Attempt.DATA_TYPE, getContainer()));

      attemptFile.setFileType(
          (AttemptFile.FileType)AttemptFileDbMap.FILE_TYPE_MAPPING.unmarshall(getContainer(), rst, ""));

      addResult(attemptFile);
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException,
        SQLException
    {
      //put together the list of columns to select
      StringBuffer sql = new StringBuffer();
      String selectList = new StringBuffer().append(
          "atf.attempt_pk1 atpk1, atf.file_type file_type, ").append(AttemptFileDbMap.MAP.
          getSelectColumnListSql("f")).toString();
      sql.append(new StringBuffer().append("SELECT ").append(selectList).toString());

      //add the mandatory clauses
      sql.append(" FROM   files f, attempt_files atf, attempt a, gradebook_grade gg ");
      // The outcome definition id is compared with gg.gradebook_main_pk1.
      sql.append(" WHERE gg.gradebook_main_pk1 = ?");
      sql.append("  AND  a.gradebook_grade_pk1 = gg.pk1");
      sql.append("  AND  atf.attempt_pk1 = a.pk1 ");
      sql.append("  AND  atf.files_pk1 = f.pk1 ");

      _id.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }
  }
}
