/*
 * Reads a course package that has been unpacked into a directory. The constructor opens its
 * manifest, gets the XML persistence manager and a map for translating table-of-contents labels,
 * and the getters then hand out each resource wrapped in a PackageEntry. Resources wait in
 * protected buckets: single XResource fields that a getter hands out once and then clears,
 * ArrayLists drained from the front, and a map of content lists keyed by toc label; the class
 * itself never fills these, so they must be populated before any getter yields something. Every
 * bucket getter except getNextCourseToc passes its resource to buildObject, which settles the
 * resource type, opens the resource's data file, delegates parsing to the abstract loadObject,
 * then releases the stream. Three further methods copy the glossary, messaging and ppg files out
 * of the package directory, merging glossary properties into any existing target file.
 */
package blackboard.apps.cx;

import blackboard.apps.cx.manifest.DataFile;
import blackboard.apps.cx.manifest.Manifest;
import blackboard.apps.cx.manifest.ManifestReader;
import blackboard.apps.cx.manifest.Resource;
import blackboard.apps.cx.util.CxUtil;
import blackboard.data.content.Content;
import blackboard.data.content.StaffInfo;
import blackboard.data.content.StaffInfoFolder;
import blackboard.data.navigation.CourseToc;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * A specialized implementation of BasePackageReader that is used
 * to read the XML contents of a package.
 *
 */

abstract public class BbXPackageReader extends BasePackageReader {

  /**
   * @param cxControl The parent control object
   * @param packageDir The root "temp" directory
   * @throws PackageException for any error encountered in processing
   */
  public BbXPackageReader(CxControl cxControl, File packageDir)
    throws PackageException
  {
    super(cxControl, packageDir);

    try {
      // Field initializers run after super(...) returns and before this body, so the values
      // assigned here are not reset by the null defaults declared below. The lookup, the manifest
      // open and the label-map setup share one try, so a failure in any of them surfaces as the
      // same open-manifest PackageException, with the cause attached.
      _bbPm = _cxControl.getXmlPm();
      _manifest = ManifestReader.open(packageDir);
      
      // set up the tocLabel translation
      _tocLabelLocaleMap = CxUtil.initDesignTemplateMapping(_cxControl);

    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.open.manifest");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCollabSessions()
    throws PackageException
  {
    // Single-resource getters follow one pattern. A null field means the resource was never set or
    // was already handed out, so repeated calls return null after the first.
    if (_xResCollabSessions == null) {
      return null;
    }
    try {
      XResource xRes = _xResCollabSessions;
      // The field is cleared before buildObject runs, so a failed build still consumes the
      // resource, and a retry returns null instead of the same error.
      _xResCollabSessions = null;
      Object obj = buildObject(xRes);
      // A null from loadObject is passed on as null, which the caller sees the same way as an
      // absent resource.
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      // The catch takes any Exception, including a PackageException already thrown by buildObject,
      // and rewraps it under the collab-session message.
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.collab.session");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getConferences()
    throws PackageException
  {
    // Returns null both before a conference resource is set and after the first call, whether that
    // call succeeded or failed.
    if (_xResConferences == null) {
      return null;
    }
    try {
      XResource xRes = _xResConferences;
      _xResConferences = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.conference");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getContentStatuses()
    throws PackageException
  {
    if (_xResContentStatuses == null) {
      return null;
    }
    try {
      XResource xRes = _xResContentStatuses;
      _xResContentStatuses = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      // Runtime failures from loadObject, such as a ClassCastException inside a subclass, are
      // reported with the content-status message as well.
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.content.status");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCourse()
    throws PackageException
  {
    if (_xResCourse == null) {
      return null;
    }
    try {
      XResource xRes = _xResCourse;
      _xResCourse = null;
      // The object is returned exactly as loadObject produced it, typed as Object; callers cast it
      // to the type they expect.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.course");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCourseApplicationSettings()
    throws PackageException
  {
    if (_xResCourseAppSettings == null) {
      return null;
    }
    try {
      XResource xRes = _xResCourseAppSettings;
      _xResCourseAppSettings = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.app.settings");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCourseMemberships()
    throws PackageException
  {
    if (_xResCourseMemberships == null) {
      return null;
    }
    try {
      XResource xRes = _xResCourseMemberships;
      _xResCourseMemberships = null;
      // Only one membership resource can be held here, since the field holds a single value rather
      // than a list.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.course.membership");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCourseUploads()
    throws PackageException
  {
    if (_xResCourseUploads == null) {
      return null;
    }
    try {
      XResource xRes = _xResCourseUploads;
      _xResCourseUploads = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.course.upload");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getCourseNavigationSettings()
    throws PackageException
  {
    if (_xResCourseNavSettings == null) {
      return null;
    }
    try {
      XResource xRes = _xResCourseNavSettings;
      _xResCourseNavSettings = null;
      // Navigation settings go through the same buildObject path as the course, using this
      // resource's own type override if one was set.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.nav.settings");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getGradebook()
    throws PackageException
  {
    if (_xResGradebook == null) {
      return null;
    }
    try {
      XResource xRes = _xResGradebook;
      _xResGradebook = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.gradebook");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getGroupMemberships()
    throws PackageException
  {
    if (_xResGroupMemberships == null) {
      return null;
    }
    try {
      XResource xRes = _xResGroupMemberships;
      _xResGroupMemberships = null;
      // Building happens only on this call, not when the field was filled, so parse errors appear
      // when the caller asks for group memberships.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.group.membership");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getGroups()
    throws PackageException
  {
    if (_xResGroups == null) {
      return null;
    }
    try {
      XResource xRes = _xResGroups;
      _xResGroups = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.group");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getGroupUploads()
    throws PackageException
  {
    if (_xResGroupUploads == null) {
      return null;
    }
    try {
      XResource xRes = _xResGroupUploads;
      _xResGroupUploads = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.group.upload");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextAnnouncement()
    throws PackageException
  {
    // List getters act as iterators: the caller calls them repeatedly until they return null.
    if (_listAnnouncement.isEmpty()) {
      return null;
    }
    try {
      // remove(0) takes the oldest entry first, so items come back in insertion order. The entry
      // is gone even if building it then fails, and each removal shifts the remaining elements
      // down by one.
      XResource xRes = (XResource)_listAnnouncement.remove(0);
      Object obj = buildObject(xRes);
      // A null build returns null for this call, while any later announcements stay queued for the
      // next call.
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.announcement");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextAsiObject()
    throws PackageException
  {
    if (_listAsiObject.isEmpty()) {
      return null;
    }
    try {
      XResource xRes = (XResource)_listAsiObject.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.asi.object");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextAssessmentAttempts()
    throws PackageException
  {
    if (_listAssessmentAttempts.isEmpty()) {
      return null;
    }
    try {
      // Attempts are drained one resource per call; a resource that holds several attempts is
      // still one entry here.
      XResource xRes = (XResource)_listAssessmentAttempts.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.assessment.attempt");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextAttemptFiles()
    throws PackageException
  {
    if (_listAttemptFiles.isEmpty()) {
      return null;
    }
    try {
      XResource xRes = (XResource)_listAttemptFiles.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.attempt");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextAvailabilityRule()
    throws PackageException
  {
    if (_listAvailabilityRule.isEmpty()) {
      return null;
    }
    try {
      // Availability rules come back in the order they were added to _listAvailabilityRule,
      // independent of manifest order.
      XResource xRes = (XResource)_listAvailabilityRule.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.avlrule");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextCalendarEntry()
    throws PackageException
  {
    if (_listCalendarEntry.isEmpty()) {
      return null;
    }
    try {
      XResource xRes = (XResource)_listCalendarEntry.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.calendar");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextContent(PackageEntry parentToc)
    throws PackageException
      , IllegalArgumentException
  {
    // A null entry, or one wrapping anything other than a CourseToc, is rejected before any list
    // is touched, with an unchecked IllegalArgumentException rather than a PackageException.
    if (parentToc == null || !(parentToc.getObj() instanceof CourseToc)) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.invalid.parent.toc");
      throw new IllegalArgumentException(str);
    }

    CourseToc courseToc = (CourseToc)parentToc.getObj();
    // The toc's persistent label is translated through _tocLabelLocaleMap so that it matches the
    // key under which the content list was stored in _contentByTocLabelMap. A label with no list
    // yields null.
    String label = CxUtil.matchLabelAgainstTemplate(courseToc.getPersistentLabel(), _tocLabelLocaleMap);
    ArrayList listContent = (ArrayList)_contentByTocLabelMap.get(label);
    // Each toc label has its own list, so using up one toc's content leaves the other tocs' lists
    // untouched.
    if (listContent == null || listContent.isEmpty()) {
      // exhausted all the items of this list
      return null;
    }

    try {
      // Content lists must hold XResourceWithParent entries. Any other entry type throws
      // ClassCastException inside the try, and it is reported as a content-load PackageException.
      XResourceWithParent xRes = (XResourceWithParent)listContent.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      // loadObject must return a Content for these resources; a failed cast is wrapped the same
      // way.
      Content cont = (Content)obj;
      // The stored parent id string is turned into a persistence Id of Content's data type. Items
      // stored without one get Id.UNSET_ID instead.
      if (xRes.getParentId() != null) {
        cont.setParentId(_bbPm.generateId(Content.DATA_TYPE, xRes.getParentId()));
      } else {
        cont.setParentId(Id.UNSET_ID);
      }
      return new PackageEntry(cont, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.content");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextCourseAssessment()
    throws PackageException
  {
    if (_listCourseAssessment.isEmpty()) {
      return null;
    }
    try {
      XResource xRes = (XResource)_listCourseAssessment.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.course.assessment");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextCourseToc()
    throws PackageException
  {
    // Toc entries are stored already built as ObjAndResource, so no stream work happens here and
    // there is no try block; nothing in this body throws the declared PackageException.
    if(_listCourseToc.isEmpty())
      return null;
    ObjAndResource xRes = (ObjAndResource)_listCourseToc.remove(0);
    // The returned entry is the one getNextContent expects as its parentToc argument, since its
    // object is the stored toc object.
    return new PackageEntry(xRes.getObj(), xRes.getResource());
  }

  public PackageEntry getNextDiscussionBoard()
    throws PackageException
  {
    if (_listDiscussionBoard.isEmpty()) {
      return null;
    }
    try {
      // Discussion boards use the plain XResource wrapper, so no parent id is attached after
      // building.
      XResource xRes = (XResource)_listDiscussionBoard.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.discussion");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextLink()
    throws PackageException
  {
    if (_listLink.isEmpty()) {
      return null;
    }
    try {
      XResource xRes = (XResource)_listLink.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.link");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextStaffInformation()
    throws PackageException
  {
    if (_listStaffInformation.isEmpty()) {
      return null;
    }
    try {
      // Staff information entries must be XResourceWithParent, like content entries.
      XResourceWithParent xRes = (XResourceWithParent)_listStaffInformation.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      StaffInfo staffInfo = (StaffInfo)obj;
      if (xRes.getParentId() != null) {
        // Same parent wiring as getNextContent, but the id is generated with StaffInfoFolder's
        // data type, because the parent here is a staff-info folder rather than a content item.
        staffInfo.setParentId(_bbPm.generateId(StaffInfoFolder.DATA_TYPE, xRes.getParentId()));
      } else {
        staffInfo.setParentId(Id.UNSET_ID);
      }
      return new PackageEntry(staffInfo, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.staff.info");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getNextTask()
    throws PackageException
  {
    if (_listTask.isEmpty()) {
      return null;
    }
    try {
      // Tasks are handed out one per call; task progress is a separate single resource read by
      // getTaskProgress.
      XResource xRes = (XResource)_listTask.remove(0);
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.task");
      throw new PackageException(str, e);
    }
  }  
  
  public PackageEntry getCategories()
    throws PackageException
  {
    if (_XResCategories == null) {
      return null;
    }
    try {
      // The _XRes-prefixed fields from here on follow the same single-use pattern as the _xRes
      // ones.
      XResource xRes = _XResCategories;
      _XResCategories = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.category");
      throw new PackageException(str, e);
    }
  }
  
  public PackageEntry getItemCategories()
    throws PackageException
  {
    if (_XResItemCategories == null) {
      return null;
    }
    try {
      XResource xRes = _XResItemCategories;
      _XResItemCategories = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.itemcategory");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getAssessmentCreationSettings()
    throws PackageException
  {
    if (_XResAssessmentCreationSettings == null) {
      return null;
    }
    try {
      XResource xRes = _XResAssessmentCreationSettings;
      _XResAssessmentCreationSettings = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.assessmentcreationsettings");
      throw new PackageException(str, e);
    }
  }
  
  public PackageEntry getUserForumSettings()
    throws PackageException
  {
    if (_XResUserForumSettings == null) {
      return null;
    }
    try {
      XResource xRes = _XResUserForumSettings;
      _XResUserForumSettings = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.userforumsettings");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getContentHandlers()
    throws PackageException 
  {
    if (_XResContentHandler == null) {
      return null;
    }
    try {
      XResource xRes = _XResContentHandler;
      _XResContentHandler = null;
      // Content handlers build through the subclass's loadObject like every other single resource,
      // keyed by the resource's type or its override.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.contenthandler");
      throw new PackageException(str, e);
    }
  }
  
  public PackageEntry getTaskProgress()
    throws PackageException
  {
    if (_xResTaskProgress == null) {
      return null;
    }
    try {
      XResource xRes = _xResTaskProgress;
      _xResTaskProgress = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.task.progress");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getTrackingEvents()
    throws PackageException
  {
    if (_xResTrackingEvents == null) {
      return null;
    }
    try {
      XResource xRes = _xResTrackingEvents;
      _xResTrackingEvents = null;
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.tracking.event");
      throw new PackageException(str, e);
    }
  }

  public PackageEntry getUsers()
    throws PackageException
  {
    if (_xResUsers == null) {
      return null;
    }
    try {
      XResource xRes = _xResUsers;
      _xResUsers = null;
      // Users is the last single-resource getter; once it has run, _xResUsers stays null for the
      // life of this reader.
      Object obj = buildObject(xRes);
      if (obj == null) {
        return null;
      }
      return new PackageEntry(obj, xRes.getResource());
    } catch (Exception e) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.user");
      throw new PackageException(str, e);
    }
  }

  /**
   * A helper method to create the appropriate object for the
   * passed in resource and load it with persisted data.
   * @param xRes The XResource object
   * @return The bb object or null
   * @throws PackageException indicating an error was encountered loading the data
   */
  protected Object buildObject(XResource xRes)
    throws PackageException
  {
    Object obj = null;
    DataFile dataFile = null;
    InputStream inStream = null;

    // fall back to the resource's own type when the override is out of range
    int nType = xRes.getTypeOverride(); 
    // The range is inclusive at both ends. The one-argument XResource constructor leaves the
    // override at -1, so such resources use the resource's own type unless -1 lies inside the
    // range.
    if( nType < Resource.X_BB_MIN || nType > Resource.X_BB_MAX )
    {
      nType = xRes.getResource().getType();
    }
    
    try {
      // If getDataFile or getInputStream throws, dataFile holds whatever had been assigned so far,
      // and the finally block releases only when it is non-null.
      dataFile = xRes.getResource().getDataFile();
      inStream = dataFile.getInputStream();
      // A zero from available() is treated as an empty or missing data file and rejected with the
      // file name in the message. This PackageException is not an IOException, so it passes the
      // catch below unchanged.
      if (inStream == null || inStream.available() ==0) {
        String str = CxUtil.getBundle().getString("bbxpackagereader.error.load.resource", dataFile.getFileName());
        throw new PackageException(str);
      }
      // Parsing is left to the subclass, which receives the open stream. releaseStream runs in
      // finally right after, so loadObject must finish reading before it returns.
      obj = loadObject(inStream, nType);

    } catch (IOException ioe) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.open.stream");
      throw new PackageException(str, ioe);
    } finally {
      try {
        if (dataFile != null) {
          // The stream is released through the DataFile rather than by closing inStream here. Any
          // error from releasing is swallowed, so it cannot hide the loaded object or the
          // exception already in flight.
          dataFile.releaseStream();  
        }
      } catch (Exception e) {
        // no-op
      }
    }
    // Null only when loadObject returned null; every other failure leaves by exception.
    return obj;
  }

  /**
   * A helper method to load the object with data from the file.
   * @param inStream The Input stream
   * @param nType The resource type
   * @return The PersistenceObject
   * @throws PackageException in the case of error
   */
  abstract protected Object loadObject(InputStream inStream, int nType)
          throws PackageException;

  /**
   * Retrieves the glossary definitions to the specified directory
   * from the package directory.
   * @param getToDir The directory to which the glossary is retrieved
   * @throws PackageException indicating any error retrieving the glossary
   */
  public void getGlossaryFiles(File getToDir)
    throws PackageException
  {
    try {
      File glossaryDir = new File(_packageDir, "glossary");
      File glossaryFile = new File(glossaryDir, "glossary.properties");

      // If the package has no glossary/glossary.properties, the method does nothing and the target
      // directory is left as it was.
      if (glossaryFile.exists()) {
        File glossaryToFile = new File(getToDir, glossaryFile.getName());
        // A missing target file is a plain copy; only an existing one triggers the merge below.
        if (!glossaryToFile.exists()) {
          FileUtil.copyFile(glossaryFile, glossaryToFile);
        }
        else {
          // if glossary file exists then load both files, copy over the
          // current properties with the package
          // and write out the new properties to the file
          try {
            Properties currentGlossary = new Properties();
            Properties packageGlossary = new Properties();

            // Each input stream is closed in its own finally before the output stream reopens the
            // target for writing, so the file is not still open for reading when it is truncated.
            FileInputStream currentIn = new FileInputStream(glossaryToFile);
            try {
              currentGlossary.load(currentIn);
            } finally {
              currentIn.close();
            }
            FileInputStream packageIn = new FileInputStream(glossaryFile);
            try {
              packageGlossary.load(packageIn);
            } finally {
              packageIn.close();
            }

            // putAll will leave the current glossary terms, but replace them with the new definitions
            // for those with the same name or add the new ones
            currentGlossary.putAll(packageGlossary);

            // After putAll the package wins on clashes: for current {a=1, b=2} and package {b=3,
            // c=4} the result written is {a=1, b=3, c=4}. Properties.store rewrites the whole file
            // with the header and a timestamp comment, so earlier comments and key order in the
            // target are not kept.
            FileOutputStream fos = null;
            try {
              fos = new FileOutputStream(glossaryToFile);
              String str = CxUtil.getBundle().getString("bbxpackagereader.glossary.header");
              currentGlossary.store(fos, str);
            } finally {
              if (fos != null) {
                fos.close();
              }
            }
          } catch (IOException ioe) {
            // Merge failures carry their own message. Because inner IOExceptions are converted
            // here first, the outer catch sees only failures from the plain-copy path.
            String str = CxUtil.getBundle().getString("bbxpackagereader.error.merge.glossary");
            throw new PackageException(str, ioe);
          }
        }
      }
    } catch (IOException ioe) {
      // This covers IOException from FileUtil.copyFile when the target did not yet exist.
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.get.glossary");
      throw new PackageException(str, ioe);
    }
  }

  /**
   * Retrieves the messages directory from the package and saves it
   * to the specified directory.
   * @param getToDir The directory to copy to
   * @throws PackageException in the case of error
   */
  public void getMessagingFiles(File getToDir)
    throws PackageException
  {
    try {
      File messageDir = new File(_packageDir, "messaging");

      // A package without a messaging folder is skipped without error.
      if (messageDir.exists()) {
        FileUtil.copyDirectory(messageDir, getToDir);
      }
    } catch (IOException ioe) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.get.messages");
      throw new PackageException(str, ioe);
    }
  }

  /**
   * Retrieves the ppg directory form the package and saves it
   * to the specified directory.
   * @param getToDir The directory to copy to
   * @throws PackageException in the case of error
   */
  public void getPpgFiles(File getToDir)
    throws PackageException
  {
    try {
      File ppgDir = new File(_packageDir, "ppg");

      if (ppgDir.exists()) {
        // Same existence check as for messaging: a missing ppg folder is not an error, and an
        // existing one is passed whole to FileUtil.copyDirectory.
        FileUtil.copyDirectory(ppgDir, getToDir);
      }
    } catch (IOException ioe) {
      String str = CxUtil.getBundle().getString("bbxpackagereader.error.get.ppg");
      throw new PackageException(str, ioe);
    }
  }

  /** The mainfest for this package */
  protected Manifest _manifest = null;

  /** The persistence manager for Xml packages */
  protected BbPersistenceManager _bbPm = null;

  // all the listing of the resources put into buckets so that they are processed in the manner we want independent of order
  // if there are more than one of them then they have to be passed so list objects
  protected XResource _xResCollabSessions = null;
  /**
   * A non-null value in any of these fields means that resource has not been handed out yet; its
   * getter sets the field back to null on first use.
   */
  protected XResource _xResConferences = null;
  protected XResource _xResContentStatuses = null;
  protected XResource _xResCourse = null;
  protected XResource _xResCourseAppSettings = null;
  protected XResource _xResCourseNavSettings = null;
  protected XResource _xResCourseMemberships = null;
  protected XResource _xResCourseUploads = null;
  protected XResource _xResGradebook = null;
  protected XResource _xResGroupMemberships = null;
  protected XResource _xResGroups = null;
  protected XResource _xResGroupUploads = null;
  protected XResource _xResTaskProgress = null;
  protected XResource _xResTrackingEvents = null;
  protected XResource _xResUsers = null;
  protected XResource _XResCategories = null;
  protected XResource _XResItemCategories = null;
  protected XResource _XResAssessmentCreationSettings = null;
  protected XResource _XResUserForumSettings = null;
  protected XResource _XResContentHandler = null;
  
  // lists of resource items that will be returned
  protected ArrayList _listAnnouncement = new ArrayList();
  /**
   * Most lists hold XResource entries, but _listStaffInformation must hold XResourceWithParent and
   * _listCourseToc must hold ObjAndResource, to match the casts in their getters.
   */
  protected ArrayList _listAsiObject = new ArrayList();
  protected ArrayList _listAssessmentAttempts = new ArrayList();
  protected ArrayList _listAttemptFiles = new ArrayList();
  protected ArrayList _listAvailabilityRule = new ArrayList();
  protected ArrayList _listCalendarEntry = new ArrayList();
  protected ArrayList _listCourseAssessment = new ArrayList();
  protected ArrayList _listCourseToc = new ArrayList();
  protected ArrayList _listDiscussionBoard = new ArrayList();
  protected ArrayList _listLink = new ArrayList();
  protected ArrayList _listStaffInformation = new ArrayList();
  protected ArrayList _listTask = new ArrayList();

  // The hash map below stores the content items by their toc labels which
  // have to be mapped against the corresponding toc 'persistentLabel'
  // for later retrieval.
  protected HashMap _contentByTocLabelMap = new HashMap();
  /**
   * _contentByTocLabelMap maps a translated toc label to an ArrayList of XResourceWithParent
   * entries. The empty _tocLabelLocaleMap is replaced in the constructor by the mapping from
   * CxUtil.initDesignTemplateMapping, which getNextContent then uses.
   */
  protected HashMap _tocLabelLocaleMap = new HashMap();

  /**
   * A class for wrapping a resource with an extra type override parameter.
   */
  static protected class XResource
  {
    /**
     * @param res The resource from the manifest
     */
    public XResource(Resource res)
    {
      _res = res;
    }
    /**
     * @param res The resource from manifest with best guess resource type
     * @param nTypeOverride the resource type
     */
    public XResource(Resource res, int nTypeOverride)
    {
      _res = res;
      // buildObject honours the override only when it lies between Resource.X_BB_MIN and X_BB_MAX;
      // outside that range the manifest resource's own type applies.
      _nTypeOverride = nTypeOverride;
    }
    /** @return the resource */
    public Resource getResource() {
      return _res;
    }
    /** @return the type override for the resource */
    public int getTypeOverride() {
      return _nTypeOverride;
    }
    /** The relevant class data */
    private Resource _res = null;
    /**
     * -1 is the value left by the one-argument constructor when no override is given.
     */
    private int _nTypeOverride = -1;
  }
  
  /**
   * A class to wrap a resource with the parent id that was stored
   * in a resource.  That way we can just pass back the Object
   * after it get built wired up with the correct parent id
   */
  static protected class XResourceWithParent extends XResource
  {
    /**
     * @param res The resource from the manifest
     * @param strParentId The parent identifier 
     */
    public XResourceWithParent(Resource res, String strParentId)
    {
      super(res);
      // A null parent id is allowed; the getters then set Id.UNSET_ID on the built object.
      _strParentId = strParentId;
    }
    /** @return the parent id */
    public String getParentId() {
      return _strParentId;
    }
    /** The parent id of interest */
    private String _strParentId = null;
  }
  
  /**
   * The object and its related resource as it is put together in a list.
   */
  static protected class ObjAndResource {
      /**
       * @param obj The data object
       * @param res The resource from the manifest
       */
      public ObjAndResource(Object obj, Resource res){
          // Unlike XResource, this holds an object that is already built, so getNextCourseToc can
          // return it without calling loadObject.
          _obj = obj;
          _res = res;
      }
      /** @return The object associated with the resource */
      public Object getObj(){
          return _obj;
      }
      /** @return The resource from which the object was read */
      public Resource getResource(){
          return _res;
      }
      /** The object of interest */
      private Object _obj = null;
      /** the resource */
      private Resource _res = null;
  }
}
