/*
 * Turns ProductInstanceActivity objects into DOM elements. persist copies the timestamp and each
 * count onto one PRODUCT_INSTANCE_ACTIVITY element as string attributes, and persistList wraps a
 * list of such elements under PRODUCT_INSTANCE_ACTIVITIES. Elements are created from the given
 * Document but left for the caller to attach. ProductInstanceXmlPersisterImpl reaches persist
 * through the persistence service when it nests activity summaries inside each product instance.
 */
package blackboard.platform.tracking.persist.impl;

import blackboard.base.BbList;
import blackboard.data.ValidationException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.BaseXmlPersister;
import blackboard.platform.tracking.data.ProductInstanceActivity;
import blackboard.platform.tracking.persist.ProductInstanceActivityXmlPersister;

import java.util.Calendar;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of blackboard.platform.tracking.persist.ProductInstanceActivityXmlPersister
 * Business object: ProductInstanceActivities
 *
 */
public class ProductInstanceActivityXmlPersisterImpl extends BaseXmlPersister implements ProductInstanceActivityXmlPersister, ProductInstanceActivityXmlDef
{
	/**
	 * Holds the same string that ProductInstanceXmlPersisterImpl passes to getPersister when it
	 * fetches this persister.
	 */
	public static final String TYPE="ProductInstanceActivityXmlPersister";


  /**
   * @see blackboard.platform.tracking.persist.ProductInstanceActivityXmlPersister#persist(ProductInstanceActivity, Document)
   */
  @Override
public Element persist(ProductInstanceActivity obj, Document doc) throws ValidationException, PersistenceException
  {
    // Make the root
    Element root = doc.createElement("PRODUCT_INSTANCE_ACTIVITY");
    // set all the attributes
    root.setAttribute("TIMESTAMP", formatDate(obj.getTimeStamp()));
    // Each count goes through String.valueOf, so a count of 42 becomes the attribute text "42".
    // The attribute names match the mapping names in ProductInstanceActivityDbMap.
    root.setAttribute("COURSES", String.valueOf(obj.getNumCourses()));
    root.setAttribute("ACTIVECOURSES", String.valueOf(obj.getNumActiveCourses()));
    root.setAttribute("CARTRIDGES", String.valueOf(obj.getNumCartridges()));
    root.setAttribute("ORGANIZATIONS", String.valueOf(obj.getNumOrganizations()));
    root.setAttribute("ACTIVEORGANIZATIONS", String.valueOf(obj.getNumActiveOrganizations()));
    root.setAttribute("USERS", String.valueOf(obj.getNumUsers()));
    root.setAttribute("AVAILABLE_USERS", String.valueOf(obj.getNumAvailableUsers()));
    root.setAttribute("ACTIVEUSERS", String.valueOf(obj.getNumActiveUsers()));
    root.setAttribute("USERS_Z", String.valueOf(obj.getNumUsersZ()));
    root.setAttribute("USERS_A", String.valueOf(obj.getNumUsersA()));
    root.setAttribute("USERS_C", String.valueOf(obj.getNumUsersC()));
    root.setAttribute("USERS_H", String.valueOf(obj.getNumUsersH()));
    root.setAttribute("USERS_N", String.valueOf(obj.getNumUsersN()));
    root.setAttribute("USERS_O", String.valueOf(obj.getNumUsersO()));
    root.setAttribute("USERS_R", String.valueOf(obj.getNumUsersR()));
    root.setAttribute("USERS_U", String.valueOf(obj.getNumUsersU()));
    root.setAttribute("ACTIVE_COURSE_USERS", String.valueOf(obj.getNumActiveCourseUsers()));
    root.setAttribute("COURSE_USERS_B", String.valueOf(obj.getNumCourseUsersB()));
    root.setAttribute("COURSE_USERS_G", String.valueOf(obj.getNumCourseUsersG()));
    root.setAttribute("COURSE_USERS_P", String.valueOf(obj.getNumCourseUsersP()));
    root.setAttribute("COURSE_USERS_S", String.valueOf(obj.getNumCourseUsersS()));
    root.setAttribute("COURSE_USERS_T", String.valueOf(obj.getNumCourseUsersT()));
    root.setAttribute("COURSE_USERS_U", String.valueOf(obj.getNumCourseUsersU()));
    root.setAttribute("INST_USERS_1", String.valueOf(obj.getNumInstUsers1()));
    root.setAttribute("INST_USERS_2", String.valueOf(obj.getNumInstUsers2()));
    root.setAttribute("INST_USERS_3", String.valueOf(obj.getNumInstUsers3()));
    root.setAttribute("INST_USERS_4", String.valueOf(obj.getNumInstUsers4()));
    root.setAttribute("INST_USERS_5", String.valueOf(obj.getNumInstUsers5()));
    root.setAttribute("INST_USERS_6", String.valueOf(obj.getNumInstUsers6()));
    root.setAttribute("INST_USERS_7", String.valueOf(obj.getNumInstUsers7()));
    root.setAttribute("INST_USERS_8", String.valueOf(obj.getNumInstUsers8()));
    root.setAttribute("INST_USERS_9", String.valueOf(obj.getNumInstUsers9()));
    root.setAttribute("INST_USERS_10", String.valueOf(obj.getNumInstUsers10()));
    root.setAttribute("INST_USERS_11", String.valueOf(obj.getNumInstUsers11()));
    root.setAttribute("INST_USERS_12", String.valueOf(obj.getNumInstUsers12()));
    root.setAttribute("INST_USERS_13", String.valueOf(obj.getNumInstUsers13()));
    root.setAttribute("INST_USERS_14", String.valueOf(obj.getNumInstUsers14()));
    root.setAttribute("INST_USERS_15", String.valueOf(obj.getNumInstUsers15()));
    root.setAttribute("INST_USERS_16", String.valueOf(obj.getNumInstUsers16()));
    root.setAttribute("INST_USERS_17", String.valueOf(obj.getNumInstUsers17()));
    root.setAttribute("INST_USERS_18", String.valueOf(obj.getNumInstUsers18()));
    root.setAttribute("INST_USERS_19", String.valueOf(obj.getNumInstUsers19()));
    root.setAttribute("INST_USERS_20", String.valueOf(obj.getNumInstUsers20()));
    root.setAttribute("PAGE_VIEWS", String.valueOf(obj.getNumPageViews()));
    root.setAttribute("SESSIONS", String.valueOf(obj.getNumSessions()));
    root.setAttribute("COURSE_PAGE_VIEWS", String.valueOf(obj.getNumCoursePageViews()));
    root.setAttribute("SYSTEMEXTENSIONS", String.valueOf(obj.getNumSystemExensions()));
    root.setAttribute("LOGIN_ATTEMPTS_SUCCESS", String.valueOf(obj.getNumLoginAttemptsSuccess()));
    // Fifty attributes are set in all, one for each mapping in ProductInstanceActivityDbMap,
    // though in a different order.
    root.setAttribute("LOGIN_ATTEMPTS_FAILURE", String.valueOf(obj.getNumLoginAttemptsFailure()));
    // return the root
    return root;
  }// end persist

  /**
   * @see blackboard.platform.tracking.persist.ProductInstanceActivityXmlPersister#persistList(BbList, Document)
   */
  @Override
public Element persistList(BbList list, Document doc) throws ValidationException, PersistenceException
  {
    // Make the root
    Element root = doc.createElement("PRODUCT_INSTANCE_ACTIVITIES");
    // loop through all the objects...
    for (Iterator i = list.iterator(); i.hasNext(); )
    { // ...marshalling as you go
      // Each element is cast to ProductInstanceActivity, so any other type in the list throws
      // ClassCastException. An empty list yields an empty PRODUCT_INSTANCE_ACTIVITIES element, and
      // the children keep the list's iteration order.
      root.appendChild(persist((ProductInstanceActivity)i.next(), doc));
    }// end for
    return root;
  }

	//**********************************************************************************************************
	//* Now the functions
	//**********************************************************************************************************

  private static String formatDate(Calendar cal)
  {
    // A null timestamp gives an empty string, so the TIMESTAMP attribute is always written, even
    // when no time is set.
    if ( cal!=null )
    {
      // Formats through the shared TIMESTAMP_FORMAT on ProductInstanceActivity, so the attribute
      // text follows that pattern.
      return ProductInstanceActivity.TIMESTAMP_FORMAT.format(cal.getTime());
    }// end if
    return "";
  }// end formatDate
}
