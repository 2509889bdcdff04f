/*
 * Supplies a PackageReader that finds nothing: each PackageEntry getter returns null and each
 * method that takes a target directory leaves it untouched. The constructor keeps the control
 * object, the configuration taken from it and the package directory in package-visible fields, and
 * no method here reads them again. A reader that needs only some entries can override those and
 * inherit the null or no-op behaviour for the rest.
 */
package blackboard.apps.cx;

import java.io.File;

public class BasePackageReader implements PackageReader
{
  /**
   * Package-private, so classes in blackboard.apps.cx can read these; all three stay null until
   * the constructor runs.
   */
  CxControl _cxControl = null;
  CxConfig  _cxConfig = null;
  File      _packageDir = null;

  /**
   * getCxConfig is called on cxControl right away, so a null control fails with
   * NullPointerException here; the config is fetched once and never refreshed, and packageDir is
   * stored without checking that it exists.
   */
  public BasePackageReader(CxControl cxControl, File packageDir)
  {
    _cxControl = cxControl;
    _cxConfig = _cxControl.getCxConfig();
    _packageDir = packageDir;
  }

  /**
   * Returns null without touching the package; no getter in this class actually throws the
   * declared PackageException.
   */
  public PackageEntry getCollabSessions()                 throws PackageException
  {
    return null;
  }

  public PackageEntry getConferences()                    throws PackageException
  {
    return null;
  }

  public PackageEntry getContentStatuses()                throws PackageException
  {
    return null;
  }

  /**
   * getCourse returns null as well, so a caller of this class must cope with a package that yields
   * no course entry.
   */
  public PackageEntry getCourse()                         throws PackageException
  {
    return null;
  }

  public PackageEntry getCourseApplicationSettings()      throws PackageException
  {
    return null;
  }

  public PackageEntry getCourseMemberships()              throws PackageException
  {
    return null;
  }

  public PackageEntry getCourseUploads()                  throws PackageException
  {
    return null;
  }

  public PackageEntry getCourseNavigationSettings()       throws PackageException
  {
    return null;
  }

  public PackageEntry getGradebook()                      throws PackageException
  {
    return null;
  }

  public PackageEntry getGroupMemberships()               throws PackageException
  {
    return null;
  }

  public PackageEntry getGroups()                         throws PackageException
  {
    return null;
  }

  public PackageEntry getGroupUploads()                   throws PackageException
  {
    return null;
  }

  /**
   * Queue-style getters here report nothing from the first call on, so a loop that stops on null
   * ends at once.
   */
  public PackageEntry getNextAnnouncement()               throws PackageException
  {
    return null;
  }

  public PackageEntry getNextAsiObject()                  throws PackageException
  {
    return null;
  }

  public PackageEntry getNextAssessmentAttempts()         throws PackageException
  {
    return null;
  }

  public PackageEntry getNextAttemptFiles()               throws PackageException
  {
    return null;
  }

  public PackageEntry getNextAvailabilityRule()           throws PackageException
  {
    return null;
  }

  public PackageEntry getNextCalendarEntry()              throws PackageException
  {
    return null;
  }

  /**
   * parentToc is ignored; the result is null for any parent, including null.
   */
  public PackageEntry getNextContent(PackageEntry parentToc) throws PackageException
  {
    return null;
  }

  public PackageEntry getNextCourseAssessment()           throws PackageException
  {
    return null;
  }

  public PackageEntry getNextCourseToc()                  throws PackageException
  {
    return null;
  }

  public PackageEntry getNextDiscussionBoard()            throws PackageException
  {
    return null;
  }

  public PackageEntry getNextLink()                       throws PackageException
  {
    return null;
  }

  public PackageEntry getNextStaffInformation()           throws PackageException
  {
    return null;
  }

  public PackageEntry getNextTask()                       throws PackageException
  {
    return null;
  }

  public PackageEntry getTaskProgress()                   throws PackageException
  {
    return null;
  }

  public PackageEntry getTrackingEvents()                 throws PackageException
  {
    return null;
  }

  public PackageEntry getUsers()                          throws PackageException
  {
    return null;
  }

  public PackageEntry getAssessmentCreationSettings()     throws PackageException
  {
    return null;
  }

  public PackageEntry getUserForumSettings()              throws PackageException
  {
    return null;
  }

  public PackageEntry getContentHandlers()                throws PackageException
  {
    return null;
  }

  public PackageEntry getCategories()                     throws PackageException
  {
    return null;
  }

  public PackageEntry getItemCategories()                 throws PackageException
  {
    return null;
  }

  /**
   * Copies nothing and does not create getToDir.
   */
  public void getGlossaryFiles(File getToDir)             throws PackageException
  {
  }

  public void getMessagingFiles(File getToDir)            throws PackageException
  {
  }

  public void getPpgFiles(File getToDir)                  throws PackageException
  {
  }

}
