/*
 * Builds the top-level entries of a course map from course table-of-contents records, choosing an
 * icon, view url and availability by each record's target type. CourseMap.getInstance calls
 * createInstance once per record and keeps only non-null results. APPLICATION and CONTENT records
 * are handed to NavigationTocItem and ContentTocItem, while LINK, STAFF_INFO and URL records are
 * built here. getIsAvailable applies the record's enabled flag and role rules.
 */
package blackboard.data.coursemap;

import blackboard.data.content.Content;
import blackboard.data.content.StaffInfo;
import blackboard.data.course.CourseMembership;
import blackboard.data.navigation.CourseToc;
import blackboard.data.user.User;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class CourseTocItem extends MapItem
{

  CourseToc _toc;

  protected CourseTocItem(CourseToc toc, String iconUrl, String viewUrl, boolean isAvailable)
  {
    // A null parent makes this a root node, so its availability is exactly the flag passed in.
    super(null, toc.getLabel(), iconUrl, viewUrl, isAvailable);
    _toc = toc;

  }

  public CourseToc getCourseToc()
  {
    return _toc;
  }

  public String getTitle()
  {

    return _toc.getLabel();

  }

  /**
   * Returns null for any target type not matched below. Lookups go through CourseMap, which may
   * write to the database, e.g. getRootStaffInfo persists a new root staff folder when none
   * exists.
   */
  public static CourseTocItem createInstance(CourseToc toc, CourseMap courseMap)
    throws KeyNotFoundException, PersistenceException
  {
    String iconUrl = "/images/ci/icons/folderopen_ti.gif";
    String viewUrl = null;
    CourseTocItem cti = null;

    if (toc.getTargetType() == CourseToc.Target.APPLICATION)
    {
      cti = NavigationTocItem.createInstance(toc, toc.getInternalHandle(), courseMap, null);

    }
    else if (toc.getTargetType() == CourseToc.Target.CONTENT)
    {
      Content cnt = courseMap.getContentById(toc.getContentId());
      cti = ContentTocItem.createInstance(toc, cnt, courseMap);
    }
    else if (toc.getTargetType() == CourseToc.Target.LINK)
    {
      iconUrl = "/images/ci/icons/folderopen_ti.gif";
      viewUrl =
        new StringBuffer().append(
          "/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.
        getCourse().getId().toExternalString()).append("&toc_id=").append(toc.
        getId().toExternalString()).append("&mode=view").toString();
      cti = new CourseTocItem(toc, iconUrl, viewUrl, getIsAvailable(toc, courseMap));
    }
    else if (toc.getTargetType() == CourseToc.Target.STAFF_INFO)
    {
      iconUrl = "/images/ci/icons/folderopen_ti.gif";
      StaffInfo stfInfo = courseMap.getRootStaffInfo();

      viewUrl = new StringBuffer().append(
        "/webapps/blackboard/content/launchLink.jsp?course_id=")
        .append(courseMap.getCourse().getId().toExternalString())
        .append("&tool_id=").append(stfInfo.getId().
        toExternalString()).append("&tool_type=STAFF_INFO").append("&mode=view")
        .toString();
      // Staff info needs both the record's rules and CourseMap's staff info chain, which also
      // checks the "staff_information" application.
      cti = new CourseTocItem(toc, iconUrl, viewUrl,
                              getIsAvailable(toc, courseMap) &&
                          courseMap.isStaffInfoAvailable(stfInfo.getId()));
      // Only in recursive mode are the staff info children attached beneath this item.
      if (courseMap.getRecurse())
      {
        StaffInfoMapItem.addChildrenToMap(cti, courseMap.getRootStaffInfo(),
                                          courseMap);
      }
    }
    else if (toc.getTargetType() == CourseToc.Target.URL)
    {
      iconUrl = "/images/ci/icons/globe_ti.gif";
      viewUrl = toc.getUrl();
      cti = new CourseTocItem(toc, iconUrl, viewUrl, getIsAvailable(toc, courseMap));
    }

    return cti;
  }

  /**
   * Checks run in order: a disabled record is always false. Without a membership, course support
   * and system admins see it, observers follow allowObservers and everyone else, including a null
   * role, follows allowGuests. With a membership, guests follow allowGuests and any other role
   * gets true. Example: an observer with no membership on a record with allowObservers false gets
   * false even if allowGuests is true.
   */
  public static boolean getIsAvailable(CourseToc toc, CourseMap courseMap)
  {
    User.SystemRole userSystemRole = courseMap.getUser().getSystemRole();
    CourseMembership cm = courseMap.getCourseMembership();

    if (!toc.getIsEnabled())
    {
      return false;
    }

    if (cm == null)
    {
      if (userSystemRole != null && (userSystemRole == User.SystemRole.COURSE_SUPPORT || userSystemRole == User.SystemRole.SYSTEM_ADMIN))
      {
        return true;
      }
      else if (userSystemRole != null && userSystemRole == User.SystemRole.OBSERVER)
      {
        return toc.getAllowObservers();
      }
      return toc.getAllowGuests();
    }

    if (cm.getRole() == CourseMembership.Role.GUEST)
    {
      return toc.getAllowGuests();
    }
    
    return true;
  }

}
