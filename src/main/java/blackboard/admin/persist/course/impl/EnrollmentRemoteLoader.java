package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.Enrollment;
import blackboard.admin.persist.course.EnrollmentLoader;
import blackboard.admin.persist.course.impl.soap.membership.ClientUtility;
import blackboard.admin.persist.course.impl.soap.membership.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

/**
 * This class loads enrollments of users in their respective courses
 * or group/child courses through SOAP calls.
 *
 */

public class EnrollmentRemoteLoader extends AdminLoader
       implements EnrollmentLoader
{
  /**
   * load
   *
   * Loads a membership using the course site batch Uid and person Uid.
   *
   * @param   courseSiteBatchUid  The parent course sites 's batch Uid
   * @param   personBatchUid       The person's batch Uid
   *
   * @return  the first loaded Enrollment
   *
   * @exception  KeyNotFoundException          Thrown if the given key can't be found
   * @exception  PersistenceException    Thrown if any other persistence error occurs.
   */
  public Enrollment load(String courseSiteBatchUid, String personBatchUid)
    throws KeyNotFoundException, PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    // The lookup key is the pair of course site batch uid and person batch uid.
    req.load(courseSiteBatchUid, personBatchUid);

    // Execute
    ServerResponse response = executeSoapCall(req);

    // UnMarshall the BbList
    BbList bList = ServerUtility.unMarshallObjects((String) response.getResults(),
                          Enrollment.DATA_TYPE);
    // The response result is cast to String before unmarshalling. Only the first unmarshalled
    // enrollment is returned; any further ones are dropped.
    return (Enrollment)bList.get(0);
  }

  /**
   * load
   *
   * Loads the memberships matching the given template.
   *
   * @param   template  the template contains the search criteria.
   *
   * @return  the list of loaded Enrollments
   *
   * @exception  PersistenceException    Thrown if any other persistence error occurs.
   */
public BbList load(Enrollment template)
    throws PersistenceException
  {
    // Create the client utility
    ClientUtility req = new ClientUtility();
    // The template's set fields become the search criteria on the remote side.
    req.load(template);

    // Execute
    ServerResponse response = executeSoapCall(req);

    // UnMarshall the BbList
    return ServerUtility.unMarshallObjects((String) response.getResults(),
                          Enrollment.DATA_TYPE);
  }

}
