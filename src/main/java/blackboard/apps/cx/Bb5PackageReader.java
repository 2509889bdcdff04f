/*
 * Reads a course package in the Bb5 layout by filling every queue in the constructor and loading
 * single objects on demand. Standalone manifest resources go into per-type lists and single slots,
 * nine course areas are built from defaults and relabeled from the course-settings XML, and each
 * root item whose title names an area is flattened into a content list. Step order matters: the
 * TOC step reads the course resource the standalone step found, and the content step uses the
 * label map the TOC step fills. getPpgFiles copies matching files out of the package directory.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.manifest.DataFile;
import blackboard.apps.cx.manifest.Item;
import blackboard.apps.cx.manifest.Resource;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.course.Course;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.Loader;
import blackboard.persist.XmlContainer;
import blackboard.persist.announcement.AnnouncementXmlLoader;
import blackboard.persist.assessment.AssessmentXmlLoader;
import blackboard.persist.content.ContentXmlLoader;
import blackboard.persist.content.StaffInfoXmlLoader;
import blackboard.persist.course.CourseMembershipXmlLoader;
import blackboard.persist.course.CourseXmlLoader;
import blackboard.persist.course.GroupMembershipXmlLoader;
import blackboard.persist.course.GroupXmlLoader;
import blackboard.persist.discussionboard.ForumXmlLoader;
import blackboard.persist.pool.PoolXmlLoader;
import blackboard.persist.user.UserXmlLoader;
import blackboard.util.FileUtil;
import blackboard.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Bb5PackageReader extends BbXPackageReader
{
  /**
   * Keys are the default labels from _tocDefaults, stored before the course XML renames areas;
   * setLabel later changes the CourseToc but not its key, so a root item titled "Course
   * Information" still finds that area even after it was relabeled.
   */
  protected HashMap _tocByBb5LabelMap = new HashMap();

  /**
   * Each row is {target type, Bb5 handle, default label}; the row order is the order the areas are
   * queued.
   */
  protected static Object _tocDefaults[][] =
  {
    { CourseToc.Target.APPLICATION, "announcements", "Announcements" },
    { CourseToc.Target.CONTENT, "content1", "Course Information" },
    { CourseToc.Target.STAFF_INFO, "staff_information", "Staff Information" },
    { CourseToc.Target.CONTENT, "content2", "Course Documents" },
    { CourseToc.Target.CONTENT, "content3", "Assignments" },
    { CourseToc.Target.CONTENT, "content4", "Books" },
    { CourseToc.Target.APPLICATION, "communication", "Communication" },
    { CourseToc.Target.CONTENT, "external_links", "External Links" },
    { CourseToc.Target.APPLICATION, "tools_area", "Tools" },
  };

  /**
   * Several Bb5 handles collapse to "content" (content1 to content4 and external_links), so the
   * mapped handles are not unique; that is why areas are matched by label rather than by handle.
   */
  protected static HashMap _tocBb5ToBb6HandleMap = new HashMap();

  static
  {
    _tocBb5ToBb6HandleMap.put("announcements", "announcements_entry");
    _tocBb5ToBb6HandleMap.put("content1", "content");
    _tocBb5ToBb6HandleMap.put("staff_information", "staff_information");
    _tocBb5ToBb6HandleMap.put("content2", "content");
    _tocBb5ToBb6HandleMap.put("content3", "content");
    _tocBb5ToBb6HandleMap.put("content4", "content");
    _tocBb5ToBb6HandleMap.put("communication", "communication");
    _tocBb5ToBb6HandleMap.put("external_links", "content");
    _tocBb5ToBb6HandleMap.put("tools_area", "course_tools_area");
  }


  /////////////////////////////////////////////////////////////////
  public Bb5PackageReader(CxControl cxControl, File packageDir) throws PackageException
  {
    // Queues are filled only after the superclass constructor, whose state (the manifest among it)
    // the init steps read.
    super(cxControl, packageDir);
    try
    {
      // initialize all the internal queues based on package contents
      initStandaloneQueues();
      // initCourseToc needs _xResCourse set by initStandaloneQueues, and initContentQueues needs
      // _tocByBb5LabelMap set by initCourseToc; swapping the calls would leave areas unlabeled or
      // content unmatched.
      initCourseToc();
      initContentQueues();
    }
    catch(Exception e)
    {
      // Any exception from the three steps, runtime ones included, is wrapped with the original as
      // cause, so a constructed reader always has all queues built.
      String message = CxUtil.getBundle().getString("bb5packagereader.error.reader.init");
      throw new PackageException(message, e);
    }
  }

  /////////////////////////////////////////////////////////////////
  protected Object loadObject(InputStream inStream, int nResType)
    throws PackageException
  {
    Object     obj    = null;
    Loader     loader = null;

    try
    {
      // The resource type code picks the loader; a code with no case yields null rather than an
      // error. X_BB_USER, X_BB_GROUP, X_BB_COURSEMEMBERSHIP and X_BB_GROUPMEMBERSHIP use loadList
      // and return a list, the others a single object.
      switch(nResType)
      {
        case Resource.X_BB_ANNOUNCEMENT:
          // Every loader is requested by name for the BB5X application version and cast to its
          // class; a wrong loader type raises ClassCastException, which the catch below wraps.
          loader = _bbPm.getLoader("AnnouncementXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((AnnouncementXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_DOCUMENT:
        case Resource.X_BB_EXTERNALLINK:
          loader = _bbPm.getLoader("ContentXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((ContentXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_STAFFINFO:
          loader = _bbPm.getLoader("StaffInfoXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((StaffInfoXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_QUIZ:
        case Resource.X_BB_SURVEY:
          loader = _bbPm.getLoader("AssessmentXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((AssessmentXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_POOL:
          loader = _bbPm.getLoader("PoolXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((PoolXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_COURSESETTING:
          loader = _bbPm.getLoader("CourseXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((CourseXmlLoader) loader).load(inStream);
          // imported courses default to button navigation
          ((Course) obj).setNavStyle(Course.NavStyle.BUTTON);
          break;

        case Resource.X_BB_USER:
          loader = _bbPm.getLoader("UserXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((UserXmlLoader) loader).loadList(inStream);
          break;

        case Resource.X_BB_GROUP:
          loader = _bbPm.getLoader("GroupXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((GroupXmlLoader) loader).loadList(inStream);
          break;

        case Resource.X_BB_DISCUSSIONBOARD:
          loader = _bbPm.getLoader("ForumXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((ForumXmlLoader) loader).load(inStream);
          break;

        case Resource.X_BB_COURSEMEMBERSHIP:
          loader = _bbPm.getLoader("CourseMembershipXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((CourseMembershipXmlLoader) loader).loadList(inStream);
          break;

        case Resource.X_BB_GROUPMEMBERSHIP:
          loader = _bbPm.getLoader("GroupMembershipXmlLoader",
                                   XmlContainer.BB5X_APPVERSION);
          obj = ((GroupMembershipXmlLoader) loader).loadList(inStream);
          break;

        default:
          loader = null;
          obj    = null;
          break;
      }

      return obj;
    }
    catch(Exception e)
    {
      // Loader and cast failures alike surface as PackageException carrying the original
      // exception.
      String message =
        CxUtil.getBundle().getString("bb5packagereader.unable.load.object");
      throw new PackageException(message, e);
    }
  }

  /////////////////////////////////////////////////////////////////
  // Initialize standalone Q's
  private void initStandaloneQueues()
  {
    Resource res = null;
    ArrayList poolList = new ArrayList();
    ArrayList assessmentList = new ArrayList();
    // Only standalone resources are seen here; content under root items is handled by
    // initContentQueues.
    Iterator itr = _manifest.getStandaloneResources();

    while(itr.hasNext())
    {
      res = (Resource) itr.next();

      switch (res.getType())
      {
        case Resource.X_BB_ANNOUNCEMENT:
          // Announcements and discussion boards keep manifest order, one XResource per resource.
          _listAnnouncement.add(new XResource(res));
          break;
        case Resource.X_BB_DISCUSSIONBOARD:
          _listDiscussionBoard.add(new XResource(res));
          break;

        // there is only ONE of the following
        case Resource.X_BB_COURSESETTING:
          // The first course-setting resource wins and later ones are silently ignored; the same
          // holds for users and groups below.
          if(_xResCourse == null)
            _xResCourse = new XResource(res);
          break;
        case Resource.X_BB_USER:
          if(_xResUsers == null)
          {
            _xResUsers = new XResource(res);
            // memberships are read from the users resource
            _xResCourseMemberships = new XResource(res, Resource.X_BB_COURSEMEMBERSHIP);
            // These override types match the membership cases in loadObject, so the users resource
            // also feeds the membership loaders.
            _xResGroupMemberships  = new XResource(res, Resource.X_BB_GROUPMEMBERSHIP);
          }
          break;
        case Resource.X_BB_GROUP:
          if(_xResGroups == null)
            _xResGroups = new XResource(res);
          break;

        // assessments and pools are both queued as ASI objects
        case Resource.X_BB_QUIZ:
        // Quizzes and surveys are collected together so they keep their manifest order relative to
        // each other.
        case Resource.X_BB_SURVEY:
          assessmentList.add(res);
          break;

        case Resource.X_BB_POOL:
          poolList.add(res);
          break;

        default:
          break;
      }
    }

    // pools are queued ahead of assessments
    for(int i=0; i<poolList.size(); i++)
      _listAsiObject.add(new XResource((Resource) poolList.get(i)));
    for(int i=0; i<assessmentList.size(); i++)
      _listAsiObject.add(new XResource((Resource) assessmentList.get(i)));
  }

  /////////////////////////////////////////////////////////////////
  // Initialize the course toc queue
  private void initCourseToc()
  {
    CourseToc   courseToc = null;
    ArrayList   tocList = new ArrayList();
    HashMap     courseTocMap = new HashMap();

    //
    // create toc objects from defaults
    //
    for(int i=0; i<_tocDefaults.length; i++)
    {
      // One fresh CourseToc per default row, so each package gets its own objects.
      courseToc = new CourseToc();
      courseToc.setTargetType((CourseToc.Target) _tocDefaults[i][0]);
      courseToc.setInternalHandle((String) _tocDefaults[i][1]);
      courseToc.setLabel((String) _tocDefaults[i][2]);
      courseToc.setLaunchInNewWindow(false);
      tocList.add(courseToc);
      // map by Bb5 handle for later use
      courseTocMap.put(courseToc.getInternalHandle(), courseToc);
      // map by Bb5 label (special for this map)
      _tocByBb5LabelMap.put(courseToc.getLabel(), courseToc);
    }

    //
    // Get the label/visibility mappings from toc xml
    //
    if(_xResCourse != null)
    {
      try
      {
        Element itemElement = null;
        String  strHandle = null;
        String  strLabel = null;

        // The course-setting resource's data file holds the area list; a failure here leaves the
        // defaults in place.
        DataFile df = _xResCourse.getResource().getDataFile();
        Document doc = XmlUtil.createDocFromFile(df.getFile().getAbsolutePath());

        // Every ITEM element anywhere in the document is examined, and one whose value matches no
        // default Bb5 handle is skipped.
        NodeList itemList = doc.getElementsByTagName("ITEM");
        for(int i=0; i<itemList.getLength(); i++)
        {
          itemElement = (Element) itemList.item(i);
          strHandle = itemElement.getAttribute("value");
          strLabel = itemElement.getAttribute("label");
          if(strHandle != null && strHandle != null)
          {
            courseToc = (CourseToc) courseTocMap.get(strHandle);
            if(courseToc != null)
            {
              courseToc.setLabel(strLabel);
              // issecure is the inverse of allowGuests, so both the parsed value and the fallback
              // are negated; if parseBoolean returns its second argument, the two negations cancel
              // and the current value is kept.
              courseToc.setIsEnabled(XmlUtil.parseBoolean(itemElement.getAttribute("isavailable"),
                  courseToc.getIsEnabled()));
              courseToc.setAllowGuests(! XmlUtil.parseBoolean(itemElement.getAttribute("issecure"),
                  ! courseToc.getAllowGuests()));
            }
          }
        }
      }
      catch(Exception e)
      {
        // The error is logged, not thrown, so construction goes on with whatever labels were
        // applied before it.
        _cxControl.log("bb5packagereader.toc.warning", CxControl.Log.WARNING);
        _cxControl.log(e, CxControl.Log.DEBUG);
      }
    }

    //
    // Add TOCs to the queue
    //
    for(int i=0; i<tocList.size(); i++)
    {
      courseToc = (CourseToc) tocList.get(i);
      // map Bb5 handle to Bb6 handle
      courseToc.setInternalHandle((String) _tocBb5ToBb6HandleMap.get(courseToc.getInternalHandle()));
      // Areas are built here rather than loaded from a file, so no resource is attached.
      _listCourseToc.add(new ObjAndResource(courseToc, null));
    }
  }

  /////////////////////////////////////////////////////////////////
  // Initialize the content queues, must be run after initCourseToc
  private void initContentQueues()
  {
    Item         item = null;
    CourseToc    courseToc = null;
    ArrayList    contentList = null;
    // Root items are the top-level area folders of the manifest.
    Iterator     itr = _manifest.getRootItems();

    while(itr.hasNext())
    {
      item = (Item) itr.next();
      // match the rootitem label to area label
      courseToc = (CourseToc) _tocByBb5LabelMap.get(item.getTitle());
      // a root item whose title matches no area label is skipped
      if(courseToc == null)
        continue;
      contentList = new ArrayList();
      // flatten content tree into list
      buildContentList(contentList, item, null);
      // supress staff information toc
      if(courseToc.getInternalHandle().equals("staff_information"))
        _listStaffInformation = contentList;
      else
        _contentByTocLabelMap.put(CxUtil.matchLabelAgainstTemplate(courseToc.getPersistentLabel(), _tocLabelLocaleMap),
      	    contentList);
    }
  }

  /////////////////////////////////////////////////////////////////
  private void buildContentList(ArrayList list, Item item, String parentId)
  {
    Resource res = item.getResource();
    if(res != null)
      list.add(new XResourceWithParent(res, parentId));

    Item childItem = null;
    Iterator itr = item.getItems();

    while(itr.hasNext())
    {
      childItem = (Item) itr.next();
      buildContentList(list, childItem, (res == null) ? null : res.getIdentifier());
    }
  }

  ///////////////////////////////////////////////////////////////////
  public void      getPpgFiles(File getToDir)    throws PackageException
  {
    try
    {
      int nIdx = -1;
      File file = null;
      File destFile = null;
      String strFilePath = null;
      String strPpgFileRelPath = null;
      String [] files = FileUtil.getDeepDirectoryListing(_packageDir);

      for(int i=0; i<files.length; i++)
      {
        strFilePath = files[i];

        if( (nIdx = strFilePath.indexOf(CxUtil.STR_PPG_DIR_SEARCH)) != -1)
        {
          file = new File(strFilePath);
          // Directories are skipped; mkdirs below recreates the ones needed for the files.
          if(! file.isDirectory())
          {
            strPpgFileRelPath = strFilePath.substring(nIdx+CxUtil.STR_PPG_DIR_SEARCH.length());
            destFile = new File(getToDir, strPpgFileRelPath);
            // Needed for nested relative paths, since copyFile is given a destination whose parent
            // may not exist yet; the mkdirs result is not checked.
            destFile.getParentFile().mkdirs();
            FileUtil.copyFile(file, destFile);
          }
        }
      }
    }
    catch(IOException ioe)
    {
      // Only IOException is wrapped; other runtime failures leave this method as they are.
      String message =
        CxUtil.getBundle().getString("bb5packagereader.unable.get.ppg");
      throw new PackageException(message, ioe);
    }
  }
}
