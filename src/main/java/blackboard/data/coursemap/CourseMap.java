package blackboard.data.coursemap;

import blackboard.collab.persist.CollabSessionDbLoader;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.ContentFolder;
import blackboard.data.content.ContentHandlerWrapper;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.data.navigation.CourseNavigationApplication;
import blackboard.data.navigation.CourseNavigationItem;
import blackboard.data.navigation.CourseToc;
import blackboard.data.navigation.Mask;
import blackboard.data.navigation.NavigationApplication;
import blackboard.data.navigation.NavigationItem;
import blackboard.data.navigation.NavigationItemControl;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.StaffInfoDbLoader;
import blackboard.persist.content.StaffInfoDbPersister;
import blackboard.persist.course.GroupDbLoader;
import blackboard.persist.discussionboard.ConferenceDbLoader;
import blackboard.persist.discussionboard.ForumDbLoader;
import blackboard.persist.navigation.CourseNavigationApplicationDbLoader;
import blackboard.persist.navigation.CourseNavigationApplicationDbPersister;
import blackboard.persist.navigation.CourseNavigationItemDbLoader;
import blackboard.persist.navigation.CourseNavigationItemDbPersister;
import blackboard.persist.navigation.CourseTocDbLoader;
import blackboard.persist.navigation.NavigationApplicationDbLoader;
import blackboard.persist.navigation.NavigationItemDbLoader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A CourseMap is a general purpose Class for structuring a representation of
 * a Course object. It contains all data which can cause a Course Object to be
 * unavailable (i.e. the specified User does not have access, the ContentItem is
 * not available, etc). It also provides utility methods to retrieve various
 * lists or hierachies of data.<br><br>
 *
 * Methods taking an Id as an argument and not returning a List may throw a
 * KeyNotFoundException if the Id passed was invalid.
 *
 * If recursive mode is enabled, data will be preloaded into memory from the persistence
 * tier.  Data is loaded via <i>just in time </i>logic (if proper data is found in the Map
 * it is not retrieved from the Persistence Tier).
 *
 */
public class CourseMap
{

  boolean _recurse;


  Course _course;

  User _user;

  CourseMembership _courseMembership;

  Id _courseId;

  Id _userId;

  List _topLevelItems = new ArrayList();
  
  StaffInfo _rootStaffInfo = null;

  Map _contentByIdMap = new HashMap();
  
  Map _cniByHandleMap = new HashMap();

  Map _cnaByApplicationMap = new HashMap();

  Map _stfInfoByIdMap = new HashMap();

  Map _forumByIdMap = new HashMap();

  List _forums = null;
  
  List _collabSessions = null;

  List _groups = null;

  ContentHandlerWrapper _chw;


  /**
   * crs and user are dereferenced here and must not be null. cm may be null, and the availability
   * checks treat a null membership as a non-member.
   */
  private CourseMap(Course crs, User user, CourseMembership cm, boolean recurse)
  {
    _course = crs;
    _courseId = crs.getId();

    _user = user;
    _userId = user.getId();

    _courseMembership = cm;

    _recurse = recurse;
    
    _chw = ContentHandlerWrapper.getInstance(crs);
  }

  /**
   * Create a new instance of a CourseMap for the specified Course, User, and CourseMembership objects.
   *
   * @param crs - The Course this map is being generated for
   * @param user - The User this map is being generated for
   * @param cm - The CourseMembership this map is being generated for
   * @param recurse
   *
   * @return A new instance of a CourseMap.
   *
   * @throws PersistenceException
   */
  public static CourseMap getInstance(Course crs, User user, CourseMembership cm, boolean recurse, Connection con)
    throws PersistenceException
  {
    return getInstance(crs, user, cm, recurse, false, con);
  }

  /**
   * Create a new instance of a CourseMap for the specified Course, User, and CourseMembership objects.
   *
   * @param crs - The Course this map is being generated for
   * @param user - The User this map is being generated for
   * @param cm - The CourseMembership this map is being generated for
   * @param recurse
   * @param contentOnly - When true only links of type CONTENT will be included
   *
   * @return A new instance of a CourseMap.
   */
  public static CourseMap getInstance(Course crs, User user, CourseMembership cm, boolean recurse, boolean contentOnly, Connection con)
    throws PersistenceException
  {
    CourseMap courseMap = new CourseMap(crs, user, cm, recurse);
    
    // Preloading has to happen before the table of contents is walked. The item factories below
    // then find content, staff info and navigation rows in the maps instead of querying one by
    // one.
    if (recurse)
    {
      courseMap.preloadData(con);
    }

    List tocList = CourseTocDbLoader.Default.getInstance().loadByCourseId(crs.getId(), con);

    CourseToc toc;

    CourseTocItem cti;
    Iterator tocIterator = tocList.iterator();

    while (tocIterator.hasNext())
    {
      toc = (CourseToc)tocIterator.next();

      
      // With contentOnly set, every entry whose target is not CONTENT is skipped.
      if( contentOnly && (contentOnly && toc.getTargetType() != CourseToc.Target.CONTENT)) continue;
      
      cti = CourseTocItem.createInstance(toc, courseMap);

      // Entries with an unhandled target type yield null and are left out of the top-level list.
      if (cti != null)
      {
        courseMap._topLevelItems.add(cti);
      }
    }

    return courseMap;
  }

  /**
   * Returns The Course this CourseMap represents.
   *
   * @return The course this map represents.
   */
  public Course getCourse()
  {
    return _course;
  }

  /**
   * Returns the User this map represents.
   *
   * @return The user this map represents.
   */
  public User getUser()
  {
    return _user;
  }

  /**
   * Returns the CourseMembership this map represents.
   *
   * @return The CourseMembership this map represents.
   */
  public CourseMembership getCourseMembership()
  {
    return _courseMembership;
  }
  
  /**
   * Returns a List of MapItems that represent top level links in the course.  If recurse
   * was passed in as true on construction then the entire course will be contained within
   * this List structure.  This list may be empty.
   *
   * @return A list of MapItems that represent the entire course.
   */
  public List getTopLevelItems()
  {
    return _topLevelItems;
  }


  /**
   * Returns the StaffInfoRoot for this Course.
   *
   * @return The StaffInfoRoot for this Course.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public StaffInfo getRootStaffInfo()
    throws KeyNotFoundException, PersistenceException
  {
    // The root folder is loaded lazily. If the course has none, a new available folder is created
    // and persisted, so this getter can write to the database. A null left by preloadData is
    // retried here.
    if (_rootStaffInfo == null)
    {
      _rootStaffInfo = StaffInfoDbLoader.Default.getInstance().loadFolderByCourseId(_courseId, null, false);
      
      if (_rootStaffInfo == null)
      {
        //create it
        _rootStaffInfo = new StaffInfo();
        _rootStaffInfo.setCourseId(_courseId);
        _rootStaffInfo.setIsFolder(true);
        _rootStaffInfo.setIsAvailable(true);
        try
        {
          StaffInfoDbPersister.Default.getInstance().persist(_rootStaffInfo, null);
        }
        catch (ValidationException ve)
        {
          throw new PersistenceException(ve);
        }
      }

      cacheStaffInfo(_rootStaffInfo);
    }
    return _rootStaffInfo;
  }

  /**
   * Returns the recursive mode of this map.
   *
   * @return The recursive mode of this map.
   */
  public boolean getRecurse()
  {
    return _recurse;
  }



  /**
   * Returns whether or not the Content contained in this Map with the specified Id
   * is available for the User represented by this CoureMap.
   *
   * @param id The Id of the Content to determine availability.
   *
   * @return True if the Content specified by the Id is available, false if it is not.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public boolean isContentAvailable(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Availability is walked up the parent chain, so content is available only if it and every
    // ancestor pass their status rule. The "content" application must also be available.
    Content cnt = getContentById(id);
    boolean isAvl = cnt.getContentStatus().getPassesRule();
    if (cnt.getParentId().isSet())
    {
      isAvl = isAvl && isContentAvailable(cnt.getParentId());
    }
    isAvl = isAvl && isNavigationApplicationAvailable("content");
    return isAvl;
  }

  /**
   * Returns whether or not the StaffInfo contained in this Map with the specified Id
   * is available for the User represented by this CoureMap.
   *
   * @param id The Id of the StaffInfo to determine availability.
   *
   * @return True if the StaffInfo specified by the Id is available, false if it is not.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public boolean isStaffInfoAvailable(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    StaffInfo stfInfo = getStaffInfoById(id);
    boolean isAvl = stfInfo.getIsAvailable();
    if (stfInfo.getParentId().isSet())
    {
      isAvl = isAvl && isStaffInfoAvailable(stfInfo.getParentId());
    }
    isAvl = isAvl && isNavigationApplicationAvailable("staff_information");
    return isAvl;
  }

  
  /**
   * Returns true if the requested NavigationItem is available.  NavigationItem availability
   * includes all of the following factors:
   *
   * NavigationItem.userHasAccess && NavigationItem.getNavgiationApplication.isEnabled &&
   * NavigationItem.getNavigationApplication.allowGuests (if User or CourseMembership are Guest)
   * CourseNavigationItem.isEnabled && CourseNavigationApplication.isEnabled
   *
   * @param handle The internal handle of the NavigationItem to check.
   *
   * @return True if the NavigationItem is available, false otherwise.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public boolean isNavigationItemAvailable(String handle)
    throws KeyNotFoundException, PersistenceException
  {
    NavigationItem ni = getNavigationItemByHandle(handle);
    NavigationItemControl nic = NavigationItemControl.createInstance(ni);
    return isNavigationItemAvailable(nic);
    
  }
  
  /**
   * Returns true if the requested NavigationItem is available.  NavigationItem availability
   * includes all of the following factors:
   *
   * NavigationItem.userHasAccess && NavigationItem.getNavgiationApplication.isEnabled &&
   * NavigationItem.getNavigationApplication.allowGuests (if User or CourseMembership are Guest)
   * CourseNavigationItem.isEnabled && CourseNavigationApplication.isEnabled
   *
   * @param nic The NavigationItem to check.
   *
   * @return True if the NavigationItem is available, false otherwise.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public boolean isNavigationItemAvailable(NavigationItemControl nic)
    throws KeyNotFoundException, PersistenceException
  {
    boolean isAvl = true;

    // These checks return false at the first failure. A course navigation item is looked up, and
    // possibly created, only for users who already have access.
    if (!nic.userHasAccess(getUser(), getCourse()))
    {
      return false;
    }

    CourseNavigationItem cni = getCourseNavigationItemByHandle(nic.getHandle());
    if (cni == null)
    {
      return false;
    }

    if (!isNavigationApplicationAvailable(nic.getNavigationItem().getApplication()))
    {
      return false;
    }

    if (!cni.getIsEnabled())
    {
      return false;
    }

    return isAvl;
  }

  /**
   * Returns whether or not a NavigationApplication is available for Tool Linking.
   *
   * @param application - The NavigationApplication to check for availability
   *
   * @return True if the NavigationApplication is available, false if it is not.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public boolean isNavigationApplicationAvailable(String application)
    throws KeyNotFoundException, PersistenceException
  {
    // A null or empty application name places no restriction and counts as available.
    if (application == null || "".equals(application))
    {
      return true;
    }

    NavigationApplication na =
      NavigationApplicationDbLoader.Default.getInstance().loadByApplication(application);
    CourseNavigationApplication cna = getCourseNavigationApplicationByApplication(application);
    // A missing system row or course row for the application makes it unavailable.
    if (na == null || cna == null)
    {
      return false;
    }

    // The enabled mask is read at position 2 for a course whose service level is FULL and at
    // position 4 for any other level. The guest mask below is read the same way, so the two checks
    // stay in step.
    if (!na.getIsEnabledMask().getValue(getCourse().getServiceLevelType() == Course.ServiceLevel.FULL ? Mask.COURSE : Mask.ORG))
    {
      return false;
    }

    if (!cna.getIsEnabled())
    {
      return false;
    }

    // Guest rules apply when either the system role or the course role is GUEST. Both the system
    // guest mask and the course setting must allow guests. A null membership is judged on the
    // system role alone.
    if (_user.getSystemRole() == User.SystemRole.GUEST || (_courseMembership != null && _courseMembership.getRole() == CourseMembership.Role.GUEST))
    {
      if (!na.getAllowGuestMask().getValue(getCourse().getServiceLevelType() == Course.ServiceLevel.FULL ? Mask.COURSE : Mask.ORG))
      {
        return false;
      }

      if (!cna.getAllowGuests())
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Builds the view url of a lesson.
   *
   * @param cnt The current Content.
   *
   * @return The view url for this object.
   */
  protected String  getLessonViewUrl(Content cnt)
  {
  
    return new StringBuffer().append("/webapps/blackboard/content/listLearningUnit.jsp?course_id=")
        .append(_courseId.toExternalString())
        .append("&content_id=").append(cnt.getId().toExternalString()).toString();
    
  }

  /**
   * Builds the view url of a content item; items that are not folders point
   * to their parent folder with an anchor on the item.
   *
   * @param cnt The current Content.
   *
   * @return The view url for this object.
   */
  protected String getContentViewUrl(Content cnt)
  {
    // For a folder, the link opens the folder itself. For any other item, it opens the parent
    // folder with an anchor on the item, for example content_id=<parent>#<item>.
    Id contentId = cnt.getIsFolder() ? cnt.getId() : cnt.getParentId();

    String anchor = cnt.getIsFolder() ?
      "" :
      new StringBuffer().append("#").append(cnt.getId().
        toExternalString()).toString();
    return new StringBuffer().append("/webapps/blackboard/content/listContent.jsp?course_id=")
      .append(_courseId.toExternalString())
      .append("&content_id=").append(contentId.toExternalString()).append(
      anchor).toString();
  }

  protected void preloadData(Connection con)
    throws PersistenceException
  {
    //load all Content in the map view for this user
    List rootFolders = ContentDbLoader.Default.getInstance().loadMapView(_userId, _courseId, con);
    Iterator rootFoldersItr = rootFolders.iterator();
    while (rootFoldersItr.hasNext())
    {
      cacheContent((Content)rootFoldersItr.next());
    }
    
    //pre load Staff Info
    _rootStaffInfo = StaffInfoDbLoader.Default.getInstance().loadFolderByCourseId(_courseId, con, false);
    cacheStaffInfo(_rootStaffInfo);

    //pre load course NavigationApplications
    Iterator courseNavAppsItr = CourseNavigationApplicationDbLoader.Default.getInstance().loadByCourseId(_courseId, con).iterator();
    CourseNavigationApplication cna;
    while (courseNavAppsItr.hasNext())
    {
      cna = (CourseNavigationApplication)courseNavAppsItr.next();
      _cnaByApplicationMap.put(cna.getApplication(), cna);
    }

    //pre load course NavigationItems
    Iterator courseNavItemsItr = CourseNavigationItemDbLoader.Default.getInstance().loadByCourseId(_courseId, con).iterator();
    CourseNavigationItem cni;
    while (courseNavItemsItr.hasNext())
    {
      cni = (CourseNavigationItem)courseNavItemsItr.next();
      _cniByHandleMap.put(cni.getInternalHandle(), cni);
    }

    //pre load forums
    getForums(con);

  }

  /**
   * This loads once per map. A null field means not yet loaded, while an empty list stays cached.
   * Every forum is also indexed by Id.
   */
  protected List getForums(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    if (_forums == null)
    {
      Conference conf = ConferenceDbLoader.Default.getInstance().loadByCourseId(_courseId, con);
      _forums = ForumDbLoader.Default.getInstance().loadByConferenceId(conf.getId(), con);
      Iterator frmItr = _forums.iterator();
      while (frmItr.hasNext())
      {
        cacheForum((Forum)frmItr.next());
      }
    }

    return _forums;
  }
  
  protected List getCollabSessions(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // This loads once and is cached; a null field marks it as not yet loaded.
    if (_collabSessions == null)
    {
      _collabSessions = CollabSessionDbLoader.Default.getInstance().loadByCourseId(_courseId, false, con);
    }
    return _collabSessions;
  }

  protected List getGroups(Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // This loads once and is cached; a null field marks it as not yet loaded.
    if (_groups == null)
    {
      _groups = GroupDbLoader.Default.getInstance().loadByCourseId(_courseId, con);
    }
    return _groups;
  }

  private void cacheForum(Forum frm)
  {
      _forumByIdMap.put(frm.getId(), frm);
  }

  /**
   * This indexes the content and, recursively, every descendant of a folder. An Id seen twice
   * replaces the earlier entry.
   */
  private void cacheContent(Content cnt)
  {
    _contentByIdMap.put(cnt.getId(), cnt);
    if (cnt instanceof ContentFolder)
    {
      ContentFolder folder = (ContentFolder)cnt;
      Iterator children = folder.getChildren().iterator();
      Content child;
      while (children.hasNext())
      {
        child = (Content)children.next();
        cacheContent(child);
      }
    }
  }

  private void cacheStaffInfo(StaffInfo stfInfo)
  {
    // Null entries, and entries without an Id, are not cached.
    if (stfInfo != null && stfInfo.getId() != null)
    {
      _stfInfoByIdMap.put(stfInfo.getId(), stfInfo);

      if (stfInfo instanceof StaffInfoFolder)
      {
        StaffInfoFolder folder = (StaffInfoFolder)stfInfo;
        Iterator children = folder.getChildren().iterator();
        StaffInfo child;
        while (children.hasNext())
        {
          child = (StaffInfo)children.next();
          cacheStaffInfo(child);
        }
      }
    }
  }

  /**
   * Returns the Content specified by the Id.
   *
   * @param id The Id of the requested Content.
   *
   * @return The Content with the specified Id.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Content getContentById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    Content cnt = (Content)_contentByIdMap.get(id);
    if (cnt == null)
    {
      // On a cache miss, the whole path is loaded and cached, not just the requested item. The
      // value returned is the last element of that path. An empty path means the Id is unknown.
      List path = ContentDbLoader.Default.getInstance().loadPathAndStatus(id, _userId, null);
      if (path.size() == 0)
      {
        throw new KeyNotFoundException("Specified object not found.");
      }
      Iterator pathItr = path.iterator();
      while (pathItr.hasNext())
      {
        cnt = (Content)pathItr.next();
        cacheContent(cnt);
      }
    }
    return cnt;
  }

  /**
   * Returns the StaffInfo specified by the Id.
   *
   * @param id The Id of the requested StaffInfo.
   *
   * @return The StaffInfo with the specified Id.
   *
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public StaffInfo getStaffInfoById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    StaffInfo stfInfo = (StaffInfo)_stfInfoByIdMap.get(id);
    if (stfInfo == null)
    {
      // A loaded item is cached together with its descendants when it is a folder.
      stfInfo = StaffInfoDbLoader.Default.getInstance().loadById(id, null);
      cacheStaffInfo(stfInfo);
    }
    return stfInfo;
  }

  protected NavigationItem getNavigationItemById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return NavigationItemDbLoader.Default.getInstance().loadById(id, null);
  }
  
  protected NavigationItem getNavigationItemByHandle(String handle)
    throws KeyNotFoundException, PersistenceException
  {
    return NavigationItemDbLoader.Default.getInstance().loadByInternalHandle(handle, null);
  }

  protected CourseNavigationItem getCourseNavigationItemByHandle(String handle)
    throws KeyNotFoundException, PersistenceException
  {
    CourseNavigationItem cni = (CourseNavigationItem)_cniByHandleMap.get(handle);
    // Looking up a handle that has no course row creates and persists a default row. An
    // availability check can therefore write to the database. The new row is cached so it is
    // created only once per map.
    if (cni == null)
    {
      try
      {
        cni = CourseNavigationItemDbLoader.Default.getInstance().loadByCourseIdAndInternalHandle(_courseId, handle, null);
      }
      catch (KeyNotFoundException knfe)
      {
        //it does not exist create a new CourseNavigationItem
        cni = new CourseNavigationItem();
        cni.setInternalHandle(handle);
        cni.setCourseId(_courseId);
        try
        {
          //persist it
          CourseNavigationItemDbPersister.Default.getInstance().persist(cni, null);
        }
        catch (ValidationException ve)
        {
          // ValidationException becomes an unchecked RuntimeException here, so callers that only
          // handle PersistenceException will not catch it.
          throw new RuntimeException(ve);
        }
      }

      _cniByHandleMap.put(cni.getInternalHandle(), cni);
    }

    return cni;

  }

  /**
   * A missing course row for the application is created and persisted, then cached under the
   * requested name.
   */
  protected CourseNavigationApplication getCourseNavigationApplicationByApplication(String app)
    throws KeyNotFoundException, PersistenceException
  {
    CourseNavigationApplication cna = (CourseNavigationApplication)_cnaByApplicationMap.get(app);
    if (cna == null)
    {
      try
      {
        cna = CourseNavigationApplicationDbLoader.Default.getInstance().loadByCourseIdAndApplication(_courseId, app, null);
      }
      catch (KeyNotFoundException knfe)
      {
        //it does not exist create a new CourseNavigationApplication
        cna = new CourseNavigationApplication();
        cna.setApplication(app);
        cna.setCourseId(_courseId);
        try
        {
          //persist it
          CourseNavigationApplicationDbPersister.Default.getInstance().persist(cna, null);
        }
        catch (ValidationException ve)
        {
          // ValidationException becomes an unchecked RuntimeException here.
          throw new RuntimeException(ve);
        }
      }

      _cnaByApplicationMap.put(app, cna);
    }
    return cna;
  }

}
