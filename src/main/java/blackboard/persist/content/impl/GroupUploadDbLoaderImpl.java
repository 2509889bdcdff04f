/*
 * Loads every group upload that belongs to a course from the database, each with its uploaded file
 * attached. loadByCourseId builds a LoadByCourseIdQuery and hands it to loadList. The query joins
 * the group upload table with the groups table, filtered by course. For each row, the query's
 * GroupUploadUnmarshaller maps the columns through GroupUploadDbMap and then fetches the row's
 * file with the UploadedFileDbLoader passed down from loadByCourseId.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.GroupUpload;
import blackboard.data.content.UploadedFile;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.GroupUploadDbLoader;
import blackboard.persist.content.UploadedFileDbLoader;
import blackboard.persist.course.impl.GroupDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class GroupUploadDbLoaderImpl extends NewBaseDbLoader implements GroupUploadDbLoader
{
  //---------------------------------------------------------------------------
  //GroupUploadDbLoader implementation
  //---------------------------------------------------------------------------
  public BbList loadByCourseId(Id courseId, Connection con) throws PersistenceException
  {
    // The file loader is fetched once per call and shared by the query and its unmarshaller, so
    // every row reuses the same loader.
    UploadedFileDbLoader loader = (UploadedFileDbLoader)getLoader("UploadedFileDbLoader");
    SelectQuery query = new LoadByCourseIdQuery(courseId, loader);
    return (BbList)loadList(query, con);
  }

  //---------------------------------------------------------------------------
  //Private helper classes
  //---------------------------------------------------------------------------
  private class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    /**
     * This alias must match the gu prefix written into the WHERE clause and the alias given to the
     * unmarshaller. Changing only one of them would break the join or the column lookups.
     */
    static final String TABLE_ALIAS = "gu";

    Id _courseId = Id.UNSET_ID;
    UploadedFileDbLoader _loader = null;

    //-------------------------------------------------------------------------
    //Constructors
    //-------------------------------------------------------------------------
    LoadByCourseIdQuery(Id courseId, UploadedFileDbLoader loader)
    {
      _courseId = courseId;
      _loader = loader;
    }

    //-------------------------------------------------------------------------
    //Overridden UnmarshallSelectQuery methods
    //-------------------------------------------------------------------------
    protected DbUnmarshaller createUnmarshaller()
    {
      return new GroupUploadUnmarshaller(GroupUploadDbMap.MAP, TABLE_ALIAS, _loader);
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // Only the group upload columns are selected. The groups table g serves just to tie each
      // upload's groups_pk1 to a group whose crsmain_pk1 is the requested course.
      StringBuffer sql = new StringBuffer();
      sql.append( "SELECT " + GroupUploadDbMap.MAP.getSelectColumnListSql(TABLE_ALIAS) );
      sql.append( " FROM " + GroupUploadDbMap.MAP.getTableName() + " " + TABLE_ALIAS + ", " );
      sql.append( "      " + GroupDbMap.MAP.getTableName() + " g");
      sql.append( " WHERE g.crsmain_pk1 = ?" );
      sql.append( "       AND g.pk1 = gu.groups_pk1" );

      // The course id is checked before the statement is prepared, so an unset id fails without a
      // statement being created. The single placeholder is bound at index 1.
      _courseId.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _courseId);
      return stmt;
    }
  }

  private class GroupUploadUnmarshaller extends DbBbObjectMapUnmarshaller
  {
    UploadedFileDbLoader _loader = null;

    GroupUploadUnmarshaller(DbBbObjectMap map, String tableAlias, UploadedFileDbLoader loader)
    {
      super(map, tableAlias);
      _loader = loader;
    }

    public Object unmarshall() throws SQLException, PersistenceException
    {
      GroupUpload groupUpload = (GroupUpload)super.unmarshall();
      Id fileId = groupUpload.getFileId();
      // Each row triggers a separate file load by the row's FileId, passing null rather than the
      // connection used by the outer query.
      UploadedFile file = _loader.loadById(fileId, null);
      groupUpload.setFile(file);
      return groupUpload;
    }
  }
}
