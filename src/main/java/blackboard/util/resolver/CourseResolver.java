/*
 * Supplies values for "course" and "membership" keys from a Course and, when given, the user's
 * CourseMembership. resolve compares method names ignoring case. It returns course identifiers, a
 * title for breadcrumbs, localized labels for the course or organization service level, the course
 * web directory, or the membership role. Anything unhandled yields null. Every failure inside
 * resolve comes back wrapped in NestedRuntimeException.
 */
package blackboard.util.resolver;

import blackboard.base.NestedRuntimeException;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

/**
 * A CourseResolver, which loads a Course, CourseMembership record
 * and inserts corresponding data into the string
 */
public class CourseResolver implements ResolverComponent {
  private Course _course = null;
  /**
   * Null when built with the one-argument constructor; role then resolves to null.
   */
  private CourseMembership _courseMembership = null;

  /**
   * Constructor for CourseResolver
   *
   * @param course
   */
  public CourseResolver(Course course) {
    _course = course;
  }

  /**
   * Constructor for CourseResolver
   *
   * @param course
   * @param courseMembership
   */
  public CourseResolver(Course course, CourseMembership courseMembership) {
    _course = course;
    _courseMembership = courseMembership;
  }

  /**
   * Possible keys to be resolved by this CourseResolver
   *
   * @return String[]
   *
   */
  public String[] getKeys() {
    // Both keys map to this one component, so "membership.role" and "course.role" resolve the same
    // way.
    return new String[] { "course", "membership" };
  }

  /**
   * Handles the key to be resolved and
   * returns the value which will replace the passed in string
   *
   * @param method
   * @param attributes
   * @return
   *
   */
  public String resolve(String method, String[] attributes) {
    try {
      // The bundle is fetched on every call, even for methods that need no localized text.
      BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ?
          bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager") : bundleManagerClass);

      BbResourceBundle bundle = bundleMgr.getBundle("common");

      if (method.equalsIgnoreCase("pk_string")) {
        return _course.getId().toExternalString();
      } else if (method.equalsIgnoreCase("course_id") || method.equalsIgnoreCase("id")) {
        return _course.getCourseId();
      } else if (method.equalsIgnoreCase("batch_uid")) {
        return _course.getBatchUid();
      } else if (method.equalsIgnoreCase("crumb_id")) {
        // Uses the title when it is non-null and non-empty; otherwise falls back to the course ID.
        if ( (_course.getTitle() != null) && (_course.getTitle().length() > 0)) {
          return _course.getTitle();
        } else {
          return _course.getCourseId();
        }
      } else if (method.equalsIgnoreCase("service_level_label")) {
        // Community courses are labeled as organizations and every other service level as a
        // course; the next branch makes the same choice from the service_level_label_lc keys.
        if (_course.getServiceLevelType() == Course.ServiceLevel.COMMUNITY) {
          return bundle.getString("common.service_level_label.organization");
        } else {
          return bundle.getString("common.service_level_label.course");
        }
      }else if (method.equalsIgnoreCase("service_level_label_lc")) {
        if (_course.getServiceLevelType() == Course.ServiceLevel.COMMUNITY) {
          return bundle.getString("common.service_level_label_lc.organization");
        } else {
          return bundle.getString("common.service_level_label_lc.course");
        }
      }else if (method.equalsIgnoreCase("batch_uid")) {
        return _course.getBatchUid();
      }else if(method.equalsIgnoreCase("url")){
        return BbServiceManager.getFileSystemService().getWebCourseDirectory(_course);
      } else if ((method.equalsIgnoreCase("role")) && (_courseMembership != null)) {
        CourseMembership.Role r = _courseMembership.getRole();

        if (r == null) {
          return null;
        } else {
          // The role is turned into its stored string form through the course membership database
          // mapping.
          return CourseMembershipDbMap.COURSE_ROLE_MAPPING.enumToString(r);
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      // Wrapping turns checked lookup and localization exceptions into an unchecked one, since the
      // interface method declares none.
      throw new NestedRuntimeException(e);
    }
  }
  
  private static Class bundleManagerClass;
  
  /**
   * Class.forName failures become NoClassDefFoundError.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
