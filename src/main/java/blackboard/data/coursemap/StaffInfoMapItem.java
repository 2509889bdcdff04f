package blackboard.data.coursemap;

import blackboard.data.content.Link;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;

import java.util.Iterator;

/**
 * A map item that represents a staff info item within a content item
 *
 */
public class StaffInfoMapItem extends MapItem
{
  /**
   * Staff info item represented by this item
   */
  StaffInfo _staffInfo;

  /**
   * Constructor.  Only called by the factory methods.
   * @param parent Parent map item of this item
   * @param stfInfo Staff Info item represented
   * @param iconUrl Url of icon to display with branch of map
   * @param viewUrl Url for action associated with branch of map
   * @param isAvailable Whether branch should be considered avialble
   */
  protected StaffInfoMapItem(MapItem parent, StaffInfo stfInfo, String iconUrl, String viewUrl, boolean isAvailable)
  {
    // getTitle must be static because it runs before the superclass constructor returns, when
    // _staffInfo is not yet set.
    super(parent, getTitle(stfInfo), iconUrl, viewUrl, isAvailable);
    _staffInfo = stfInfo;
    // This links to the entry's own id for folders and non-folders alike.
    setLinkInfo(Link.ReferredToType.STAFF_INFO, _staffInfo.getId());
  }

  /**
   * Get the staff info object represented by this item
   * @return Staff Info item represented by this item
   */
  public StaffInfo getStaffInfo()
  {
    return _staffInfo;
  }

  /**
   * Get the title of a staff info item.  If it's a non-folder item,
   * the first/last name is combined with title info into a decent
   * title/description
   * @param stfInfo Staff info object to get title for
   * @return Title of the staff info object
   */
  public static String getTitle(StaffInfo stfInfo)
  {
    String title = stfInfo.getTitle();
    // Folders keep their stored title; entries for people are shown by name instead.
    if (!stfInfo.getIsFolder())
    {
      // The name uses the current locale's long form with an empty middle name, so the same entry
      // can read differently per locale. The stored title of a non-folder entry is not used.
      title = BbServiceManager.getLocaleManager().getLocale().formatName(stfInfo.getGivenName(), "", stfInfo.getFamilyName(), stfInfo.getSirTitle(), BbLocale.Name.LONG);
    }
    return title;
  }
  
  /**
   * Factory method that will create a map item object (and child objects if
   * map is to be recursively generated) from the specified parent and
   * Staff Info object
   * @param parent Parent map item of the newly created map item
   * @param stfInfo Staff info object
   * @param courseMap Course Map options
   * @return Created map item
   * @exception KeyNotFoundException If a referenced object doesn't exist
   * @exception PersistenceException If problem with persistence of data
   */
  public static StaffInfoMapItem createInstance(MapItem parent, StaffInfo stfInfo, CourseMap courseMap) throws KeyNotFoundException, PersistenceException
  {
    // Validate locally that requirements for the content are met
    boolean isAvl = courseMap.isStaffInfoAvailable(stfInfo.getId());
    // Get icon to use for tree item
    String iconUrl = (stfInfo.getIsFolder() ? "/images/ci/icons/folderopen_ti.gif" : "/images/ci/icons/user_ti.gif");

    // Non-folder entries refer to their parent folder
    Id linkId = stfInfo.getId();
    String anchor = "";
    if (!stfInfo.getIsFolder())
    {
      linkId = stfInfo.getParentId();
      // Anchor pointing at this entry within its parent folder
      anchor = new StringBuffer().append("#").append(stfInfo.getId().toExternalString()).toString();
    }
    // Launch URL for the staff info item
    String viewUrl = new StringBuffer().append("/webapps/blackboard/content/launchLink.jsp?course_id=").append(courseMap.getCourse().getId().toExternalString()).append("&tool_id=").append(linkId.toExternalString()).append("&tool_type=STAFF_INFO&mode=view").append(anchor).toString();
    // Create a new map item
    StaffInfoMapItem cti = new StaffInfoMapItem(parent, stfInfo, iconUrl, viewUrl, isAvl);
    // Add children (only done for folders when recursing)
    addChildrenToMap(cti, stfInfo, courseMap);
    // Children are already attached by this point. For a folder in a recursive map, the whole
    // subtree is built before this returns.
    return cti;
  }

  /**
   * Static recursive method to add children to a given map item.
   * Only staff info folders are processed, and only if the recurse option
   * of the course map is set; the factory is called to create the child
   * map items.
   * @param mi Parent map item
   * @param stfInfo Parent staff Info object
   * @param courseMap Course Map options
   * @exception KeyNotFoundException If a referenced object doesn't exist
   * @exception PersistenceException If problem with persistence of data
   */
  public static void addChildrenToMap(MapItem mi, StaffInfo stfInfo, CourseMap courseMap) throws KeyNotFoundException, PersistenceException
  {
    // Nothing to do unless this is a folder and the map is recursive
    if (!(stfInfo instanceof StaffInfoFolder) || !courseMap.getRecurse())
      return;

    // Get the folder object.  Loop through the children
    StaffInfoFolder folder = (StaffInfoFolder)stfInfo;
    // The cast relies on the instanceof guard above. An entry whose getIsFolder is true but which
    // is not a StaffInfoFolder gets no children.
    Iterator childrenItr = folder.getChildren().iterator();
    while (childrenItr.hasNext())
    {
      StaffInfo child = (StaffInfo)childrenItr.next();
      // Each child is placed under mi. If the child is itself a folder, it recurses through
      // createInstance, so the depth follows the folder nesting.
      createInstance(mi, child, courseMap);
    }
  }
}
