/*
 * Loads course-category memberships from a remote server over SOAP. Each method builds a request
 * with ClientUtility and sends it through the base class executeSoapCall. The string result is
 * then unmarshalled into a list of memberships.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.impl.soap.categorymembership.ClientUtility;
import blackboard.admin.persist.category.impl.soap.categorymembership.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

public class CourseCategoryMembershipRemoteLoader
  extends AdminLoader
  implements CourseCategoryMembershipLoader
{

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipLoader#load(java.lang.String, java.lang.String)
   */
  public CourseCategoryMembership load(String crsBatchUid, String catBatchUid)
    throws KeyNotFoundException, PersistenceException
  {
    ClientUtility req = new ClientUtility();
    // The request carries the loader name "CourseCategoryMembershipLoader" along with the two
    // batch uids.
    req.load(crsBatchUid, catBatchUid, "CourseCategoryMembershipLoader");
    ServerResponse response = executeSoapCall(req);
    // The response result is cast to String before unmarshalling, so any other result type throws
    // ClassCastException.
    BbList bList = ServerUtility.unMarshallObjects((String)response.getResults());
    // Only the first unmarshalled membership is returned. Any further entries are ignored.
    return (CourseCategoryMembership)bList.get(0);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipLoader#load(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public BbList load(CourseCategoryMembership template)
    throws PersistenceException
  {
    ClientUtility req = new ClientUtility();
    req.load(template);
    ServerResponse response = executeSoapCall(req);
    // The unmarshalled list is returned as is, including when it is empty.
    return ServerUtility.unMarshallObjects((String)response.getResults());
  }

}
