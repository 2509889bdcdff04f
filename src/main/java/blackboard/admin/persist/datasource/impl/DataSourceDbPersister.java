/*
 * Writes data_source rows and, for one data source, disables or deletes the admin rows that
 * reference it. Create goes through the mapped persister. Modify and remove use direct SQL keyed
 * by batch uid. The disable and purge methods resolve the data source id through DataSourceLoader
 * and pick tables with DataSourceDbLoader.getDbTableName. Most purges run a table-specific stored
 * procedure through AdminDeleteProcedureQuery. Courses and organizations are instead removed one
 * at a time through the course site persister. A separate method empties the snapshot temporary
 * key tables.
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
import blackboard.admin.data.role.PortalRoleMembership;
import blackboard.admin.data.user.Person;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryLoaderDbMap;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryMembershipLoaderDbMap;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryLoaderDbMap;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryMembershipLoaderDbMap;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.CourseSitePersister;
import blackboard.admin.persist.course.impl.mapping.EnrollmentDbMap;
import blackboard.admin.persist.datasource.DataSourceLoader;
import blackboard.admin.persist.datasource.DataSourcePersister;
import blackboard.admin.persist.datasource.impl.mapping.DataSourceDbMap;
import blackboard.admin.persist.role.impl.mapping.PortalRoleMembershipLoaderDbMap;
import blackboard.admin.persist.user.impl.mapping.PersonLoaderDbMap;
import blackboard.admin.snapshot.util.TimeFormat;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.DataType;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.platform.BbServiceManager;
import blackboard.platform.LicenseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Iterator;

/**
 * The Administration DataSourceDbPersister class persists data into the 
 * 'data_source' table and populates the instance variables of a 
 * DataSource object into it's corresponding database columns in an object-
 * relational mapping fashion.
 * 
 */
public class DataSourceDbPersister extends NewBaseDbPersister
implements DataSourcePersister
{
  protected LicenseManager _lMgr;
  
  /* (non-Javadoc)
   * @see blackboard.persist.Persister#init(blackboard.persist.BbPersistenceManager, blackboard.base.AppVersion)
   */
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    super.init(pm, appVersion);
    // The license manager must be set before checkApiLicensing, which uses it.
    _lMgr = BbServiceManager.getLicenseManager();
    // The integration.apis license is asserted once at init, not again per call.
    checkApiLicensing();
  }
  
  protected void checkApiLicensing()
  {
    _lMgr.runtimeAssertIsLicensed("integration.apis");  
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourcePersister#create(blackboard.admin.data.datasource.DataSource)
   */
  public void create(DataSource target)
  throws
    PersistenceException,
    ValidationException
  {
    super.doPersist(DataSourceDbMap.MAP, target, null);
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourcePersister#modify(blackboard.admin.data.datasource.DataSource)
   */
  public void modify(DataSource target)
    throws PersistenceException, ValidationException, KeyNotFoundException
  {
    DataSourceLoader dLoader = (DataSourceLoader)_pm.getLoader("DataSourceLoader");
    // Loads the stored row so that properties the caller left unchanged keep their current values.
    DataSource ds = dLoader.loadByBatchUid(target.getBatchUid());
    
    Connection con = null;
    PreparedStatement stmt = null;
    String query = "update data_source set batch_uid=?, description=? where batch_uid = ?";
    
    // The dirty flag decides whether to rename. If ReplacementBatchUid was never set, the stored
    // batch uid is written back unchanged.
    if(target.getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
    {
      ds.setBatchUid(target.getReplacementBatchUid());
    }
    if(target.getBbAttributes().getBbAttribute("Description").getIsDirty())
    {
      ds.setDescription(target.getDescription());
    }
    else
    {
      // When the description was not changed, the caller's object takes the stored description, so
      // after the call it matches the row.
      target.setDescription(ds.getDescription());
    }
    
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = con.prepareStatement(query);
      stmt.setString(1, ds.getBatchUid());
      stmt.setString(2, ds.getDescription());
      // The WHERE clause uses the target's current batch uid, and the SET clause uses the possibly
      // replaced one. For example, target uid A with replacement B runs set batch_uid='B' where
      // batch_uid='A'.
      stmt.setString(3, target.getBatchUid());
      stmt.executeUpdate();
    }
    catch(Exception sqe)
    {
      // Every failure, checked or runtime, is wrapped as PersistenceException.
      throw new PersistenceException(sqe);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
    
  }
  
  /* (non-Javadoc)
   * @see blackboard.admin.persist.datasource.DataSourcePersister#removeByBatchUid(java.lang.String)
   */
  public void removeByBatchUid(String dataSourceBatchUid)
  throws
    PersistenceException,
    KeyNotFoundException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    
    DataSourceLoader dLoader = (DataSourceLoader)_pm.getLoader("DataSourceLoader");
    // The loaded data source is not used. The lookup runs before any connection is taken, so a
    // failed lookup stops the delete.
    dLoader.loadByBatchUid(dataSourceBatchUid);
    
    // Deletes only the data_source row. Admin rows that reference it are left as they are.
    String query = "delete from data_source where batch_uid = ?";
    
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = con.prepareStatement(query);
      stmt.setString(1, dataSourceBatchUid);
      stmt.executeUpdate();
    }
    catch(Exception sqe)
    {
      throw new PersistenceException(sqe);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }
  
  /**
   * Disables all core admin persistent objects with the given
   * data source batch uid.  When a date is given, only objects last
   * modified before it are disabled.
   *  
   * @throws PersistenceException
   * @throws KeyNotFoundException 
   */
  public void disableAllAdminObjects(String dataSrcBatchUid, Calendar cal)
    throws PersistenceException, KeyNotFoundException
  {
    // Same eight types and order as DataSourceDbLoader.loadAllAdminObjectCounts. Organization and
    // membership rows in the shared tables are covered by the CourseSite and Enrollment updates.
    DataType[] objectTypeList = new DataType[]
     { CourseSite.DATA_TYPE, Enrollment.DATA_TYPE, CourseCategory.DATA_TYPE,
       CourseCategoryMembership.DATA_TYPE, OrganizationCategory.DATA_TYPE,
       OrganizationCategoryMembership.DATA_TYPE, Person.DATA_TYPE, 
       PortalRoleMembership.DATA_TYPE };
    
    for(int cnt = 0; cnt < objectTypeList.length; cnt++)
    {
      disableAdminObjectsByDataType(dataSrcBatchUid, objectTypeList[cnt], cal);
    }
  }
  
  public void disableAdminObjectsByDataType(String dataSrcBatchUid, 
      DataType dataType, Calendar cal)
  throws
    PersistenceException,
    KeyNotFoundException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    
    // Resolved first, so an unknown data type throws KeyNotFoundException before the data source
    // is loaded.
    String tableName = DataSourceDbLoader.getDbTableName(dataType);
    DataSourceLoader dLoader = (DataSourceLoader)_pm.getLoader("DataSourceLoader");
    DataSource ds = dLoader.loadByBatchUid(dataSrcBatchUid);
    
    String query = "update " + tableName + " set row_status = ? where data_src_pk1 = ? ";
    // The comparison is strict, so a row modified exactly at cal is not disabled. With a null cal,
    // every row of the data source is disabled.
    if(cal != null)
      query = query + "and dtmodified < ?";
    
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = con.prepareStatement(query);
      
      DbMapping map = DataSourceDbMap.MAP.getMapping("RowStatus");
      // Bind order is row status 1, data source id 2, and cutoff 3. The third parameter exists
      // only when the date clause was appended.
      map.marshall(_pm.getContainer(), stmt, 1, IAdminObject.RowStatus.DISABLED);
      Bb5Util.setId(stmt, 2, ds.getId());
      if(cal != null)
        stmt.setTimestamp(3, TimeFormat.calendarToTimestamp(cal));
      stmt.executeUpdate();
    }
    catch(Exception sqe)
    {
      throw new PersistenceException(sqe);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }
  
  /**
   * Purges all disabled core admin persistent objects with the given
   * data source batch uid, limited by the given modification date.
   * 
   * @throws PersistenceException
   * @throws KeyNotFoundException 
   */
  public void purgeAllAdminObjects(String dataSrcBatchUid, Calendar cal)
    throws PersistenceException, KeyNotFoundException
  {
    // Same eight types as disableAllAdminObjects. A caller that disables and then purges with the
    // same cal deals with the same set of tables.
    DataType[] objectTypeList = new DataType[]
     { CourseSite.DATA_TYPE, Enrollment.DATA_TYPE, CourseCategory.DATA_TYPE,
       CourseCategoryMembership.DATA_TYPE, OrganizationCategory.DATA_TYPE,
       OrganizationCategoryMembership.DATA_TYPE, Person.DATA_TYPE, 
       PortalRoleMembership.DATA_TYPE };
    
    for(int cnt = 0; cnt < objectTypeList.length; cnt++)
    {
      purgeAdminObjectsByDataType(dataSrcBatchUid, objectTypeList[cnt], cal);
    }
  }
  
  public void purgeAdminObjectsByDataType(String dataSrcBatchUid, 
      DataType dataType, Calendar cal)
    throws PersistenceException, KeyNotFoundException
  {
    AdminDeleteProcedureQuery query = null;
    
    // Each branch builds a delete procedure named after the type's table, such as users_rm. Its
    // inputs are named after the mapped columns of DataSourceBatchUid, ModifiedDate and RowStatus.
    // A null cal adds no ModifiedDate input, because the two-argument addParameter drops null
    // values.
    if(dataType.equals(Person.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          PersonLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(CourseSite.DATA_TYPE) || dataType.equals(Organization.DATA_TYPE))
    {
      // Courses and organizations are deleted through the course site persister one object at a
      // time, not by a bulk procedure, so the method returns here without running a query.
      purgeCoursesByDataSourceBatchUid(dataSrcBatchUid, cal);
      return;
    }
    else if(dataType.equals(Enrollment.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          EnrollmentDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(StaffAssignment.DATA_TYPE))
    {
      // Staff assignments and organization memberships use the enrollment mapping, because all
      // three live in course_users.
      query = new AdminDeleteProcedureQuery(
          EnrollmentDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(OrganizationMembership.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          EnrollmentDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(CourseCategory.DATA_TYPE))
    {  
      query = new AdminDeleteProcedureQuery(
          CourseCategoryLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(OrganizationCategory.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          OrganizationCategoryLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(CourseCategoryMembership.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          CourseCategoryMembershipLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(OrganizationCategoryMembership.DATA_TYPE))
    {
      query = new AdminDeleteProcedureQuery(
          OrganizationCategoryMembershipLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else if(dataType.equals(PortalRoleMembership.DATA_TYPE))
    {  
      query = new AdminDeleteProcedureQuery(
          PortalRoleMembershipLoaderDbMap.MAP, DataSourceDbLoader.getDbTableName(dataType));
      query.addParameter("DataSourceBatchUid", dataSrcBatchUid);
      query.addParameter("ModifiedDate", cal);
      query.addParameter("RowStatus", IAdminObject.RowStatus.DISABLED);
    }
    else
    {
      throw new KeyNotFoundException("Data type not recognized.");
    }
    
    // Runs on the persister's own connection handling. The procedure deletes only rows with the
    // disabled status that was bound above.
    super.runQuery(query, null);
  }
  
  public void purgeSnapshotSessions()
  throws PersistenceException
  {
    // Each table listed here is emptied in full, whatever the session or data source.
    String[] tableNames = new String[]
    { "tmp_key_maps", "tmp_cc_keys", "tmp_course_keys", "tmp_cu_keys", "tmp_gc_keys",
      "tmp_gcc_keys", "tmp_user_keys", "tmp_ccc_badpk1", "tmp_userrole_keys"
    };
    
    Connection con = null;
    Statement stmt = null;
    
    try
    {
      con = _bbDatabase.getConnectionManager().getConnection();
      stmt = con.createStatement();
      // One statement runs the deletes in array order. The first failure stops the loop, and the
      // remaining tables are left as they are.
      for(int cnt = 0; cnt < tableNames.length; cnt++)
      {
        stmt.executeUpdate("delete from " + tableNames[cnt]);
      }
    }
    catch(ConnectionNotAvailableException cna)
    {
      throw new PersistenceException(cna);
    }
    catch(SQLException sqe)
    {
      throw new PersistenceException(sqe);
    }
    finally
    {
      DbUtil.closeStatement(stmt);
      _bbDatabase.getConnectionManager().releaseConnection(con);
    }
  }
  
  private void purgeCoursesByDataSourceBatchUid(String dataSrcBatchUid, Calendar cal)
    throws PersistenceException
  {
    CourseSiteLoader loader = 
      (CourseSiteLoader)_pm.getLoader("CourseSiteLoader");
    
    CourseSitePersister persister =
      (CourseSitePersister)_pm.getPersister("CourseSitePersister");
    
    // The template carries the batch uid and the disabled status as the criteria for loader.load.
    CourseSite crs = new CourseSite();
    crs.setDataSourceBatchUid(dataSrcBatchUid);
    crs.setRowStatus(IAdminObject.RowStatus.DISABLED);
    
    BbList list = loader.load(crs);
    Iterator iter = list.iterator();
    while(iter.hasNext())
    {
      CourseSite course = (CourseSite)iter.next();
      // skip courses modified after the cutoff date
      if(course.getModifiedDate() != null && course.getModifiedDate().after(cal)) 
        continue;
      
      // Each course is removed through the course site persister, so whatever that removal does
      // beyond deleting the row runs once per course.
      persister.remove(course);
    }
  }
  
}
