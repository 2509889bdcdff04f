package blackboard.apps.cx;

import blackboard.apps.cx.manifest.DataFile;
import blackboard.apps.cx.manifest.Item;
import blackboard.apps.cx.manifest.Resource;
import blackboard.apps.cx.util.CxPersistUtil;
import blackboard.apps.cx.util.CxUtil;
import blackboard.collab.persist.CollabSessionXmlLoader;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;
import blackboard.persist.XmlContainer;
import blackboard.persist.announcement.AnnouncementXmlLoader;
import blackboard.persist.assessment.AssessmentCreationSettingsXmlLoader;
import blackboard.persist.assessment.AssessmentXmlLoader;
import blackboard.persist.assessment.CourseAssessmentXmlLoader;
import blackboard.persist.calendar.CalendarEntryXmlLoader;
import blackboard.persist.category.CategoryXmlLoader;
import blackboard.persist.category.ItemCategoryXmlLoader;
import blackboard.persist.content.ContentStatusXmlLoader;
import blackboard.persist.content.ContentXmlLoader;
import blackboard.persist.content.CourseUploadXmlLoader;
import blackboard.persist.content.GroupUploadXmlLoader;
import blackboard.persist.content.LinkXmlLoader;
import blackboard.persist.content.StaffInfoXmlLoader;
import blackboard.persist.content.avlrule.AvailabilityRuleXmlLoader;
import blackboard.persist.course.CourseMembershipXmlLoader;
import blackboard.persist.course.CourseXmlLoader;
import blackboard.persist.course.GroupMembershipXmlLoader;
import blackboard.persist.course.GroupXmlLoader;
import blackboard.persist.discussionboard.ConferenceXmlLoader;
import blackboard.persist.discussionboard.ForumXmlLoader;
import blackboard.persist.discussionboard.UserForumSettingsXmlLoader;
import blackboard.persist.gradebook.impl.AttemptFileXmlLoader;
import blackboard.persist.gradebook.impl.impl.GradebookXmlLoaderImpl;
import blackboard.persist.navigation.CourseNavigationApplicationXmlLoader;
import blackboard.persist.navigation.CourseNavigationItemXmlLoader;
import blackboard.persist.navigation.CourseTocXmlLoader;
import blackboard.persist.task.TaskProgressXmlLoader;
import blackboard.persist.task.TaskXmlLoader;
import blackboard.persist.user.UserXmlLoader;
import blackboard.platform.plugin.ContentHandlerXmlLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class Bb6PackageReader
  extends BbXPackageReader
{

  /**
   * Constructor for Bb6PackageReader.
   */
  public Bb6PackageReader(CxControl cxControl, File packageDir)
    throws PackageException
  {
    // The standalone queues are filled before the toc and content queues. Any failure from either
    // step is rethrown as one PackageException, so a partly filled reader never reaches the
    // caller.
    super(cxControl, packageDir);

    try
    {
      initStandaloneQueues();
      initTocAndContentQueues();
    }
    catch (Exception e)
    {
      String str = CxUtil.getBundle().getString("bb6packagereader.error.reader.init");
      throw new PackageException(str, e);
    }
  }


  /**
   * Loads an object from an input stream.
   *
   * @param inStream the input stream to read from
   * @param resType the resource type of the object
   * @return the loaded object, or null for unhandled resource types
   */
  protected Object loadObject(InputStream inStream, int resType)
    throws PackageException
  {
    Object obj = null;
    Loader loader = null;

    try
    {
      // The result type depends on the resource type. Cases that call loadList return a list,
      // while those that call load return a single object. Callers must cast to match, and must
      // handle null from the default case.
      switch (resType)
      {
        case Resource.X_BB_ANNOUNCEMENT:
          loader = _bbPm.getLoader("AnnouncementXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((AnnouncementXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_QTI_POOL:
        case Resource.X_BB_QTI_TEST:
        case Resource.X_BB_QTI_SURVEY:
          loader = _bbPm.getLoader("AssessmentXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((AssessmentXmlLoader)loader).load(inStream);
          break;

        // X_BB_QTI_ATTEMPT is never parsed here, and the stream is left unread. A new Object() stands for
        // it, so that a non-null result is still returned for the entries queued in
        // _listAssessmentAttempts.
        case Resource.X_BB_QTI_ATTEMPT:
          obj = new Object();
          break;

        case Resource.X_BB_CALENDAR:
          loader = _bbPm.getLoader("CalendarEntryXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CalendarEntryXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_REVIEW_STATUS:
          loader = _bbPm.getLoader("ContentStatusXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ContentStatusXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_COURSESETTING:
          loader = _bbPm.getLoader("CourseXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_COURSEASSESSMENT:
          loader = _bbPm.getLoader("CourseAssessmentXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseAssessmentXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_COURSEMEMBERSHIP:
          loader = _bbPm.getLoader("CourseMembershipXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseMembershipXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_COURSEUPLOAD:
          loader = _bbPm.getLoader("CourseUploadXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseUploadXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_DISCUSSIONBOARD:
          loader = _bbPm.getLoader("ForumXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ForumXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_CONFERENCE:
          loader = _bbPm.getLoader("ConferenceXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ConferenceXmlLoader)loader).loadList(inStream);
          break;

        // The encoding is fixed at UTF-8 rather than the platform default, so the result does not
        // change from one server to the next.
        case Resource.X_BB_TRACKINGEVENT:
          // tracking events are read directly from the UTF-8 stream
          BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
          obj = CxPersistUtil.readTrackingEventsFromReader(reader, _bbPm.getContainer());
          break;

        case Resource.X_BB_ATTEMPTFILES:
          loader = _bbPm.getLoader("AttemptFileXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((AttemptFileXmlLoader)loader).loadList(inStream);
          break;

        // This is the only loader built directly instead of being looked up through _bbPm. It is
        // not usable until init() has bound it to _bbPm and the application version.
        case Resource.X_BB_GRADEBOOK:
          // create a gradebook loader
          loader = new GradebookXmlLoaderImpl();
          loader.init(_bbPm, XmlContainer.BB6X_APPVERSION);

          // user data is only included when restoring
          boolean includeUserData =
            _cxControl.getCxConfig().getOperation() == CxConfig.Operation.RESTORE;
          obj = ((GradebookXmlLoaderImpl)loader).load(inStream, includeUserData);
          break;

        case Resource.X_BB_GROUP:
          loader = _bbPm.getLoader("GroupXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((GroupXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_GROUPMEMBERSHIP:
          loader = _bbPm.getLoader("GroupMembershipXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((GroupMembershipXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_GROUPUPLOAD:
          loader = _bbPm.getLoader("GroupUploadXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((GroupUploadXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_LINK:
          loader = _bbPm.getLoader("LinkXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((LinkXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_COLLABSESSION:
          loader = _bbPm.getLoader("CollabSessionXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CollabSessionXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_COURSEAPPSETTING:
          loader = _bbPm.getLoader("CourseNavigationApplicationXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseNavigationApplicationXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_COURSENAVSETTING:
          loader = _bbPm.getLoader("CourseNavigationItemXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CourseNavigationItemXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_DOCUMENT:
          loader = _bbPm.getLoader("ContentXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ContentXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_STAFFINFO:
          loader = _bbPm.getLoader("StaffInfoXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((StaffInfoXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_TASK:
          loader = _bbPm.getLoader("TaskXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((TaskXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_TASKPROGRESS:
          loader = _bbPm.getLoader("TaskProgressXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((TaskProgressXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_USER:
          loader = _bbPm.getLoader("UserXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((UserXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_AVAILABILITY_RULE:
          loader = _bbPm.getLoader("AvailabilityRuleXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((AvailabilityRuleXmlLoader)loader).load(inStream);
          break;

        case Resource.X_BB_CATEGORY:
          loader = _bbPm.getLoader("CategoryXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((CategoryXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_ITEMCATEGORY:
          loader = _bbPm.getLoader("ItemCategoryXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ItemCategoryXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_COURSEASSESSMENTCREATIONSETTINGS:
          loader = _bbPm.getLoader("AssessmentCreationSettingsXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((AssessmentCreationSettingsXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_USERFORUMSETTINGS:
          loader = _bbPm.getLoader("UserForumSettingsXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((UserForumSettingsXmlLoader)loader).loadList(inStream);
          break;

        case Resource.X_BB_CONTENTHANDLER:
          loader = _bbPm.getLoader("ContentHandlerXmlLoader",
            XmlContainer.BB6X_APPVERSION);
          obj = ((ContentHandlerXmlLoader)loader).loadList(inStream);
          break;

        // no handlers for other resources
        default:
          obj = null;
      }

      // return the objects
      return obj;
    }
    catch (Exception e)
    {
      String str = CxUtil.getBundle().getString("bb6packagereader.unable.load.object");
      throw new PackageException(str, e);
    }
  }


  /* (Helper method for constructor.) Initializes the standalone resource
     queues. */
  private void initStandaloneQueues()
  {
    // declare local vars
    Resource resource = null;
    Iterator itr;

    /* Some asi packages contain multiple, standalone pool resources; and
       some packages contain multiple, standalone assessment resources. Thus
       the pools are added to "_listAsiObject" first, followed by the assessments.
       If you change the behavior, test thoroughly -- this is tricky code!!
     */

    ArrayList poolList = new ArrayList();
    ArrayList assessmentList = new ArrayList();

    // ** deal with standalone resources (ie, non-top-level ones) **
    for (itr = _manifest.getStandaloneResources(); itr.hasNext();)
    {
      resource = (Resource)itr.next();

      // Types that fill a single-slot field (_xRes... or _XRes...) keep only the first resource of
      // that type in manifest order. Later ones are dropped without any message. List-backed types
      // keep every resource.
      switch (resource.getType())
      {
        case Resource.X_BB_ANNOUNCEMENT:
          _listAnnouncement.add(new XResource(resource));
          break;

        case Resource.X_BB_QTI_POOL:
          // don't add this pool to the queue yet; wait until after the loop
          poolList.add(resource);
          break;

        case Resource.X_BB_QTI_TEST:
        case Resource.X_BB_QTI_SURVEY:
          // don't add this assessment to the queue yet; wait until after the loop
          assessmentList.add(resource);
          break;

        case Resource.X_BB_CALENDAR:
          _listCalendarEntry.add(new XResource(resource));
          break;

        case Resource.X_BB_COURSEASSESSMENT:
          _listCourseAssessment.add(new XResource(resource));
          break;

        case Resource.X_BB_COURSEMEMBERSHIP:
          if (_xResCourseMemberships == null)
            _xResCourseMemberships = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_COURSEUPLOAD:
          if (_xResCourseUploads == null)
            _xResCourseUploads = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_DISCUSSIONBOARD:
          _listDiscussionBoard.add(new XResource(resource));
          break;

        case Resource.X_BB_ATTEMPTFILES:
          _listAttemptFiles.add(new XResource(resource));
          break;

        case Resource.X_BB_GRADEBOOK:
          if (_xResGradebook == null)
            _xResGradebook = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_GROUP:
          if (_xResGroups == null)
            _xResGroups = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_GROUPMEMBERSHIP:
          if (_xResGroupMemberships == null)
            _xResGroupMemberships = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_GROUPUPLOAD:
          if (_xResGroupUploads == null)
            _xResGroupUploads = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_LINK:
          _listLink.add(new XResource(resource));
          break;

        case Resource.X_BB_COLLABSESSION:
          if (_xResCollabSessions == null)
            _xResCollabSessions = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_TASK:
          _listTask.add(new XResource(resource));
          break;

        case Resource.X_BB_TRACKINGEVENT:
          if (_xResTrackingEvents == null)
            _xResTrackingEvents = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_REVIEW_STATUS:
          if (_xResContentStatuses == null)
            _xResContentStatuses = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_TASKPROGRESS:
          if (_xResTaskProgress == null)
            _xResTaskProgress = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_USER:
          if (_xResUsers == null)
            _xResUsers = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_QTI_ATTEMPT:
          _listAssessmentAttempts.add(new XResource(resource));
          break;

        case Resource.X_BB_AVAILABILITY_RULE:
          _listAvailabilityRule.add(new XResource(resource));
          break;

        case Resource.X_BB_COURSESETTING:
          if (_xResCourse == null)
            _xResCourse = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_CATEGORY:
          if (_XResCategories == null)
            _XResCategories = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_ITEMCATEGORY:
          if (_XResItemCategories == null)
            _XResItemCategories = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_CONFERENCE:
          if (_xResConferences == null)
            _xResConferences = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_COURSEASSESSMENTCREATIONSETTINGS:
          if (_XResAssessmentCreationSettings == null)
            _XResAssessmentCreationSettings = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_USERFORUMSETTINGS:
          if (_XResUserForumSettings == null)
            _XResUserForumSettings = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_CONTENTHANDLER:
          if (_XResContentHandler == null)
            _XResContentHandler = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_COURSEAPPSETTING:
          if (_xResCourseAppSettings == null)
            _xResCourseAppSettings = new XResource(resource);
          else; // duplicate resources are excluded from queue
          break;

        case Resource.X_BB_COURSENAVSETTING:
          if (_xResCourseNavSettings == null)
            _xResCourseNavSettings = new XResource(resource);
          else; // duplicate resources are excluded from queue

          break;

        // other types have no corresponding queue, and are therefore *not* added
      }
    }

    // first add the pool resources to the queue, then the assessment resources
    int i;
    // Within each group, manifest order is kept. For example, if the manifest lists assessment A,
    // pool P1, assessment B, pool P2, the queue becomes P1, P2, A, B.
    for (i = 0; i < poolList.size(); i++)
      _listAsiObject.add(new XResource((Resource)poolList.get(i)));
    for (i = 0; i < assessmentList.size(); i++)
      _listAsiObject.add(new XResource((Resource)assessmentList.get(i)));
  }


  /* Helper method. Initializes the toc and content queues.
   */
  private void initTocAndContentQueues()
    throws PersistenceException
  {
    Item item = null;
    CourseToc courseToc = null;
    DataFile dataFile = null;
    InputStream inStream = null;
    ArrayList contentList = null;

    // get the loader
    CourseTocXmlLoader loader = (CourseTocXmlLoader)_bbPm.getLoader("CourseTocXmlLoader",
      XmlContainer.BB6X_APPVERSION);

    // init toc and contents queues; toc's are always top-level items
    for (Iterator itr = _manifest.getRootItems(); itr.hasNext();)
    {
      try
      {
        // load course toc object
        item = (Item)itr.next();
        dataFile = item.getResource().getDataFile();
        inStream = dataFile.getInputStream();
        courseToc = loader.load(inStream);
      }
      catch (Exception e)
      {
        String args[] = {item.getTitle()};
        _cxControl.log("bb6packagereader.toc.error", args, CxControl.Log.ERROR);
        continue;
      }
      finally
      {
        // Errors during release are swallowed, so a cleanup failure cannot hide the outcome of the
        // load above.
        try {dataFile.releaseStream();} catch (Exception e) {}
      }

      // add the course toc object to the queue and other relevant lists
      _listCourseToc.add(new ObjAndResource(courseToc, item.getResource()));

      // each course toc has its own content queue, handled here
      if (courseToc.getTargetType() == CourseToc.Target.CONTENT ||
        courseToc.getTargetType() == CourseToc.Target.STAFF_INFO)
      {
        contentList = new ArrayList();
        // The call starts at the toc item itself, with no parent. The toc's own resource therefore
        // heads the list, with a null parent, unless its type is 18.
        buildContentList(contentList, item, null);

        if (courseToc.getTargetType() == CourseToc.Target.STAFF_INFO)
        {
          // staff information content is added to a special queue
          _listStaffInformation = contentList;
        }
        else
        {
          // other contents are added to the content-by-toc map
          _contentByTocLabelMap.put(
            CxUtil.matchLabelAgainstTemplate(courseToc.getPersistentLabel(), _tocLabelLocaleMap),
            contentList);
        }
      }
    }
  }


  /* (Helper method for initTocAndContentQueues().) Recursively traverses the
     provided item and adds its resource and those of its child items to the
     provided list. X_BB_COURSETOC resources are not added, and the children of such
     an item get no parent identifier.

     @param list the list into which entries are added
     @param item the parent item when the method is called at top level;
       otherwise, when called recursively, it is a child item
     @param parentId the identifier of the parent resource
   */
  private void buildContentList(ArrayList list, Item item, String parentId)
  {
    // add current item into list, if applicable
    Resource res = item.getResource();

    // An item with no resource adds nothing. Its children still get visited, with a null parent
    // identifier.
    if (res != null)
    {
      // X_BB_COURSETOC resources are left out, and res is cleared so that their children are
      // attached to no parent. Example: item A (X_BB_DOCUMENT) holds B (X_BB_COURSETOC), which
      // holds C (X_BB_DOCUMENT). This gives A with parent null, then C with parent null. If B were
      // X_BB_DOCUMENT instead, the result would be A(null), B(A), C(B).
      if (res.getType() != Resource.X_BB_COURSETOC)
        list.add(new XResourceWithParent(res, parentId));
      else res = null;
    }

    // recurse into children
    Iterator itr;
    Item childItem = null;
    // The traversal is depth-first, pre-order. Each parent is added before its children, and
    // siblings keep manifest order. Callers can therefore rely on a parent coming earlier in the
    // list than any child that names it.
    for (itr = item.getItems(); itr.hasNext();)
    {
      childItem = (Item)itr.next();
      buildContentList(list, childItem, (res == null ? null : res.getIdentifier()));
    }
  }
}
