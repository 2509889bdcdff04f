/*
 * Loads CourseUpload records from the database. loadByCourseId and loadById each build a private
 * query class that writes its own SQL against CourseUploadDbMap. Both plug in
 * CourseUploadUnmarshaller, which maps a row and then fetches that row's file through an
 * UploadedFileDbLoader. loadByFileIdAndCourseMembershipId instead uses a SimpleSelectQuery with
 * two where clauses and no CourseUploadUnmarshaller, so this class does not attach the file on
 * that path. All three return through the inherited loadList or loadObject.
 */
package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.CourseUpload;
import blackboard.data.content.UploadedFile;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.CourseUploadDbLoader;
import blackboard.persist.content.UploadedFileDbLoader;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class CourseUploadDbLoaderImpl 
  extends    NewBaseDbLoader
  implements CourseUploadDbLoader
{
  public CourseUploadDbLoaderImpl()
  {
  }

  public BbList loadByCourseId(Id courseId, Connection connection)
  throws PersistenceException
  {
    // The file loader is looked up on each call and handed to the query, which passes it to the
    // unmarshaller it creates.
    UploadedFileDbLoader loader = 
      (UploadedFileDbLoader)getLoader("UploadedFileDbLoader");
    SelectQuery query = new LoadByCourseIdQuery(courseId, loader);
    return (BbList)loadList(query, connection);
  }

  public CourseUpload loadById(Id id, Connection connection)
  throws PersistenceException
  {
    UploadedFileDbLoader loader = 
      (UploadedFileDbLoader)getLoader("UploadedFileDbLoader");
    SelectQuery query = new LoadByIdQuery(id, loader);
    return (CourseUpload)loadObject(  query,
                                      connection );
                                                             
  }  
  
  /**
   * Selects the uploads of all members of one course by joining the upload table to the course
   * membership table.
   */
  private class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    /**
     * The same alias prefixes the select list, the FROM clause and the join column, and it is also
     * given to the unmarshaller, so all of these must agree.
     */
    static final String TABLE_ALIAS = "cuu";
    Id                  _courseId          = Id.UNSET_ID;    
    UploadedFileDbLoader _loader           = null;
      
    LoadByCourseIdQuery(Id courseId, UploadedFileDbLoader loader)
    {
      _courseId = courseId;
      _loader = loader;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new CourseUploadUnmarshaller(CourseUploadDbMap.MAP,
                                          TABLE_ALIAS, _loader);
    }

    protected Statement prepareStatement(Connection connection)
    throws KeyNotFoundException, SQLException
    {
      // Construct the SQL that will get the BbList of CourseUpload objects
      // for this course id.
      // SELECT cuu.column list.
      // FROM course_user_uploads cuu, course_users cu
      // WHERE cu.crsmain_pk1 = ?
      //   AND cu.pk1 = cuu.course_users_pk1
      
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT " + CourseUploadDbMap.MAP.
                             getSelectColumnListSql(TABLE_ALIAS));
      sql.append(" FROM ");
      sql.append(CourseUploadDbMap.MAP.getTableName() + " " +  
                 TABLE_ALIAS + ", ");
      sql.append(CourseMembershipDbMap.MAP.getTableName() + " cu");
      // The course id is the only bound parameter; the join between the two tables is written
      // inline using the aliases.
      sql.append(" WHERE cu.crsmain_pk1 = ?");
      sql.append(" AND cu.pk1 = " + TABLE_ALIAS + ".course_users_pk1");
      // An unset course id fails here, after the SQL text is built but before a statement is
      // prepared on the connection.
      _courseId.assertIsSet();
            
      PreparedStatement stmt = connection.prepareStatement(sql.toString());
      // Bb5Util.setId binds the course id to parameter 1, the single placeholder.
      Bb5Util.setId(stmt, 1, _courseId);

      return stmt;
    }
  }

  /**
   * Selects one upload by its primary key pk1, without any join.
   */
  private class LoadByIdQuery extends UnmarshallSelectQuery
  {
    static final String TABLE_ALIAS = "cuu";
    Id                  _id          = Id.UNSET_ID;    
    UploadedFileDbLoader _loader           = null;
      
    LoadByIdQuery(Id id, UploadedFileDbLoader loader)
    {
      _id = id;
      _loader = loader;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new CourseUploadUnmarshaller(CourseUploadDbMap.MAP,
                                          TABLE_ALIAS, _loader);
    }

    protected Statement prepareStatement(Connection connection)
    throws KeyNotFoundException, SQLException
    {
      // Construct the SQL that will get the CourseUpload object
      // specified by the id
      // SELECT cuu.column list.
      // FROM course_user_uploads cuu
      // WHERE cuu.pk1 = ?
      StringBuffer sql = new StringBuffer();
      sql.append("SELECT " + CourseUploadDbMap.MAP.
                             getSelectColumnListSql(TABLE_ALIAS));
      sql.append(" FROM ");
      sql.append(CourseUploadDbMap.MAP.getTableName() + " " +  
                 TABLE_ALIAS );
      sql.append(" WHERE " + TABLE_ALIAS + ".pk1 = ?");
      // This is the same check as in the course query: an unset id stops the load before a
      // statement is prepared.
      _id.assertIsSet();
            
      PreparedStatement stmt = connection.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _id);

      return stmt;
    }
  }  

  //
  // This is a vanilla DbBbObjectMapUnmarshaller that overrides unmarshall()
  // to also go load the UploadedFile via Id within that object.
  //
  private class CourseUploadUnmarshaller extends DbBbObjectMapUnmarshaller
  {
    /**
     * Shared by both custom queries; it must be non-null, because unmarshall calls it for every
     * row.
     */
    UploadedFileDbLoader _loader = null;
    CourseUploadUnmarshaller(DbBbObjectMap map, String tableAlias,
                               UploadedFileDbLoader loader)
    {
      super(map, tableAlias);
      _loader = loader;
    }    

    public Object unmarshall()
    throws SQLException, PersistenceException
    {
      // The base class first maps the row onto a CourseUpload, and the FileId used next comes from
      // that mapping (column files_pk1 in CourseUploadDbMap).
      CourseUpload courseUpload = (CourseUpload)super.unmarshall();
      // sync on the id and go load the file
      UploadedFile file = _loader.loadById(courseUpload.getFileId(), null);
      // The loaded file is attached before returning; the file load runs once per row and passes
      // null rather than the query's connection.
      courseUpload.setFile(file);
      return courseUpload;
    }
  }

  /**
   * Both ids go into where clauses on the FileId and CourseMembershipId map properties, so only an
   * upload matching both is selected.
   */
  public CourseUpload loadByFileIdAndCourseMembershipId(Id fileId, Id courseMembershipId, Connection connection) 
    throws PersistenceException
  {
    // Select the CourseUpload associated with the fileId and CourseMembershipId
    SimpleSelectQuery query = new SimpleSelectQuery(CourseUploadDbMap.MAP);
    query.addWhere("FileId", fileId);
    query.addWhere("CourseMembershipId", courseMembershipId);

    return (CourseUpload)super.loadObject(query, connection);
  }

}
