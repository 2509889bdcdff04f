/*
 * Records one user's FERPA consent for one course as a permissions bitmask, along with an id and a
 * modification time; the nested Permission class interprets the bits. Grade release depends only
 * on the bits. Directory listing also depends on an attached course membership, which is held only
 * in memory and set by callers.
 */
package blackboard.apis.chalk;

import blackboard.data.course.CourseMembership;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * <code>ChalkFerpaAuthorization</code> holds a user's consent preferences regarding participation in Chalk
 * for one course.
 */

public class ChalkFerpaAuthorization {

  public static final DataType DATA_TYPE = new DataType(ChalkFerpaAuthorization.class);

  private Id _id;

  private Calendar _modified;
  private Id _userId;
  private Id _courseId;

  private int _permissions;

  /**
   * Not part of the stored values; it is only used to decide whether directory permission is
   * needed.
   */
  private CourseMembership _membership; // transient

  public ChalkFerpaAuthorization () {
  }


  public Id getId () {
    return _id;
  }
  public void setId (Id id) {
    _id = id;
  }

  public CourseMembership getCourseMembership () {
    return _membership;
  }

  public void setCourseMembership (CourseMembership membership) {
    _membership = membership;
  }

  public Calendar getLastModified () {
    return _modified;
  }

  public void setLastModified (Calendar modified) {
    _modified = modified;
  }

  public Id getUserId () {
    return _userId;
  }
  public void setUserId (Id userId) {
    _userId = userId;
  }

  public Id getCourseId () {
    return _courseId;
  }
  public void setCourseId (Id courseId) {
    _courseId = courseId;
  }

  public int getPermissions () {
    return _permissions;
  }
  public void setPermissions (int permissions) {
    _permissions = permissions;

  }


  public boolean allowAll () {
    return Permission.allowAll(_permissions);
  }
  public boolean allowGrades () {
    return Permission.allowGrades(_permissions);
  }
  /**
   * Members whose role is not student, guest or none are allowed regardless of the bits; everyone
   * else, including records with no membership, needs the DIRECTORY bit.
   */
  public boolean allowDirectory () {
    return (!requiresDirectoryPermission()) || Permission.allowDirectory(_permissions);
  }


  private boolean requiresDirectoryPermission () {
    // without membership information, and for students, guests and users without a role,
    // directory permission is required; other roles are always listed
    boolean result = true;
    if (_membership != null) {
      CourseMembership.Role role = _membership.getRole();
      result = CourseMembership.Role.STUDENT.equals(role) || CourseMembership.Role.NONE.equals(role) || CourseMembership.Role.GUEST.equals(role);
    }
    
    return result;
  }

  public static class Permission {
    /** Bitmap of permissions */
    public static final int GRADES = 0x01;

    public static final int DIRECTORY = 0x02;

    public static final int ALL = GRADES | DIRECTORY;



    /**
     * Requires exactly both bits, so any other value, including one with extra higher bits such as
     * 7, does not count as all.
     */
    public static boolean allowAll (int permissions) {
      return permissions == ALL;
    }

    public static boolean allowDirectory (int permissions) {
      return includes(permissions, DIRECTORY);
    }

    public static boolean allowGrades (int permissions) {
      return includes(permissions, GRADES);
    }

    /**
     * Zero and negative values grant nothing, even when the bits match, so -1 allows nothing.
     * Example: 2 allows directory, 1 allows grades and 3 allows both.
     */
    private static boolean includes (int permissions, final int test) {
      return permissions > 0 && ((permissions & test) == test);
    }
  }
}
