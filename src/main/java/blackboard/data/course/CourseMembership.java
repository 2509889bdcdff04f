package blackboard.data.course;

import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.BbLink;
import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * Represents an association between a user and a course. Each course membership object contains additional information about the user's participation in the course, such as a list of the user's favorite links.
 *
 */
public class CourseMembership extends BbObject
  implements blackboard.data.Available
{

  /**
   * Course roles. Six distinct roles exist; NONE and DEFAULT are both derived from STUDENT.
   */
  public static final class Role
      extends blackboard.base.BbEnum
  {

    public static final Role STUDENT;
    public static final Role INSTRUCTOR;
    public static final Role TEACHING_ASSISTANT;
    public static final Role COURSE_BUILDER;
    public static final Role GRADER;
    public static final Role GUEST;
    public static final Role NONE;
    public static final Role DEFAULT;

    private Role(String enumFieldName)
    {
      super(enumFieldName);
    }

    public static Role[] getValues()
    {
      return (Role[]) blackboard.base.BbEnum.getValues(CourseMembership.roleClass == null ? (CourseMembership.roleClass = loadClass("blackboard.data.course.CourseMembership$Role")) : CourseMembership.roleClass);
    }

    public static Role fromExternalString(String externalString)
        throws IllegalArgumentException
    {
      return (Role) blackboard.base.BbEnum.fromExternalString(externalString, CourseMembership.roleClass == null ? (CourseMembership.roleClass = loadClass("blackboard.data.course.CourseMembership$Role")) : CourseMembership.roleClass);
    }

    static 
    {
      STUDENT = new Role("STUDENT");
      INSTRUCTOR = new Role("INSTRUCTOR");
      TEACHING_ASSISTANT = new Role("TEACHING_ASSISTANT");
      COURSE_BUILDER = new Role("COURSE_BUILDER");
      GRADER = new Role("GRADER");
      GUEST = new Role("GUEST");
      // NONE is an alias of STUDENT, not a role of its own, so it must be defined after STUDENT.
      NONE = (Role) defineAlias(STUDENT);
      DEFAULT = (Role) defineDefault(STUDENT);
    }
  }


/**
   * Creates a CourseMembership object
   */
  public CourseMembership()
  {
    // A new membership has unset ids, STUDENT as its role, is available, has RowStatus 0, and has
    // no enrollment date.
    _bbAttributes.setId("UserId", Id.UNSET_ID);
    _bbAttributes.setId("CourseId", Id.UNSET_ID);
    _bbAttributes.setId("DataSourceId", Id.UNSET_ID);
    _bbAttributes.setBbEnum("Role", Role.DEFAULT);
    // Each instance gets its own list for BbLink entries, so appending never touches another
    // membership's links.
    _bbAttributes.setObject("FavoriteLinks", new BbList(bbLinkClass == null ? (bbLinkClass = loadClass("blackboard.data.BbLink")) : bbLinkClass));
    _bbAttributes.setObject("ImageFile", new BbFile());
    _bbAttributes.setString("Introduction", null);
    _bbAttributes.setString("Notes", null);
    _bbAttributes.setString("PersonalInfo", null);
    _bbAttributes.setBoolean("HasCartridgeAccess", false);
    _bbAttributes.setBoolean("IsAvailable", true);
    _bbAttributes.setInteger("RowStatus", 0);
    _bbAttributes.setCalendar("EnrollmentDate", null);
    _bbAttributes.setObject("User");
  }

  /**
   * Unique ID of user.
   *
   * @return The Id value.
   */
  public Id getUserId()
  {
    return _bbAttributes.getSafeId("UserId");
  }

  /**
   * Unique ID of user.
   *
   * @param iUserId The new UserId
   */
  public void setUserId(Id iUserId)
  {
    // This class has no completion check; its setters work at any time.
    _bbAttributes.setId("UserId", iUserId);
  }

  /**
   * Unique ID of course
   *
   * @return The Id value.
   */
  public Id getCourseId()
  {
    return _bbAttributes.getSafeId("CourseId");
  }

  /**
   * Unique ID of course
   *
   * @param iCourseId The new CourseId
   */
  public void setCourseId(Id iCourseId)
  {
    _bbAttributes.setId("CourseId", iCourseId);
  }

  /**
   * Get the data source of this membership.
   *
   * @return The Id value.
   */
  public Id getDataSourceId()
  {
    return _bbAttributes.getSafeId("DataSourceId");
  }

  /**
   * Set the data source of this membership.
   *
   * @param iDataSourceId The new DataSourceId
   */
  public void setDataSourceId(Id iDataSourceId)
  {
    _bbAttributes.setId("DataSourceId", iDataSourceId);
  }

  /**
   * Gets whether this course membership is available.
   *
   * @return The boolean value.
   */
  public boolean getIsAvailable()
  {
    return _bbAttributes.getSafeBoolean("IsAvailable");
  }

  /**
   * Sets whether this course membership is available.
   *
   * @param bIsAvailable The new IsAvailable
   */
  public void setIsAvailable(boolean bIsAvailable)
  {
    _bbAttributes.setBoolean("IsAvailable", bIsAvailable);
  }

  /**
   * Returns user's role in the course. Course roles are defined by <code>CourseMembership.Role</code>.
   *
   * @return The Role value.
   */
  public Role getRole()
  {
    return (Role) _bbAttributes.getBbEnum("Role");
  }

  /**
   * Sets user's role in the course.
   *
   * @param eRole The new Role
   * @see CourseMembership.Role
   */
  public void setRole(Role eRole)
  {
    _bbAttributes.setBbEnum("Role", eRole);
  }

  /**
   * Gets whether this member has cartridge access.
   *
   * @return The boolean value.
   */
  public boolean getHasCartridgeAccess()
  {
    return _bbAttributes.getSafeBoolean("HasCartridgeAccess");
  }

  /**
   * Sets whether this member has cartridge access.
   *
   * @param bHasCartridgeAccess The new HasCartridgeAccess
   */
  public void setHasCartridgeAccess(boolean bHasCartridgeAccess)
  {
    _bbAttributes.setBoolean("HasCartridgeAccess", bHasCartridgeAccess);
  }

  /**
   * Gets a list of links to favorite course materials.
   *
   * @return The BbList value.
   */
  public BbList getFavoriteLinks()
  {
    return (BbList) _bbAttributes.getObject("FavoriteLinks");
  }

  /**
   * Sets a list of links to favorite course materials.
   *
   * @param favoriteLinks The new FavoriteLinks
   */
  public void setFavoriteLinks(BbList favoriteLinks)
  {
    _bbAttributes.setObject("FavoriteLinks", favoriteLinks);
  }

  /**
   * Adds a link to the list of favorite course materials.
   *
   * @param favoriteLink A link to add to the list.
   */
  public void appendFavoriteLink(BbLink favoriteLink)
  {
    BbList list = (BbList) _bbAttributes.getObject("FavoriteLinks");
    // setFavoriteLinks may have stored null; a fresh list is created and stored before adding, so
    // later reads see the new link.
    if (list == null)
    {
      list = new BbList(bbLinkClass == null ? (bbLinkClass = loadClass("blackboard.data.BbLink")) : bbLinkClass);
      _bbAttributes.setObject("FavoriteLinks", list);
    }
    list.add(favoriteLink);
  }

  /**
   * Gets an attached image, if there is one.
   *
   * @return The BbFile value.
   */
  public BbFile getImageFile()
  {
    return (BbFile) _bbAttributes.getObject("ImageFile");
  }

  /**
   * Sets an image to attach to course membership.
   *
   * @param imageFile The new ImageFile
   */
  public void setImageFile(BbFile imageFile)
  {
    _bbAttributes.setObject("ImageFile", imageFile);
  }

  /**
   * Gets a brief introduction, if it exists.
   *
   * @return The String value.
   */
  public String getIntroduction()
  {
    return _bbAttributes.getSafeString("Introduction");
  }

  /**
   * Sets a brief introduction to show in course membership.
   *
   * @param strIntroduction The new Introduction
   */
  public void setIntroduction(String strIntroduction)
  {
    _bbAttributes.setString("Introduction", strIntroduction);
  }

  /**
   * Gets other personal information to display, if it exists.
   *
   * @return The String value.
   */
  public String getPersonalInfo()
  {
    return _bbAttributes.getSafeString("PersonalInfo");
  }

  /**
   * Sets other personal information to show in course membership.
   *
   * @param strPersonalInfo The new PersonalInfo
   */
  public void setPersonalInfo(String strPersonalInfo)
  {
    _bbAttributes.setString("PersonalInfo", strPersonalInfo);
  }

  /**
   * Gets notes to the user, if they exist.
   *
   * @return The String value.
   */
  public String getNotes()
  {
    return _bbAttributes.getSafeString("Notes");
  }

  /**
   * Sets notes to the user.
   *
   * @param strNotes The new Notes
   */
  public void setNotes(String strNotes)
  {
    _bbAttributes.setString("Notes", strNotes);
  }

  /**
   * Gets when the user was enrolled in the course.
   *
   * @return The Calendar value.
   */
  public Calendar getEnrollmentDate()
  {
    // Uses getCalendar, not a safe getter; this returns null until a date is set.
    return _bbAttributes.getCalendar("EnrollmentDate");
  }

  /**
   * Sets when the user was enrolled in the course.
   *
   * @param cEnrollmentDate The new EnrollmentDate
   */
  public void setEnrollmentDate(Calendar cEnrollmentDate)
  {
    _bbAttributes.setCalendar("EnrollmentDate", cEnrollmentDate);
  }

  public User getUser()
  {
    return (User) _bbAttributes.getObject("User");
  }

  public void setUser(User user)
  {
    // The id is copied from the user so UserId matches User. A null user throws
    // NullPointerException before either value changes.
    setUserId(user.getId());
    _bbAttributes.setObject("User", user);
  }

  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  static Class loadClass(String className)
  {
    Class clazz;
    try
    {
      clazz = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return clazz;
  }

  static Class courseMembershipClass;
  static Class bbLinkClass;
  public static final DataType COURSE_MEMBERSHIP_DATA_TYPE;
  public static final DataType DATA_TYPE;
  static Class roleClass;

  /**
   * DATA_TYPE is built first, so COURSE_MEMBERSHIP_DATA_TYPE is never null; both names refer to
   * the same object.
   */
  static 
  {
    DATA_TYPE = new DataType(courseMembershipClass == null ? (courseMembershipClass = loadClass("blackboard.data.course.CourseMembership")) : courseMembershipClass);
    COURSE_MEMBERSHIP_DATA_TYPE = DATA_TYPE;
  }
}
