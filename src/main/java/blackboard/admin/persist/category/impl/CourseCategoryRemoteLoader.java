package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.impl.soap.admincategory.ClientUtility;
import blackboard.admin.persist.category.impl.soap.admincategory.ServerUtility;
import blackboard.admin.persist.impl.AdminLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.soap.ServerResponse;

/**
 * Loads course categories through remote SOAP calls.
 */
public class CourseCategoryRemoteLoader extends AdminLoader implements
		CourseCategoryLoader {


	/**
	 * Retrieves CourseCategory by uniquely identifying batchUid.
	 * @param batchUid
	 * @return the courseCategory
	 * @throws KeyNotFoundException 
	 * @throws PersistenceException
	 */
  public CourseCategory load(String batchUid) throws KeyNotFoundException, PersistenceException {
    // The loader name tells the remote side which loader should handle the request.
    ClientUtility req = new ClientUtility();
    req.load(batchUid,"CourseCategoryLoader");
    ServerResponse response = executeSoapCall(req);
    BbList bList = ServerUtility.unMarshallObjects((String)response.getResults());
    // Only the first unmarshalled object is returned; any further matches are dropped.
    return (CourseCategory)bList.get(0);
  }


	/**
   * pre.  template must have some fields populated so there's some criteria to search against.  Note that
   * this does not have to be syntactically or materially correct.  We're not doing input validation.
   * post.  BbList of objects of class is retrieved
   *
   * @param template the courseCategory template
   * @return a list of course type category objects
   * @throws PersistenceException
   */
  public BbList load(CourseCategory template) throws PersistenceException {
    // The template's populated fields are sent as the search criteria, and the results string is
    // unmarshalled into the returned list.
    ClientUtility req = new ClientUtility();
    req.load(template);
    ServerResponse response = executeSoapCall(req);
    return(ServerUtility.unMarshallObjects((String)response.getResults()));
  }




}
