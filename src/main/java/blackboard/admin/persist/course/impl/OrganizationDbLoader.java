/*
 * Loads Organization records from the course tables through CourseSelectQuery with the
 * organization mapping, either one record by batch uid or a list matching the fields set on a
 * template. A failed init is tolerated when the integration APIs are not licensed.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.Organization;
import blackboard.admin.persist.course.OrganizationLoader;
import blackboard.admin.persist.course.impl.mapping.OrganizationLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;

public class OrganizationDbLoader extends AdminNewBaseDbLoader implements OrganizationLoader
{
  // a failed init is only rethrown when the integration APIs are licensed
  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    try
    {
      super.init(pm, appVersion);
    }
      catch (RuntimeBbServiceException exc)
    {
      if (_lMgr.isLicensed ("integration.apis"))
        throw exc;
    }
  }

  /**
   * Looks up a single organization by batch uid; unlike the template form, it runs no API
   * licensing check.
   */
  public Organization load(String batchUid) throws KeyNotFoundException, PersistenceException
  {
    CourseSelectQuery query = new CourseSelectQuery(OrganizationLoaderDbMap.MAP);
    query.addWhere("BatchUid", batchUid);
    return (Organization)super.loadObject(query, null);
  }

  /**
   * Only the fields set on the template become where-clause conditions, through
   * generateWhereClause, after the licensing check passes.
   */
  public BbList load(Organization template) throws PersistenceException
  {
    super.checkApiLicensing();

    CourseSelectQuery query = new CourseSelectQuery(OrganizationLoaderDbMap.MAP);
    generateWhereClause(template, query);
    return (BbList)super.loadList(query, null);
  }

}//class
