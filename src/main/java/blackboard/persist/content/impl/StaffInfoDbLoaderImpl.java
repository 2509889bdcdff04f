package blackboard.persist.content.impl;

import blackboard.base.BbList;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.StaffInfoDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.FilteredDbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

/**
 * Straight forward RDBMS OO interface implementation.
 */
public class StaffInfoDbLoaderImpl extends NewBaseDbLoader
  implements StaffInfoDbLoader
{
  /**
   * @see blackboard.persist.BbObjectDbLoader#loadById(Id)
   */
  public final StaffInfo loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // A null connection is passed on; the two-argument form does the work.
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.BbObjectDbLoader#loadById(Id, Connection)
   */
  public final StaffInfo loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(StaffInfoDbMap.MAP);
    query.addWhere("Id", id);
    return (StaffInfo)super.loadObject(query, con);
  }

  public final BbList loadByParentId(Id parentId) throws KeyNotFoundException, PersistenceException
  {
    return loadByParentId(parentId, null);
  }

  public final BbList loadByParentId(Id parentId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(StaffInfoDbMap.MAP);
    query.addWhere("ParentId", parentId);
    // Returns direct children only, ordered by Position.
    query.addOrderBy("Position");
    return (BbList)super.loadList(query, con);
  }

  public final BbList loadByCourseId(Id courseId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }

  public final BbList loadByCourseId(Id courseId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // The non-boolean overloads always load heavy, that is, with every mapped column.
    return (BbList)loadByCourseId(courseId, con, true);
  }
  
  public final List loadByCourseId(Id courseId, Connection con, boolean heavy) throws PersistenceException
  {
    // With heavy false, only the fields listed in LoadByCourseIdQuery._fields are loaded.
    LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId, heavy);
    return super.loadList(query, con);
  }

  public StaffInfoFolder loadFolderByCourseId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadFolderByCourseId(courseId, null);
  }

  public StaffInfoFolder loadFolderByCourseId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    return loadFolderByCourseId(courseId, con, true);
  }
  
  public StaffInfoFolder loadFolderByCourseId(Id courseId, Connection con, boolean heavy)
    throws PersistenceException
  {
    // Returns null when the course has no staff information entries.
    List list = loadByCourseId(courseId, con, heavy);
    
    return buildTree(list);
  }

  public Id lookupTopFolderId(Id courseId)
    throws KeyNotFoundException, PersistenceException
  {
    return lookupTopFolderId(courseId, null);
  }

  public Id lookupTopFolderId(Id courseId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    LookupTopFolderIdQuery query = new LookupTopFolderIdQuery(courseId);
    return (Id)super.loadObject(query, con);
  }

  /**
   * Returns the top of the tree with all children set
   * @param list the staff information items, top folder first, ordered by distance
   * @return the top folder, or null if the list is null or empty
   */
  private StaffInfoFolder buildTree(List list)
  {
    // short cut
    if (list == null || list.size() == 0)
    {
      return null;
    }

    // variable declarations
    StaffInfo info = null;
    StaffInfoFolder parentInfo = null;
    HashMap parentMap = new HashMap();

    // Get top one
    StaffInfoFolder top = (StaffInfoFolder)list.get(0);
    // The query puts the course root first, at distance 0, so the first row is taken as the top
    // folder.
    parentMap.put(top.getId(), top);

    // From the top down, the folks get moved to their hashMap bins.
    // By the time you are reading the last row, its parent has already
    // been identified.
    for (int i=1; i<list.size(); i++)
    {
      info = (StaffInfo)list.get(i);
      // Rows are sorted by distance from the root, so a parent always comes before its children.
      // For example, the root is at distance 0, its children at 1 and grandchildren at 2. A row
      // whose parent was not found is left unattached but still registered.
      parentInfo = (StaffInfoFolder)parentMap.get(info.getParentId());

      if (parentInfo != null)
      {
        parentInfo.addChild(info);
      }

      parentMap.put(info.getId(), info);
    }

    return top;
  }

  ///////////////////////////////////////////////////////////////////////////
  //  Inner classes
  ///////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////
  // LoadByCourseIdQuery class
  ////////////////////////////////////////////////////////////////////
  private class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Columns kept for a light load, when heavy is false.
     */
    String[] _fields = { "Id", "Title", "SirTitle", "FamilyName", "GivenName",
        "IsFolder", "ParentId", "IsAvailable", "Position"};

    Id _courseId = null;
    boolean _heavy;
    DbBbObjectMap _map;

    public LoadByCourseIdQuery(Id courseId)
    {
      this(courseId, false);
    }
    
    public LoadByCourseIdQuery(Id courseId, boolean heavy)
    {
      _courseId = courseId;
      _heavy = heavy;
      // Heavy uses the full map; otherwise the map is filtered to _fields.
      if(_heavy)
        _map = StaffInfoDbMap.MAP;
      else
        _map = new FilteredDbObjectMap(StaffInfoDbMap.MAP,_fields);
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new  DbBbObjectMapUnmarshaller(_map, "si");
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // temporary sql string to hold various parts of the completed query
      StringBuffer sql= new StringBuffer();

      // SELECT...
      sql.append("SELECT ").append(_map.getSelectColumnListSql("si"));

      // ...and the all important 'distance'
      sql.append(", xsi.distance, si.position position_1");

      // FROM...
      sql.append(" FROM ").append(_map.getTableName()).append(" si,");
      // si2 is the course's root entry, the one with no parent. x_staffinformation pairs that root
      // with each descendant si, together with their distance.
      sql.append("      ").append(_map.getTableName()).append(" si2,");
      sql.append("      x_staffinformation xsi");

      // WHERE...
      sql.append(" WHERE si2.crsmain_pk1 = ?");
      sql.append("       AND si2.parent_pk1 IS NULL");
      sql.append("       AND xsi.ancestor_pk1 = si2.pk1");
      sql.append("       AND xsi.descendant_pk1 = si.pk1");
      sql.append(" ");

      // UNION ALL
      sql.append("UNION ALL");
      // The second branch adds the root itself at distance 0, so it sorts first; buildTree depends
      // on this.
      sql.append(" ");

      //SELECT 2...
      sql.append("SELECT ").append(_map.getSelectColumnListSql("si"));

      // ...and the all important 'distance'
      sql.append(", 0, si.position");

      // FROM...
      sql.append(" FROM ").append(_map.getTableName()).append(" si");

      //  WHERE...
      sql.append(" WHERE si.crsmain_pk1 = ?");
      // Result columns of a UNION take their names from the first SELECT, so the ordering uses
      // distance and the alias position_1. Sorting by distance puts parents before children, and
      // position orders siblings.
      sql.append("       AND si.parent_pk1 IS NULL");

      // ORDER BY...
      sql.append(" ORDER BY distance, position_1");

      //  - Validate all Ids in the object are SET
      _courseId.assertIsSet();

      //  - Create the statement
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      //  - Add the id to the query
      Bb5Util.setId(stmt, 1, _courseId);
      // The same course id fills both placeholders, one for each branch of the UNION.
      Bb5Util.setId(stmt, 2, _courseId);

      return stmt;
    }
  }

  ////////////////////////////////////////////////////////////////////
  // LookupTopFolderIdQuery class
  ////////////////////////////////////////////////////////////////////


  /**
   * Query that returns the Id of the top folder for the course, i.e. the
   * staff information entry of the course that has no parent.
   */
  private class LookupTopFolderIdQuery extends SelectQuery
  {
    Id _courseId = null;

    public LookupTopFolderIdQuery(Id courseId)
    {
      _courseId = courseId;
    }

    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      // Column 1 is unmarshalled as a StaffInfoFolder Id.
      addResult(Bb5Util.unmarshallId(rst, 1, StaffInfoFolder.DATA_TYPE, _container));
    }

    protected Statement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
    {
      // temporary sql string to hold various parts of the completed query
      StringBuffer sql= new StringBuffer();

      // SELECT...
      sql.append("SELECT pk1");

      // FROM...
      sql.append(" FROM ").append(StaffInfoDbMap.MAP.getTableName());

      // WHERE...
      sql.append(" WHERE crsmain_pk1 = ?");
      // The top folder is the course's entry with no parent.
      sql.append("       AND parent_pk1 IS NULL");

      //  - Validate all Ids in the object are SET
      _courseId.assertIsSet();

      //  - Create the statement
      PreparedStatement stmt = con.prepareStatement(sql.toString());

      //  - Add the id to the query
      Bb5Util.setId(stmt, 1, _courseId);

      return stmt;
    }
  }
}
