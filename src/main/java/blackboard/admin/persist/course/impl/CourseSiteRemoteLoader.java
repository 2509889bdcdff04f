/*
 * Loads course sites by sending SOAP requests built with ClientUtility and unmarshalling the
 * string result into CourseSite objects. init swallows a service failure when the
 * "integration.apis" licence is absent.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.CourseSite;
import blackboard.admin.persist.course.CourseSiteLoader;
import blackboard.admin.persist.course.impl.soap.admincourse.ClientUtility;
import blackboard.admin.persist.course.impl.soap.admincourse.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.AppVersion;
import blackboard.base.BbList;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.soap.ServerResponse;

public class CourseSiteRemoteLoader extends AdminLoader
    implements CourseSiteLoader
{
  public CourseSiteRemoteLoader()
  {
  }

  public void init(BbPersistenceManager pm, AppVersion appVersion)
  {
    try
    {
      super.init(pm, appVersion);
    }
    catch(RuntimeBbServiceException exc)
    {
      if(_lMgr.isLicensed("integration.apis"))
        throw exc;
    }
  }    

  /**
   * No licence check on this path; only the first unmarshalled element is returned.
   */
  public CourseSite load(String batchUid)
    throws KeyNotFoundException, PersistenceException
  {
    ClientUtility req = new ClientUtility();
    req.load(batchUid);
    ServerResponse response = executeSoapCall(req);
    BbList bList = ServerUtility.unMarshallObjects((String)response.getResults(), CourseSite.DATA_TYPE);
    return (CourseSite)bList.get(0);
  }

  /**
   * The template is sent whole and the server's matches come back as a list of CourseSite objects.
   */
  public BbList load(CourseSite template)
    throws PersistenceException
  {
    super.checkApiLicensing();

    ClientUtility req = new ClientUtility();
    req.load(template);
    ServerResponse response = executeSoapCall(req);
    return ServerUtility.unMarshallObjects((String)response.getResults(), CourseSite.DATA_TYPE);
  }

}
