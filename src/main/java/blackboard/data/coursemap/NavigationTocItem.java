package blackboard.data.coursemap;

import blackboard.data.content.Link;
import blackboard.data.navigation.CourseToc;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

/**
 * A support item that represents (basic) toc information for a tool
 * corresponding to a course map.
 */
public class NavigationTocItem extends CourseTocItem
{
  /**
   * Navigation item control object that this object represents
   */
  NavigationItemControl _nic;

  /**
   * Constructor.  Only called from within the class (from createInstance).
   * Instantiates the item with the navigation item control object it
   * represents
   * @param toc CourseToc (root) object
   * @param nic NavigationItemControl object to create item for
   * @param iconUrl Url of the icon to use for a tree branch
   * @param viewUrl Action url to use for a tree branch
   * @param isAvailable Whether the object is available
   */
  protected NavigationTocItem(CourseToc toc, NavigationItemControl nic, String iconUrl, String viewUrl, boolean isAvailable)
  {
    // Bubble up
    super(toc, iconUrl, viewUrl, isAvailable);
    // Save object
    _nic = nic;
    // Provide link information
    setLinkInfo(Link.ReferredToType.TOOL, _nic.getNavigationItem().getId());
  }

  /**
   * Get the NavigationItemControl object this object represents
   * @return The NavigationItemControl object for this toc entry
   */
  public NavigationItemControl getNavigationItemControl()
  {
    return _nic;
  }

  /**
   * Create an object based on a navigation item's internal handle
   * @param courseToc Root object
   * @param internalHandle Internal handle of the navigation item to show a toc branch for
   * @param courseMap Course Map options
   * @param con DB Connection for us to use
   * @return Newly created toc object
   * @exception KeyNotFoundException If a referenced object cannot be resolved
   * @exception PersistenceException If a problem occurs during query of information necessary to create the object
   */
  public static NavigationTocItem createInstance(CourseToc courseToc, String internalHandle, CourseMap courseMap, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // This resolves the handle to a control and delegates, so both factories build the same item
    // for the same tool.
    NavigationItemControl nic = NavigationItemControl.createInstance(internalHandle);
    return createInstance(courseToc, nic, courseMap, con);
  }

  /**
   * Factory method that will create a toc object (and child objects if map is
   * to be recursively generated) from the specified root and object
   * @param courseToc Root course toc
   * @param nic Parent navigation item control obejct
   * @param courseMap Course Map options
   * @param con DB Connection to use for discovery
   * @return Created toc item
   * @exception KeyNotFoundException Cannot locate objects within DB specified
   * @exception PersistenceException Cannot manipulate objects in DB
   */
  public static NavigationTocItem createInstance(CourseToc courseToc, NavigationItemControl nic, CourseMap courseMap, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Get icon to use for tree item
    String iconUrl;

    // Look up icon by application name, falling back to the folder icon
    iconUrl = NavigationUtil.doLookupIconByApplicationname(nic.getNavigationItem().getApplication(), "/images/ci/icons/folderopen_ti.gif");
    // Launch URL for the tool
    String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(nic.getNavigationItem().getId().toExternalString()).append("&tool_type=TOOL&mode=view").toString();

    // Validate locally that requirements for the tool are met
    boolean isAvl = getIsAvailable(courseToc, courseMap);
    // Create a new toc item
    NavigationTocItem nti = new NavigationTocItem(courseToc, nic, iconUrl, viewUrl, isAvl);

    // If we want to get the children as well, call the addchildrenToMap method
    if (courseMap.getRecurse())
    {
      // This reuses the map item child logic with this toc item as the parent. Forums, groups and
      // sessions therefore appear as plain MapItems under it, exactly as under a
      // NavigationMapItem. Passing nti here requires CourseTocItem to be a MapItem.
      NavigationMapItem.addChildrenToMap(nti, nic, courseMap, con);
    }

    // Unlike NavigationMapItem, no course- and user-specific title is set here. Availability comes
    // from the toc and course map rather than from the tool control.
    return nti;
  }
}
