package blackboard.data.coursemap;

import blackboard.collab.data.CollabSession;
import blackboard.data.content.Link;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Forum;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * A map item that represents a tool within a course map.  Map items of this
 * type can contain children of various types depending on the tool the item
 * represents.
 */
public class NavigationMapItem extends MapItem
{
  /**
   * The navigation item control that represents the tool this map item
   * represents.  The NavigationItemControl object contains more infomation
   * about the tool; its children (via loadChildren()) are used when the map
   * is populated recursively.
   */
  NavigationItemControl _nic;

  /**
   * Constructor.  Only called by the factory methods.
   * @param parent Parent map item of this item
   * @param nic Navigation item control represented by this item
   * @param iconUrl Url of icon to display with branch of map
   * @param viewUrl Url for action associated with branch of map
   * @param isAvailable Whether branch should be considered avialble
   */
  protected NavigationMapItem(MapItem parent, NavigationItemControl nic, String iconUrl, String viewUrl, boolean isAvailable)
  {
    // The constructor label is the plain nic.getLabel() with no course or user. The factory
    // replaces _title afterwards. nic must not be null, since it is dereferenced first.
    super(parent, nic.getLabel(), iconUrl, viewUrl, isAvailable);
    _nic = nic;
    // This must follow the assignment of _nic, which it reads. The link points at the tool's
    // navigation item id.
    setLinkInfo(Link.ReferredToType.TOOL, _nic.getNavigationItem().getId());
  }

  /**
   * Get the navigation item control represented by this item
   * @return The navigation item control represented by this item
   */
  public NavigationItemControl getNavigationItemControl()
  {
    return _nic;
  }

  /**
   * Factory method that will create a map item object (and child objects if
   * map is to be recursively generated) from the specified parent and
   * internal handle of the navigation item represented by the map item
   * @param parent Parent map item
   * @param internalHandle Internal handle of the navigation item represented by this map
   * @param courseMap Course Map options
   * @param con DB Connection to use to get tool data
   * @return Created map item
   * @exception KeyNotFoundException If a referenced object doesn't exist
   * @exception PersistenceException If problem with persistence of data
   */
  public static NavigationMapItem createInstance(MapItem parent, String internalHandle, CourseMap courseMap, Connection con) throws KeyNotFoundException, PersistenceException
  {
    NavigationItemControl nic = NavigationItemControl.createInstance(internalHandle);
    return createInstance(parent, nic, courseMap, con);
  }

  /**
   * Factory method that will create a map item object (and child objects if
   * map is to be recursively generated) from the specified parent and
   * navigation item control
   * @param parent Parent map item
   * @param nic Navigation item
   * @param courseMap Course Map options
   * @param con DB Connection to use to get tool data
   * @return Created map item
   * @exception KeyNotFoundException If a referenced object doesn't exist
   * @exception PersistenceException If problem with persistence of data
   */
  public static NavigationMapItem createInstance(MapItem parent, NavigationItemControl nic, CourseMap courseMap, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Get icon to use for tree item
    String iconUrl;

    // Look up icon by the tool's application name
    iconUrl = NavigationUtil.doLookupIconByApplicationname(nic.getNavigationItem().getApplication());

    // Launch URL for the tool
    String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(nic.getNavigationItem().getId().toExternalString()).append("&tool_type=TOOL&mode=view").toString();

    // Validate locally that requirements for the tool are met
    boolean isAvl = courseMap.isNavigationItemAvailable(nic);
    // Create a new map item
    NavigationMapItem nmi = new NavigationMapItem(parent, nic, iconUrl, viewUrl, isAvl);
    // This replaces the plain constructor label with one resolved for this course and user. Code
    // that calls the constructor directly keeps the generic label. It is set before any children
    // are added.
    nmi._title = nic.getLabel(courseMap.getCourse(), courseMap.getUser(), null);

    // If we want to get the children as well, call the addchildrenToMap method
    if (courseMap.getRecurse())
    {
      // Children are built only when the course map asks for recursion. Container items call back
      // into createInstance, so the nesting depth follows the navigation item hierarchy.
      addChildrenToMap(nmi, nic, courseMap, con);
    }

    return nmi;
  }

  /**
   * Concrete implementation for adding children to a given map item.
   * Children may be actual tools or resources within the tool for which
   * children exist
   * @param mi Parent map item
   * @param nic Parent navigation item control objec
   * @param courseMap Course Map options
   * @param con DB Connection to use to get tool data
   * @exception KeyNotFoundException If a referenced object doesn't exist
   * @exception PersistenceException If problem with persistence of data
   */
  public static void addChildrenToMap(MapItem mi, NavigationItemControl nic, CourseMap courseMap, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Find the parent object's type and get (and possibly recursively
    // process) the children.
    //
    // Container navigation items: recurse into their child navigation items
    String strInternalHandle = nic.getNavigationItem().getInternalHandle();
    // The internal handle is tested before the application name. These four containers therefore
    // always recurse into their child navigation items, whatever their application. Any handle or
    // application not listed here adds no children.
    if (strInternalHandle.equals("course_tools_area") || strInternalHandle.equals("communication") || strInternalHandle.equals("send_email") || strInternalHandle.equals("personal_info"))
    {
      Iterator childrenNicItr = nic.loadChildren().iterator();
      while (childrenNicItr.hasNext())
      {
        NavigationItemControl childNic = (NavigationItemControl)childrenNicItr.next();
        // The returned item is not kept here. The child is tied to mi only through the parent
        // passed to its constructor.
        createInstance(mi, childNic, courseMap, con);
      }
    }
    // Allowed Parent Types: Discussion Board
    // Contains Forum(s)
    else if (nic.getNavigationItem().getApplication().equals("discussion_board"))
    {
      // An empty list leaves the discussion board item without children.
      List forums = courseMap.getForums(con);
      Iterator frmItr = forums.iterator();
      while (frmItr.hasNext())
      {
        Forum frm = (Forum)frmItr.next();
        // Forums are always shown as available
        String iconUrl = "/images/ci/icons/discussionboard_ti.gif";
        String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(frm.getId().toExternalString()).append("&tool_type=FORUM&mode=view").toString();

        // Unlike groups and sessions, forums get no availability check. The forum id is both the
        // launch tool_id and the link target.
        MapItem frmMI = new MapItem(mi, frm.getTitle(), iconUrl, viewUrl, true);
        frmMI.setLinkInfo(Link.ReferredToType.FORUM, frm.getId());
      }
    }
    // Allowed Parent Types: Groups
    // Contains Groups(s)
    else if (nic.getNavigationItem().getApplication().equals("groups"))
    {
      List groups = courseMap.getGroups(con);
      Iterator grpItr = groups.iterator();
      while (grpItr.hasNext())
      {
        Group grp = (Group)grpItr.next();
        String iconUrl = "/images/ci/icons/group2_ti.gif";
        String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(grp.getId().toExternalString()).append("&tool_type=GROUP&mode=view").toString();

        // Each group takes its own availability flag, not the parent tool's.
        MapItem grpMI = new MapItem(mi, grp.getTitle(), iconUrl, viewUrl, grp.getIsAvailable());
        grpMI.setLinkInfo(Link.ReferredToType.GROUP, grp.getId());
      }
    }
    // Allowed Parent Types: Virtual Classroom
    // Contains Virtual Classroom(s)
    else if (nic.getNavigationItem().getApplication().equals("collaboration"))
    {
      List collabSessions = courseMap.getCollabSessions(con);
      Iterator collabSesItr = collabSessions.iterator();
      // This is taken once, so every session in this pass is compared with the same instant.
      Calendar cNow = Calendar.getInstance();
      while (collabSesItr.hasNext())
      {
        CollabSession collabSes = (CollabSession)collabSesItr.next();
        String iconUrl = "/images/ci/icons/tools_ti.gif";
        String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(collabSes.getId().toExternalString()).append("&tool_type=COLLAB_SESSION&mode=view").toString();

        // Available only if flagged available and within its start/end dates
        boolean bCollabSesAvailable = collabSes.getIsAvailable();
        // A missing start date means there is no lower bound. after is strict, so a session whose
        // start equals cNow counts as unavailable.
        bCollabSesAvailable = bCollabSesAvailable && ((collabSes.getStartDate() == null) || cNow.after(collabSes.getStartDate()));
        // The end works the same way: null means open-ended, and a session ending exactly at cNow
        // is unavailable.
        bCollabSesAvailable = bCollabSesAvailable && ((collabSes.getEndDate() == null) || cNow.before(collabSes.getEndDate()));
        MapItem collabSesMI = new MapItem(mi, collabSes.getTitle(), iconUrl, viewUrl, bCollabSesAvailable);
        collabSesMI.setLinkInfo(Link.ReferredToType.COLLAB_SESSION, collabSes.getId());
      }
    }
  }
}
