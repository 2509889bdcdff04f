/*
 * Loads data_source rows by batch uid, or all of them, and counts the admin rows that point at one
 * data source through data_src_pk1. getDbTableName maps each admin data type to the core table
 * that stores it; the count methods and DataSourceDbPersister both rely on that mapping. A count
 * first loads the DataSource for its id, then runs a plain JDBC count on a connection that is
 * released in a finally block. Every public method except loadByBatchUid checks API licensing
 * before it touches the database.
 */
package blackboard.admin.persist.datasource.impl;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.data.course.CourseSite;
import blackboard.admin.data.course.Enrollment;
import blackboard.admin.data.course.Organization;
import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.data.datasource.DataSource;
import blackboard.admin.data.datasource.DataSourceObjectCount;
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.impl.mapping.DataSourceDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.RuntimeBbServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Administration DataSourceDbLoader class loads data from the 
 * 'data_source' table based on a given batch uid, and counts the admin 
 * objects belonging to a data source.
 *
 */
public class DataSourceDbLoader extends AdminNewBaseDbLoader
  implements DataSourceLoader
{
  private static final String GROUP = "course_main";
  private static final String MEMBERSHIP = "course_users";
  private static final String PERSON = "users";
  private static final String COURSE_CATEGORIES = "gateway_categories";
  private static final String ORGANIZATION_CATEGORIES = "community_categories";
  private static final String COURSE_CATEGORY_MEMBERSHIP = "gateway_course_categories";
  private static final String ORGANIZATION_CATEGORY_MEMBERSHIP = "community_course_categories";
  private static final String PORTAL_ROLE_MEMBERSHIP = "user_roles";
  
  private static final String PURGE_GROUP = "crsmain";
  private static final String PURGE_MEMBERSHIP = "crsusrs";
  private static final String PURGE_PERSON = "users";
  private static final String PURGE_COURSE_CATEGORIES = "gatewaycat";
  private static final String PURGE_ORGANIZATION_CATEGORIES = "comcat";
  private static final String PURGE_COURSE_CATEGORIES_MEMBERSHIP = "gwcrscat";
  private static final String PURGE_ORGANIZATION_CATEGORIES_MEMBERSHIP = "comcrscat";
  private static final String PURGE_PORTAL_ROLE_MEMBERSHIP = "userroles";
  
  /* (non-Javadoc)
   * @see blackboard.persist.Loader#init(blackboard.persist.BbPersistenceManager, blackboard.base.AppVersion)
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    try
    {
      // If the superclass init throws RuntimeBbServiceException, the exception is swallowed only
      // when the inherited _lMgr reports integration.apis as licensed; otherwise it is rethrown.
      super.init(pm, appVersion);
    }
    catch(RuntimeBbServiceException exc)
    {
      //thrown if we are not licensed
      // this is hack to work around the integapi patch, 
      // we don't acutally need to license for this one 
      // but with which we need access to CSV data import
      if(!_lMgr.isLicensed("integration.apis"))
        throw exc;
    }
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourceLoader#loadByBatchUid(java.lang.String)
   */
  public DataSource loadByBatchUid(String batchUid)
    throws PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DataSourceDbMap.MAP);
    // Filters on the mapped BatchUid property, so the match is on the data source's batch uid and
    // not on its pk1.
    query.addWhere("BatchUid", batchUid);
    return (DataSource)super.loadObject(query, null);
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourceLoader#loadAll()
   */
  public BbList loadAll()
    throws PersistenceException
  {
    super.checkApiLicensing();
    
    SimpleSelectQuery query = new SimpleSelectQuery(DataSourceDbMap.MAP);    
    return (BbList)super.loadList(query, null);
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourceLoader#loadAdminObjectCount(java.lang.String, blackboard.persist.DataType, blackboard.admin.data.IAdminObject.RowStatus)
   */
  public DataSourceObjectCount loadAdminObjectCount(String dataSourceBatchUid, 
      DataType dataType, IAdminObject.RowStatus status)
    throws PersistenceException, KeyNotFoundException
  {
    super.checkApiLicensing();
    
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rst = null;
    BbList temp = null;
    
    // Resolved before any connection is taken, so an unrecognized data type throws
    // KeyNotFoundException without opening database resources.
    String tableName = getDbTableName(dataType);
    DataSource ds = loadByBatchUid(dataSourceBatchUid);
    
    // The table name is concatenated into the SQL, but it can only be one of the fixed table
    // constants that getDbTableName returns.
    String query = "select count(pk1) from " + tableName 
      + " where data_src_pk1 = ? ";
    // The row_status filter and its second bind parameter are added together, so the parameter
    // indexes match the SQL in both cases.
    if(status != null)
      query = query + "and row_status = ?";
    
    DataSourceObjectCount dCount;
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = con.prepareStatement(query);
      Bb5Util.setId(stmt, 1, ds.getId());
      if(status != null)
      {                   
        // Uses the DataSourceDbMap RowStatus mapping to turn the RowStatus object into its stored
        // column value.
        DbMapping map = DataSourceDbMap.MAP.getMapping("RowStatus");
        map.marshall(_pm.getContainer(), stmt, 2, status);
      }
      rst = stmt.executeQuery();
      // The table name is stored with the count, so callers can tell which table each figure came
      // from.
      dCount = unmarshall(rst, tableName);
    }
    catch(SQLException sqe)
    {
      throw new PersistenceException(sqe);
    }
    catch(ConnectionNotAvailableException cna)
    {
      throw new PersistenceException(cna);
    }
    finally
    {
      // Closes the result set, then the statement, then releases the connection, even when the
      // query throws.
      DbUtil.closeResultSet(rst);
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
    
    return dCount;
  }
  
  protected static String getDbTableName(DataType dataType)
    throws KeyNotFoundException
  {
    // Several data types share a table. CourseSite and Organization both map to course_main, and
    // three membership types map to course_users. A count query filters only on data source and
    // status, so it counts both kinds of rows in a shared table.
    if(dataType.equals(CourseSite.DATA_TYPE))
    {
      return GROUP;
    }
    else if(dataType.equals(Organization.DATA_TYPE))
    {
      return GROUP;
    }
    else if(dataType.equals(OrganizationMembership.DATA_TYPE))
    {
      return MEMBERSHIP;
    }
    else if(dataType.equals(Enrollment.DATA_TYPE))
    {
      return MEMBERSHIP;
    }
    else if(dataType.equals(StaffAssignment.DATA_TYPE))
    {
      return MEMBERSHIP;
    }
    else if(dataType.equals(Person.DATA_TYPE))
    {
      return PERSON;
    }
    else if(dataType.equals(CourseCategory.DATA_TYPE))
    {
      return COURSE_CATEGORIES;
    }
    else if(dataType.equals(OrganizationCategory.DATA_TYPE))
    {
      return ORGANIZATION_CATEGORIES;
    }
    else if(dataType.equals(CourseCategoryMembership.DATA_TYPE))
    {
      return COURSE_CATEGORY_MEMBERSHIP;
    }
    else if(dataType.equals(OrganizationCategoryMembership.DATA_TYPE))
    {
      return ORGANIZATION_CATEGORY_MEMBERSHIP;
    }
    else if(dataType.equals(PortalRoleMembership.DATA_TYPE))
    {
      return PORTAL_ROLE_MEMBERSHIP;
    }
    else
    {
      throw new KeyNotFoundException("Data type not recognized");
    }
  }

  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourceLoader#loadAllAdminObjectCounts(java.lang.String, blackboard.admin.data.IAdminObject.RowStatus)
   */
  public BbList loadAllAdminObjectCounts(String dataSourceBatchUid, 
      IAdminObject.RowStatus status)
    throws PersistenceException, KeyNotFoundException
  {
    super.checkApiLicensing();
    
    // Organization, OrganizationMembership and StaffAssignment are not listed, but their rows sit
    // in course_main and course_users. Those tables are already counted through CourseSite and
    // Enrollment.
    DataType[] objectTypeList = new DataType[]
     { CourseSite.DATA_TYPE, Enrollment.DATA_TYPE, CourseCategory.DATA_TYPE,
       CourseCategoryMembership.DATA_TYPE, OrganizationCategory.DATA_TYPE,
       OrganizationCategoryMembership.DATA_TYPE, Person.DATA_TYPE, PortalRoleMembership.DATA_TYPE };
    
    BbList list = new BbList();
    
    for(int cnt = 0; cnt < objectTypeList.length; cnt++)
    {
      // Each call reloads the data source and opens its own connection, so eight types mean eight
      // separate count queries.
      list.add(loadAdminObjectCount(dataSourceBatchUid, objectTypeList[cnt], status));
    }
    return list;
  }
        
  private DataSourceObjectCount unmarshall(ResultSet rst, String tableName)
    throws SQLException
  {
    DataSourceObjectCount dCount = new DataSourceObjectCount();
    
    // A count query yields one row. If no row is read, the object is returned with no count or
    // table set.
    if(rst.next()) 
    {
      dCount.setObjectCount(rst.getLong(1));
      dCount.setObjectDataTable(tableName);
    }
    
    return dCount;
  }

}
