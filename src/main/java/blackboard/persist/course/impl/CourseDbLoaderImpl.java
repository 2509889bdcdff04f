/*
 * Loads Course objects from the course table through select queries, each an inner class that
 * builds its own SQL and binds its own parameters, while a DbBbObjectMapUnmarshaller turns each
 * result row into a Course. The public load methods come in overload chains that default the
 * connection to null and the heavy flag to false, then pass a query to loadObject or loadList
 * inherited from NewBaseDbLoader. A heavy load runs a query that also joins the button style and
 * cartridge tables as nested mappings. It then calls fillInTheRest, which fetches the
 * classification and registry through other loaders on the same connection. Most queries keep only
 * rows with row_status 0, and the search query assembles its WHERE clause from optional criteria
 * whose order fixes the parameter positions.
 */
package blackboard.persist.course.impl;

import blackboard.base.BbEnum;
import blackboard.base.BbList;
import blackboard.data.course.Classification;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.registry.Registry;
import blackboard.db.DbUtil;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.ClassificationDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DbBbObjectMapUnmarshaller;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.persist.registry.CourseRegistryEntryDbLoader;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.LocalizationUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Iterator;

public class CourseDbLoaderImpl extends NewBaseDbLoader implements CourseDbLoader
{

  /**
   * Load by primary key.
   * Returns light object.
   *
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final Course loadById(Id id)
          throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection, which is passed unchanged down to the base class
    // loadObject; the two-argument form then picks the light load.
    return loadById(id, null);
  }


  /**
   * Load by primary key.
   * Returns light object.
   *
   * @param id
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final Course loadById(Id id, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    // Light by default: only the course row is read, and the button style, cartridge,
    // classification and registry are left unfilled.
    return loadById(id, con, false);
  }


  /**
   * Load by primary key.
   * Returns heavy object if bHeavy is set, light object otherwise.
   *
   * @param id
   * @param con
   * @param bHeavy
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final Course loadById(Id id, Connection con, boolean bHeavy)
          throws KeyNotFoundException, PersistenceException
  {
    // Heavy branch: one joined query fills ButtonStyle and Cartridge. fillInTheRest then makes a
    // registry load, plus a classification load when the course's classification id is set, all on
    // the same connection.
    if (bHeavy)
    {
      HeavyLoadByIdQuery query = new HeavyLoadByIdQuery(id);
      Course course = (Course) super.loadObject(query, con);
      return fillInTheRest(course, con);
    }
    else
    {
      // Light branch: a generic select over the course map's columns, keyed by the mapped Id field
      // and limited to RowStatus 0.
      SimpleSelectQuery query = new SimpleSelectQuery(CourseDbMap.MAP);
      query.addWhere("Id", id);
      query.addWhere("RowStatus", new Integer(0));
      return (Course) super.loadObject(query, con);
    }
  }

  
  /**
   * Load by course id
   *
   * @param courseId
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Course loadByCourseId(String courseId)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, null);
  }


  /**
   * Load by course id
   *
   * @param courseId
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Course loadByCourseId(String courseId, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByCourseId(courseId, con, false);
  }


  /**
   * Load by course id
   *
   * @param courseId
   * @param con
   * @param bHeavy
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Course loadByCourseId(String courseId, Connection con, boolean bHeavy)
          throws KeyNotFoundException, PersistenceException
  {
    // Both branches lowercase courseId and compare it with lower_course_id, so the caller's casing
    // does not need to match; a null courseId fails with NullPointerException while the statement
    // is prepared.
    if (bHeavy)
    {
      HeavyLoadByCourseIdQuery query = new HeavyLoadByCourseIdQuery(courseId);
      Course course = (Course) super.loadObject(query, con);
      return fillInTheRest(course, con);
    }
    else
    {
      LoadByCourseIdQuery query = new LoadByCourseIdQuery(courseId);
      return (Course) super.loadObject(query, con);
    }
  }


  /**
   * Load all by user id.
   * 
   * @param userId
   * @return 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserId(Id userId)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, null);
  }


  /**
   * Load all by user id.
   * 
   * @param userId
   * @param con
   * @return 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserId(Id userId, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByUserId(userId, con, false);
  }


  /**
   * Load all by user id.
   * 
   * @param userId
   * @param con
   * @param bHeavy
   * @return 
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserId(Id userId, Connection con, boolean bHeavy)
          throws KeyNotFoundException, PersistenceException
  {
    // Returns the user's courses found through course membership rows, with row status 0 required
    // on both the course and the membership, sorted by course_name; the heavy form then fills in
    // each course in turn.
    if (bHeavy)
    {
      HeavyLoadByUserIdQuery query = new HeavyLoadByUserIdQuery(userId);
      BbList list = (BbList) super.loadList(query, con);
      // The list returned is the same list object that loadList produced, with each Course in it
      // completed in place.
      return fillInTheRest(list, con);
    }
    else
    {
      LoadByUserIdQuery query = new LoadByUserIdQuery(userId);
      return (BbList) super.loadList(query, con);
    }
  }

  /**
   * Load all by user id and role
   * @param userId
   * @param role
   * @return BbList
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserIdAndCourseMembershipRole(Id userId, CourseMembership.Role role)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByUserIdAndCourseMembershipRole(userId, role, (Connection) null);
  }

  /**
   * Load by userId and role with specific Connection
   *
   * @param userId
   * @param role
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserIdAndCourseMembershipRole(Id userId, CourseMembership.Role role, Connection connection)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByUserIdAndCourseMembershipRole(userId, role, connection, false);
  }

  /**
   * Returns light/heavy object user ID and role
   * @param userId
   * @param role
   * @param connection
   * @param bHeavy
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public final BbList loadByUserIdAndCourseMembershipRole(Id userId, CourseMembership.Role role, Connection connection, boolean bHeavy)
          throws KeyNotFoundException, PersistenceException
  {
    // Same membership join as loadByUserId, with the membership role added as a second bound
    // condition.
    if (bHeavy)
    {
      HeavyLoadByUserIdAndCourseMembershipRoleQuery query = new HeavyLoadByUserIdAndCourseMembershipRoleQuery(userId, role);
      BbList list = (BbList) super.loadList(query, connection);
      return fillInTheRest(list, connection);
    }
    else
    {
      LoadByUserIdAndCourseMembershipRoleQuery query = new LoadByUserIdAndCourseMembershipRoleQuery(userId, role);
      return (BbList) super.loadList(query, connection);
    }
  }

  

  public Course loadByBatchUid(String batchUid)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByBatchUid(batchUid, null);
  }


  public Course loadByBatchUid(String batchUid, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByBatchUid(batchUid, con, false);
  }


  public Course loadByBatchUid(String batchUid, Connection con, boolean bHeavy)
          throws KeyNotFoundException, PersistenceException
  {
    // Heavy branch matches batch_uid among rows with row_status 0, using the same outer joins as
    // the other heavy queries.
    if (bHeavy)
    {
      HeavyLoadByBatchUidQuery query = new HeavyLoadByBatchUidQuery(batchUid);
      Course course = (Course) super.loadObject(query, con);
      return fillInTheRest(course, con);
    }
    else
    {
      SimpleSelectQuery query = new SimpleSelectQuery(CourseDbMap.MAP);
      // The batch uid is compared exactly as given, with no change of case, unlike the course id
      // lookups.
      query.addWhere("BatchUid", batchUid);
      return (Course) super.loadObject(query, con);
    }
  }

  public BbList loadByDataSourceBatchUid(String dsBatchUid)
          throws KeyNotFoundException, PersistenceException
  {
    return loadByDataSourceBatchUid(dsBatchUid, null);
  }


  public BbList loadByDataSourceBatchUid(String dsBatchUid, Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    // Light only: courses are matched through their data source's batch uid, not their own.
    LoadByDataSourceBatchUidQuery query = new LoadByDataSourceBatchUidQuery(dsBatchUid);
    return (BbList) super.loadList(query, con);
  }
  
  
  /**
   * Load all courses.
   * 
   * Returns light objects.
   */

  public BbList loadAllCourses()
  	throws KeyNotFoundException, PersistenceException
    {
    	return loadAllCourses(null);
    }


  /**
   * Load all courses.
   * 
   * Returns light objects.
   */

  public BbList loadAllCourses(Connection con)
  	throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseDbMap.MAP);
    // Only course rows with row status 0 are returned; the base SimpleSelectQuery builds the
    // statement from the map.
    query.addWhere("RowStatus", new Integer(0));
    return (BbList) super.loadList(query, con);
  }

  /**
   * Load all courses for a specified service level.
   *
   * Returns light objects.
   */

  public BbList loadAllByServiceLevel(Course.ServiceLevel sLevel)
  	throws KeyNotFoundException, PersistenceException
    {
    	return loadAllByServiceLevel(sLevel, null);
    }


  /**
   * Load all courses for a specified service level.
   *
   * Returns light objects.
   */

  public BbList loadAllByServiceLevel(Course.ServiceLevel sLevel, Connection con)
  	throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(CourseDbMap.MAP);
    // ServiceLevelType is bound through the course map's mapping, so the enum's conversion to a
    // column value happens there and not in this class.
    query.addWhere("ServiceLevelType", sLevel);
    query.addWhere("RowStatus", new Integer(0));
    return (BbList) super.loadList(query, con);
  }



  //---------- private: fill in the rest for heavy loads


  /**
   * Load the rest of a course.
   * @param course
   */
  private Course fillInTheRest(Course course, Connection con)
     throws KeyNotFoundException, PersistenceException
  {
    // Classification
    Classification clf = null;
    // The classification is looked up only when the course carries a set classification id;
    // otherwise null is passed to setClassification below.
    if (course.getClassificationId().isSet())
    {
      ClassificationDbLoader clLoader = (ClassificationDbLoader)getLoader("ClassificationDbLoader");
      clf = clLoader.loadById(course.getClassificationId(), con);
    }

    // registry
    Registry registry = null;
    // The registry is loaded for every course, keyed by the course's own Id, whether or not a
    // classification was found.
    CourseRegistryEntryDbLoader rLoader = (CourseRegistryEntryDbLoader)getLoader("CourseRegistryEntryDbLoader");
    registry = rLoader.loadRegistryByCourseId(course.getId(), con);

    // set on course and return
    course.setClassification(clf);
    course.setRegistry(registry);
    return course;
  }


  /**
   * Load the rest of a list of courses.
   * @param list
   */
  private BbList fillInTheRest(BbList list, Connection con)
     throws KeyNotFoundException, PersistenceException
  {
    // Each course costs its own registry load (and classification load when set), so for lists the
    // work grows linearly with list size; an element that is not a Course fails on the cast.
    Iterator iterator = list.iterator();
    while (iterator.hasNext())
    {
      fillInTheRest((Course)iterator.next(), con);
    }
    return list;
  }


  //------------------------------------------------------------
  // SEARCH AND FILTER CRITERIA --------------------------------
  //------------------------------------------------------------
  
  /**
   * Load by search criteria and filter criteria. This  
   * override implies light loading.
   * @param serviceLevel
   * @param searchBy
   * @param filterBy
   * @param searchPhrase
   * @param userId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public BbList loadBySearchAndFilterCriteria(Course.ServiceLevel serviceLevel, SearchCriteria searchBy, 
                      FilterCriteria filterBy, String searchPhrase, Id userId) 
                      throws KeyNotFoundException,PersistenceException
  {
    // Light loading only; there is no heavy flag on this chain, and the null connection is handed
    // to the base loader.
    return loadBySearchAndFilterCriteria(serviceLevel, searchBy, filterBy,  searchPhrase, userId, (Connection)null);
  }

  public BbList loadBySearchAndFilterCriteria(Course.ServiceLevel serviceLevel, SearchCriteria searchBy, 
                       FilterCriteria filterBy, String searchPhrase, Id userId, Connection con) 
                       throws KeyNotFoundException,PersistenceException
   {
     // The query object keeps the criteria and builds its SQL only when the base class asks for
     // the statement.
     LoadBySearchCritQuery query = new LoadBySearchCritQuery(serviceLevel, searchBy, filterBy, searchPhrase, userId);
     return (BbList) super.loadList(query, con);
  }

  public BbList loadTemplates()
          throws KeyNotFoundException, PersistenceException
  {
    return loadTemplates(null);
  }

  public BbList loadTemplates(Connection con)
          throws KeyNotFoundException, PersistenceException
  {
    // Returns courses flagged as templates through their registry entries; see LoadTemplatesQuery.
    LoadTemplatesQuery query = new LoadTemplatesQuery();
    return (BbList) super.loadList(query, con);
  }

  //------------------------------------------------------------
  // QUERIES: heavy load by id
  //------------------------------------------------------------

  public class HeavyLoadByIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Key matched against cm.pk1; it is checked and bound in prepareStatement, not in the
     * constructor.
     */
    Id _id = null;

    public HeavyLoadByIdQuery(Id id) { _id = id; }

    protected DbUnmarshaller createUnmarshaller()
    {
      // Course columns are read under alias cm, and the nested ButtonStyle and Cartridge
      // properties come from columns under aliases bs and cr. These aliases must match those used
      // in the SELECT list and FROM clause below.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
      um.addNestedMapping("ButtonStyle", ButtonStyleDbMap.MAP, "bs");
      um.addNestedMapping("Cartridge", CartridgeDbMap.MAP, "cr");
      return um;
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL server and MySQL need ANSI joins
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).append(",");
      sql.append("       ").append(ButtonStyleDbMap.MAP.getSelectColumnListSql("bs")).append(",");
      sql.append("       ").append(CartridgeDbMap.MAP.getSelectColumnListSql("cr"));

      // Both branches are outer joins. The ANSI LEFT JOIN used for SQL Server and MySQL and the (+) form
      // used otherwise both keep a course whose button style or cartridge key has no match, and
      // the nested columns then come back null.
      if (getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
      	// ANSI form: both tables are joined by LEFT JOIN on the course's foreign key columns, and
      	// the key and row status conditions follow in WHERE.
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      	sql.append("      LEFT JOIN ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs ON cm.buttonstyles_pk1 = bs.pk1");
      	sql.append("      LEFT JOIN ").append(CartridgeDbMap.MAP.getTableName()).append(" cr ON cm.cartridge_pk1 = cr.pk1");

      	sql.append(" WHERE cm.pk1 = ?");
      	sql.append("       AND cm.row_status = 0");
      }
    
    
      // Oracle otherwise
      else
      {
      	// Comma-join form: the (+) markers in the WHERE conditions below turn the bs and cr joins
      	// into outer joins.
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      	sql.append("      ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs,");
      	sql.append("      ").append(CartridgeDbMap.MAP.getTableName()).append(" cr");

      	sql.append(" WHERE cm.pk1 = ?");
      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cm.buttonstyles_pk1 = bs.pk1 (+)");
      	sql.append("       AND cm.cartridge_pk1 = cr.pk1 (+)");
      }

      // assertIsSet is called after the SQL text is built but before any statement is created or
      // parameter bound.
      _id.assertIsSet();
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Binds the Id to the single placeholder, cm.pk1 = ?, at position 1 in either dialect.
      Bb5Util.setId(stmt, 1, _id);
      return stmt;
    }

  }


  //------------------------------------------------------------
  // QUERIES: light load by course id
  //------------------------------------------------------------
  public class LoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    /**
     * Course id as passed in; it is lowercased only when bound.
     */
    String _courseId = null;

    public LoadByCourseIdQuery(String courseId) { _courseId = courseId; }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm"));
      sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      // lower_course_id is compared with the lowercased argument, so "ABC101" and "abc101" bind
      // the same value.
      sql.append(" WHERE cm.lower_course_id = ?");
      sql.append("       AND cm.row_status = 0");
  
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // String.toLowerCase here uses the default locale, whereas the search query lowercases
      // through LocalizationUtil.
      DbUtil.setString(stmt, 1, _courseId.toLowerCase());
      return stmt;
    }
  }


  //------------------------------------------------------------
  // QUERIES: heavy load by course id
  //------------------------------------------------------------
  public class HeavyLoadByCourseIdQuery extends UnmarshallSelectQuery
  {
    String _courseId = null;

    public HeavyLoadByCourseIdQuery(String courseId) { _courseId = courseId; }

    protected DbUnmarshaller createUnmarshaller()
    {
      // Same nested mappings and aliases as HeavyLoadByIdQuery; the SELECT list below must keep
      // the cm, bs and cr prefixes.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
      um.addNestedMapping("ButtonStyle", ButtonStyleDbMap.MAP, "bs");
      um.addNestedMapping("Cartridge", CartridgeDbMap.MAP, "cr");
      return um;
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL server and MySQL need ANSI joins
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).append(",");
      sql.append("       ").append(ButtonStyleDbMap.MAP.getSelectColumnListSql("bs")).append(",");
      sql.append("       ").append(CartridgeDbMap.MAP.getSelectColumnListSql("cr"));

      // Same dialect split as HeavyLoadByIdQuery: both forms are outer joins, so a course with no
      // button style or cartridge row still comes back, with null nested columns.
      if (getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      	sql.append("      LEFT JOIN ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs ON cm.buttonstyles_pk1 = bs.pk1");
      	sql.append("      LEFT JOIN ").append(CartridgeDbMap.MAP.getTableName()).append(" cr ON cm.cartridge_pk1 = cr.pk1");

      	sql.append(" WHERE cm.lower_course_id = ?");
      	sql.append("       AND cm.row_status = 0");
      }
    
    
      // Oracle otherwise
      else
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      	sql.append("      ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs,");
      	sql.append("      ").append(CartridgeDbMap.MAP.getTableName()).append(" cr");

      	sql.append(" WHERE cm.lower_course_id = ?");
      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cm.buttonstyles_pk1 = bs.pk1 (+)");
      	sql.append("       AND cm.cartridge_pk1 = cr.pk1 (+)");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The single placeholder is the lowercased course id, in the same position in both branches.
      DbUtil.setString(stmt, 1, _courseId.toLowerCase());
      return stmt;
    }
  }


  //------------------------------------------------------------
  // QUERIES: light load by user id and membership role
  //------------------------------------------------------------

  public class LoadByUserIdAndCourseMembershipRoleQuery extends UnmarshallSelectQuery
  {
    Id _userId = null;
    /**
     * Role of the membership to match; it is bound through the membership map, not as a raw
     * string.
     */
    CourseMembership.Role _role = null;

    public LoadByUserIdAndCourseMembershipRoleQuery(Id userId, CourseMembership.Role role) {
      _userId = userId;
      _role = role;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
    }

    protected Statement prepareStatement(Connection con)
  		 throws PersistenceException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm"));
      sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      // Comma join of courses with memberships under alias cu; the join condition is
      // cu.crsmain_pk1 = cm.pk1 in the WHERE clause.
      sql.append("      ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu");
      sql.append(" WHERE cu.users_pk1 = ?");
      sql.append("       AND cu.crsmain_pk1 = cm.pk1");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cu.role = ?");
      sql.append("       AND cu.row_status = 0");
      sql.append(" ORDER BY cm.course_name");

      // The user id is checked after the SQL is built and before the statement is prepared.
      _userId.assertIsSet();


      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _userId);
      // The role is bound at position 2 through the membership map's Role mapping, using this
      // query's container, so it takes the same stored form the mapping uses for the role column.
      CourseMembershipDbMap.MAP.getMapping("Role").marshall(this.getContainer(), stmt, 2, _role);
      return stmt;
    }
  }



  //------------------------------------------------------------
  // QUERIES: heavy load by user id and membership  role
  //------------------------------------------------------------

  public class HeavyLoadByUserIdAndCourseMembershipRoleQuery extends UnmarshallSelectQuery
  {
    Id _userId = null;
    CourseMembership.Role _role = null;

     public HeavyLoadByUserIdAndCourseMembershipRoleQuery(Id userId, CourseMembership.Role role) {
      _userId = userId;
      _role = role;
    }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
      um.addNestedMapping("ButtonStyle", ButtonStyleDbMap.MAP, "bs");
      um.addNestedMapping("Cartridge", CartridgeDbMap.MAP, "cr");
      return um;
    }

    protected Statement prepareStatement(Connection con)
  		 throws PersistenceException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL server and MySQL need ANSI joins
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).append(",");
      sql.append("       ").append(ButtonStyleDbMap.MAP.getSelectColumnListSql("bs")).append(",");
      sql.append("       ").append(CartridgeDbMap.MAP.getSelectColumnListSql("cr"));

      // The membership join is inner in both dialects (JOIN here, plain equality in the other
      // branch), so only courses with a matching membership appear, while bs and cr stay outer
      // joins.
      if (getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      	sql.append("      JOIN ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu ON cm.pk1 = cu.crsmain_pk1");
      	sql.append("      LEFT JOIN ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs ON cm.buttonstyles_pk1 = bs.pk1");
      	sql.append("      LEFT JOIN ").append(CartridgeDbMap.MAP.getTableName()).append(" cr ON cm.cartridge_pk1 = cr.pk1");
      	sql.append(" WHERE cu.users_pk1 = ?");
      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cu.row_status = 0");
        // Placeholder order is users_pk1 first and role second in both branches, matching binding
        // positions 1 and 2 below.
        sql.append("       AND cu.role = ?");  
      }

      // Oracle otherwise
      else
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      	sql.append("      ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu,");
      	sql.append("      ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs,");
      	sql.append("      ").append(CartridgeDbMap.MAP.getTableName()).append(" cr");

      	sql.append(" WHERE cu.users_pk1 = ?");
      	sql.append("       AND cu.crsmain_pk1 = cm.pk1");
      	sql.append("       AND cm.buttonstyles_pk1 = bs.pk1 (+)");
      	sql.append("       AND cm.cartridge_pk1 = cr.pk1 (+)");

      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cu.row_status = 0");
        sql.append("       AND cu.role = ?");
      }
  
      // ORDER BY is added after either branch, so both dialects return courses sorted by
      // course_name.
      sql.append(" ORDER BY cm.course_name");


      _userId.assertIsSet();


      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _userId);
      // Same Role mapping and position as the light role query.
      CourseMembershipDbMap.MAP.getMapping("Role").marshall(this.getContainer(), stmt, 2, _role);
      return stmt;
    }

  }


  //------------------------------------------------------------
  // QUERIES: light load by user id
  //------------------------------------------------------------

  public class LoadByUserIdQuery extends UnmarshallSelectQuery
  {
    Id _userId = null;

    public LoadByUserIdQuery(Id userId) { _userId = userId; }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // Light form: only course columns are selected, while the membership table is used just to
      // filter by user.
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm"));
      sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      sql.append("      ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu");
      sql.append(" WHERE cu.users_pk1 = ?");
      sql.append("       AND cu.crsmain_pk1 = cm.pk1");
      sql.append("       AND cm.row_status = 0");
      sql.append("       AND cu.row_status = 0");
      sql.append(" ORDER BY cm.course_name");
  

      // The user id is checked before the statement is prepared; position 1 is its only
      // placeholder.
      _userId.assertIsSet();

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      Bb5Util.setId(stmt, 1, _userId);
      return stmt;
    }

  }


  //------------------------------------------------------------
  // QUERIES: heavy load by user id
  //------------------------------------------------------------

  public class HeavyLoadByUserIdQuery extends UnmarshallSelectQuery
  {
    Id _userId = null;

    public HeavyLoadByUserIdQuery(Id userId) { _userId = userId; }

    protected DbUnmarshaller createUnmarshaller()
    {
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
      um.addNestedMapping("ButtonStyle", ButtonStyleDbMap.MAP, "bs");
      um.addNestedMapping("Cartridge", CartridgeDbMap.MAP, "cr");
      return um;
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL server and MySQL need ANSI joins
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).append(",");
      sql.append("       ").append(ButtonStyleDbMap.MAP.getSelectColumnListSql("bs")).append(",");
      sql.append("       ").append(CartridgeDbMap.MAP.getSelectColumnListSql("cr"));

      // Like the role variant but without the role condition: an inner join to memberships, and
      // outer joins to bs and cr.
      if (getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      	sql.append("      JOIN ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu ON cm.pk1 = cu.crsmain_pk1");
      	sql.append("      LEFT JOIN ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs ON cm.buttonstyles_pk1 = bs.pk1");
      	sql.append("      LEFT JOIN ").append(CartridgeDbMap.MAP.getTableName()).append(" cr ON cm.cartridge_pk1 = cr.pk1");
    	  sql.append(" WHERE cu.users_pk1 = ?");
    	  sql.append("       AND cm.row_status = 0");
    	  sql.append("       AND cu.row_status = 0");
      }

      else
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      	sql.append("      ").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu,");
      	sql.append("      ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs,");
      	sql.append("      ").append(CartridgeDbMap.MAP.getTableName()).append(" cr");

      	sql.append(" WHERE cu.users_pk1 = ?");
      	sql.append("       AND cu.crsmain_pk1 = cm.pk1");
      	sql.append("       AND cm.buttonstyles_pk1 = bs.pk1 (+)");
      	sql.append("       AND cm.cartridge_pk1 = cr.pk1 (+)");

      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cu.row_status = 0");
      }
  
      // Shared ordering for both dialects, after the branch-specific WHERE conditions.
      sql.append(" ORDER BY cm.course_name");

      _userId.assertIsSet();


      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Only one placeholder, users_pk1, so binding is the same for both SQL forms.
      Bb5Util.setId(stmt, 1, _userId);
      return stmt;
    }

  }


  //------------------------------------------------------------
  // QUERIES: heavy load by batch uid
  //------------------------------------------------------------
  public class HeavyLoadByBatchUidQuery extends UnmarshallSelectQuery
  {
    /**
     * Batch uid compared as given with cm.batch_uid.
     */
    String _batchUid = null;

    public HeavyLoadByBatchUidQuery(String batchUid) { _batchUid = batchUid; }

    protected DbUnmarshaller createUnmarshaller()
    {
      // Same nested mappings as the other heavy queries, so the same alias rule applies.
      DbBbObjectMapUnmarshaller um = new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
      um.addNestedMapping("ButtonStyle", ButtonStyleDbMap.MAP, "bs");
      um.addNestedMapping("Cartridge", CartridgeDbMap.MAP, "cr");
      return um;
    }

    protected Statement prepareStatement(Connection con)
     throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      // SQL server and MySQL need ANSI joins
      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).append(",");
      sql.append("       ").append(ButtonStyleDbMap.MAP.getSelectColumnListSql("bs")).append(",");
      sql.append("       ").append(CartridgeDbMap.MAP.getSelectColumnListSql("cr"));

      // Same ANSI and (+) outer-join split as the other heavy queries, keyed here on batch_uid.
      if (getBbDatabase().isSqlServer() || getBbDatabase().isMySql())
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm");
      	sql.append("      LEFT JOIN ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs ON cm.buttonstyles_pk1 = bs.pk1");
      	sql.append("      LEFT JOIN ").append(CartridgeDbMap.MAP.getTableName()).append(" cr ON cm.cartridge_pk1 = cr.pk1");

      	sql.append(" WHERE cm.batch_uid = ?");
      	sql.append("       AND cm.row_status = 0");
      }
    
    
      // Oracle otherwise
      else
      {
      	sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      	sql.append("      ").append(ButtonStyleDbMap.MAP.getTableName()).append(" bs,");
      	sql.append("      ").append(CartridgeDbMap.MAP.getTableName()).append(" cr");

      	sql.append(" WHERE cm.batch_uid = ?");
      	sql.append("       AND cm.row_status = 0");
      	sql.append("       AND cm.buttonstyles_pk1 = bs.pk1 (+)");
      	sql.append("       AND cm.cartridge_pk1 = cr.pk1 (+)");
      }

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Bound through DbUtil.setString at the single placeholder.
      DbUtil.setString(stmt, 1, _batchUid);
      return stmt;
    }
  }


  //------------------------------------------------------------
  // QUERIES: light load by data source batch uid
  //------------------------------------------------------------
  public class LoadByDataSourceBatchUidQuery extends UnmarshallSelectQuery
  {
    /**
     * Batch uid of the data source, not of the course.
     */
    String _dsBatchUid = null;

    public LoadByDataSourceBatchUidQuery(String dsBatchUid) { _dsBatchUid = dsBatchUid; }

    protected DbUnmarshaller createUnmarshaller()
    {
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm"));
      sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      // data_source is named directly rather than through a map, under alias ds; only course
      // columns are selected.
      sql.append("      data_source ds");
      sql.append(" WHERE cm.data_src_pk1 = ds.pk1");
      sql.append("       AND ds.batch_uid = ?");
  

      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // The one placeholder is ds.batch_uid.
      DbUtil.setString(stmt, 1, _dsBatchUid);
      return stmt;
    }

  }




  //------------------------------------------------------------
  // STATIC ENUMERATIONS TYPESAFE FOR QUERY CRITERIA -----------
  //------------------------------------------------------------

  public static final class SearchCriteria extends BbEnum {
    /**
     * Each constant carries an external name; getSql has branches only for COURSE_ID, INSTRUCTOR
     * and TITLE.
     */
    public static final SearchCriteria COURSE_ID    = new SearchCriteria("course_id");
    public static final SearchCriteria INSTRUCTOR   = new SearchCriteria("instructor");
    public static final SearchCriteria TITLE        = new SearchCriteria("title");
    public static final SearchCriteria COURSE_ID_CP = new SearchCriteria("course_id_cp");
    public static final SearchCriteria TITLE_CP     = new SearchCriteria("title_cp");

    private SearchCriteria(String enumFieldName) {
        super(enumFieldName);
    }

    /**
     * The enum class is found by its binary name (outer$inner) through classForName and passed to
     * BbEnum's getValues; the name must be updated if the class or package is renamed.
     */
    public static SearchCriteria[] getValues() {
        return (SearchCriteria[])getValues(classForName("blackboard.persist.course.impl.CourseDbLoaderImpl$SearchCriteria"));
    }

    /**
     * The external string must equal one of the names given to the constructors, such as
     * "course_id"; the method declares IllegalArgumentException.
     */
    public static SearchCriteria fromExternalString(String externalString) throws IllegalArgumentException {
        return (SearchCriteria)fromExternalString(externalString, classForName("blackboard.persist.course.impl.CourseDbLoaderImpl$SearchCriteria"));
    }
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the enum helpers
   * need no throws clause for a class name fixed in code.
   */
  static Class classForName(String className) { 
    try{
      return Class.forName(className); 
    }catch ( ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static final class FilterCriteria extends BbEnum {
    /**
     * Both filters add the same dtcreated condition; they differ only in how far back getSql sets
     * the cutoff date.
     */
    public static final FilterCriteria CREATED_IN_LAST_MONTH   = new FilterCriteria("created_in_last_month");
    public static final FilterCriteria CREATED_IN_LAST_DAY = new FilterCriteria("created_in_last_day");

    private FilterCriteria(String enumFieldName) {
      super(enumFieldName);
    }

    public static FilterCriteria[] getValues() {
      // Same lookup by binary class name as SearchCriteria, with the same rename rule.
      return (FilterCriteria[])getValues(classForName("blackboard.persist.course.impl.CourseDbLoaderImpl$FilterCriteria"));
    }

    public static FilterCriteria fromExternalString(String externalString) throws IllegalArgumentException {
      return (FilterCriteria)fromExternalString(externalString, classForName("blackboard.persist.course.impl.CourseDbLoaderImpl$FilterCriteria"));
    }
  }

  //------------------------------------------------------------
  // SEARCH QUERY FOR SEARCH AND FILTER CRITERIA ---------------
  //------------------------------------------------------------
  
  /**
   * This class handles course searches by search and filter criteria.
   */
  public class LoadBySearchCritQuery extends UnmarshallSelectQuery 
  {

   /**
    * Compared only against COMMUNITY in prepareStatement; any other level binds the same code.
    */
   private Course.ServiceLevel _serviceLevel;
   private FilterCriteria _filterBy;
   private SearchCriteria _searchBy;
   /**
    * Lowercased in the constructor and later overwritten by getSql with its LIKE-wrapped form.
    */
   private String _searchPhrase;
   private Id _userId;
   /**
    * Set only inside getSql, so getSql must run before the date is bound; prepareStatement keeps
    * this order by calling getSql first.
    */
   private Date _filterDate;
   
   /**
    * Base SELECT DISTINCT: when one course matches through several membership rows, DISTINCT
    * collapses the repeated course rows that the joins produce.
    */
   private final String SQL = new StringBuffer().append("SELECT DISTINCT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm")).
                              append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm").toString();
   /**
    * Extra tables for the comma join; their join conditions come later, from
    * INSTRUCTOR_COURSES_ONLY or SEARCH_BY_INSTRUCTOR.
    */
   private final String INSTRUCTOR_FROM = new StringBuffer().append(" ,").append(CourseMembershipDbMap.MAP.getTableName()).append(" cu").
                                      append(" ,").append(UserDbMap.MAP.getTableName()).append(" u").toString();
   private final String WHERE = " WHERE cm.service_level = ?";
   /**
    * Used in place of WHERE when a user id is set: placeholder 1 is the service level and
    * placeholder 2 the user pk, limited to memberships with role P, T or B.
    */
   private final String INSTRUCTOR_COURSES_ONLY = " WHERE cm.pk1 = cu.crsmain_pk1 AND cm.service_level = ? " + 
                                                  "AND cu.users_pk1 = u.pk1 AND (cu.role = 'P' OR cu.role = 'T' OR cu.role = 'B') AND u.pk1= ?";
   private final String SEARCH_BY_COURSE_ID = " AND cm.lower_course_id LIKE ?";
   /**
    * Matches courses that have a role P membership whose user's lowercased user_id is LIKE the
    * wrapped phrase.
    */
   private final String SEARCH_BY_INSTRUCTOR = " AND cm.pk1 = cu.crsmain_pk1 AND " +
                                               "cu.users_pk1 = u.pk1 AND lower(u.user_id) LIKE ? AND cu.role = 'P'";
   private final String SEARCH_BY_TITLE = " AND lower(cm.course_name) LIKE ?";
   private final String CREATED_IN_LAST = " AND cm.dtcreated >= ?";
   /**
    * The ORDER BY column is unqualified, so it resolves against the tables in the FROM clause.
    */
   private final String ORDER_BY_COURSE_ID = " ORDER BY course_id";

   public LoadBySearchCritQuery(Course.ServiceLevel serviceLevel, SearchCriteria searchBy,
                                FilterCriteria filterBy, String searchPhrase, Id userId) 
   {
    _serviceLevel = serviceLevel;
    _filterBy    = filterBy;
    _searchBy = searchBy;
    // The phrase is lowercased once here, and the compared columns are lowercased in SQL
    // (lower_course_id, lower(...)) so that the match ignores case.
    _searchPhrase = LocalizationUtil.toLowerCase(searchPhrase);
    _userId = userId;
   }

   private String getSql()
   {
     StringBuffer sql = new StringBuffer();
     sql.append(SQL);

     // membership and user tables are needed for instructor searches and user-restricted searches
     if ((_searchBy != null && _searchBy.compareTo(SearchCriteria.INSTRUCTOR) == 0) || !_userId.equals(Id.UNSET_ID))
     {
       sql.append(INSTRUCTOR_FROM);
     }

     // The user-restricted WHERE is chosen only for a non-null id that differs from UNSET_ID;
     // either WHERE form puts the service level at placeholder 1.
     if(_userId != null && !_userId.equals(Id.UNSET_ID))
     {
       sql.append(INSTRUCTOR_COURSES_ONLY);
     }
     else
     {
      sql.append(WHERE);
     }

     if(_searchBy != null)
     {
       if(_searchBy.compareTo(SearchCriteria.COURSE_ID) == 0)
       {
         sql.append(SEARCH_BY_COURSE_ID);
         // Worked example: the phrase "Bio" became "bio" in the constructor and is now "%bio%", a
         // contains match; the field itself is replaced, so prepareStatement binds the wrapped
         // value.
         _searchPhrase = new StringBuffer().append("%").append(_searchPhrase.toLowerCase()).append("%").toString();
       }

       else if(_searchBy.compareTo(SearchCriteria.INSTRUCTOR) == 0)
       {
         sql.append(SEARCH_BY_INSTRUCTOR);
         // Same contains wrapping for the instructor user id match; the case was already lowered
         // in the constructor.
         _searchPhrase  = new StringBuffer().append("%").append(_searchPhrase).append("%").toString();
       }

       else if(_searchBy.compareTo(SearchCriteria.TITLE)==0)
       {
         sql.append(SEARCH_BY_TITLE);
         _searchPhrase = new StringBuffer().append("%").append(_searchPhrase).append("%").toString();
       }
     }

     if(_filterBy != null)
     {
       if(_filterBy.compareTo(FilterCriteria.CREATED_IN_LAST_MONTH) == 0)
       {
         // The cutoff is one calendar month before the current time; Calendar.add adjusts the day
         // of month when the earlier month is shorter.
         Calendar cal = Calendar.getInstance();
         cal.add(Calendar.MONTH, -1);
         _filterDate = new Date(cal.getTime().getTime());
       }
       else if(_filterBy.compareTo(FilterCriteria.CREATED_IN_LAST_DAY) == 0)
       {
         Calendar cal = Calendar.getInstance();
         // The cutoff is one calendar day before the current time, keeping the time of day.
         cal.add(Calendar.DATE, -1);
         _filterDate = new Date(cal.getTime().getTime());
       }

       // The dtcreated condition comes after any search condition, which is why its placeholder
       // follows the phrase.
       sql.append(CREATED_IN_LAST);
     }

     sql.append(ORDER_BY_COURSE_ID);

     // Logs the SQL text with its placeholders, not the bound values, at debug level through the
     // platform log service.
     BbServiceManager.getLogService().logDebug(new StringBuffer().append("SQL= ").append(sql.toString()).toString());

     return sql.toString();
   }


   protected DbUnmarshaller createUnmarshaller()
   {
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
   }

   protected Statement prepareStatement(Connection con)
             throws KeyNotFoundException, SQLException
   {
     
    // getSql runs before any binding, because it fills _filterDate and wraps _searchPhrase, and
    // both are bound below.
    PreparedStatement stmt = con.prepareStatement(this.getSql());

    // The service level goes to placeholder 1 in both WHERE forms: "C" for COMMUNITY, "F" for any
    // other level.
    String strSvcLevel = "F";
    if(_serviceLevel.compareTo(Course.ServiceLevel.COMMUNITY) == 0) {
      strSvcLevel = "C";
    }

    // Without a user: position 1 is the service level, 2 the phrase when searching, and the date
    // is at 3 after a phrase or at 2 without one; for example, a title search filtered to the last
    // day binds "F", "%bio%", then the date at 3.
    stmt.setString(1, strSvcLevel);

    // instructor command cases
    if(_userId.isSet()) {
      // With a user: position 1 is the service level, 2 the user pk, 3 the phrase when searching,
      // and the date is at 4 after a phrase or at 3 without one.
      Bb5Util.setId(stmt, 2, _userId);
      // searchBy is optional
      if(_searchBy != null)
        stmt.setString(3, _searchPhrase);

      // filter date is optional
      if(_filterBy != null)
        stmt.setDate(_searchBy != null ? 4 : 3, _filterDate);
    }

    // no userId
    else {
      // searchBy is optional
      if(_searchBy != null)
        stmt.setString(2, _searchPhrase);

      // filter date is optional
      if(_filterBy != null)
        stmt.setDate(_searchBy != null ? 3 : 2, _filterDate);
    }

	  return stmt;
   }

  }

  // template courses
  public class LoadTemplatesQuery extends UnmarshallSelectQuery
  {
    protected DbUnmarshaller createUnmarshaller()
    {
      // Reads the course columns only; the registry table serves just as a filter.
      return new DbBbObjectMapUnmarshaller(CourseDbMap.MAP, "cm");
    }

    protected Statement prepareStatement(Connection con)
  		 throws KeyNotFoundException, SQLException
    {
      StringBuffer sql = new StringBuffer();

      sql.append("SELECT ").append(CourseDbMap.MAP.getSelectColumnListSql("cm"));
      sql.append(" FROM ").append(CourseDbMap.MAP.getTableName()).append(" cm,");
      // course_registry is named directly under alias cr, a different table from the cartridge
      // that uses alias cr in the heavy queries.
      sql.append("      course_registry cr");
      sql.append(" WHERE cm.pk1 = cr.crsmain_pk1");
      sql.append(" AND cm.ROW_STATUS = 0");
      sql.append(" AND cr.ROW_STATUS = 0");
      // Keeps courses whose is_template registry entry has the value Y, with row status 0 on both
      // the course and the registry row.
      sql.append(" AND cr.registry_key = 'is_template'");
      sql.append(" AND cr.registry_value = 'Y'");

      // No placeholders: the prepared statement is returned for the base query class to use.
      return con.prepareStatement(sql.toString());
    }

  }


}
