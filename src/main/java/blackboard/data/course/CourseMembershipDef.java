package blackboard.data.course;

import blackboard.data.BbObjectDef;

/**
 * Defines persistent properties of a CourseMembership.
 *
 */
public interface CourseMembershipDef extends BbObjectDef
{

  /**
   * The persistent name of a CourseMembership's property: <code>CourseId</code>.
   * Unique ID of course.
   *
   */
  public static final String COURSE_ID = "CourseId";

  /**
   * The persistent name of a CourseMembership's property: <code>DataSourceId</code>.
   * DataSource of the course membership.
   *
   */
  public static final String DATA_SOURCE_ID = "DataSourceId";

  /**
   * The persistent name of a CourseMembership's property: <code>
   * EnrollmentDate</code>. When the user was enrolled in the course.
   *
   */
  public static final String ENROLLMENT_DATE = "EnrollmentDate";

  /**
   * The persistent name of a CourseMembership's property: <code>FavoriteLinks</code>. The list of Bookmarks.
   *
   */
  public static final String FAVORITE_LINKS = "FavoriteLinks";

  /**
   * The persistent name of a CourseMembership's property: <code>HasCartridgeAccess</code>.
   * Indicates whether this member has cartridge access.
   *
   */
  public static final String HAS_CARTRIDGE_ACCESS = "HasCartridgeAccess";

  /**
   * The persistent name of a CourseMembership's property: <code>ImageFile</code>. User-defined image file to associate with the user.
   *
   */
  public static final String IMAGE_FILE = "ImageFile";

  /**
   * The persistent name of a CourseMembership's property: <code>
   * Introduction</code>. Brief user-defined introduction of himself/herself.
   *
   */
  public static final String INTRODUCTION = "Introduction";

  /**
   * The persistent name of a Available's property: <code>IsAvailable</code>.
   * Indicates whether the application or property is available or live.
   *
   */
  public static final String IS_AVAILABLE = "IsAvailable";

  /**
   * The persistent name of a CourseMembership's property: <code>Notes</code>.
   * Information to display for the user.
   *
   */
  public static final String NOTES = "Notes";

  /**
   * The persistent name of a CourseMembership's property: <code>PersonalInfo</code>.
   * Personal information to display.
   *
   */
  public static final String PERSONAL_INFO = "PersonalInfo";

  /**
   * The persistent name of a CourseMembership's property: <code>Role</code>.
   * The user's role in the course, as defined by CourseMembership.Role.
   *
   */
  public static final String ROLE = "Role";

  /**
   * The persistent name of a CourseMembership's property: <code>RowStatus</code>. The current state of the object.
   *
   */
  public static final String ROW_STATUS = "RowStatus";

  /**
   * The persistent name of a CourseMembership's property: <code>User</code>. The user that is in this course.
   *
   */
  public static final String USER = "User";

  /**
   * The persistent name of a CourseMembership's property: <code>UserId</code>. Unique ID of user.
   *
   */
  public static final String USER_ID = "UserId";


}
