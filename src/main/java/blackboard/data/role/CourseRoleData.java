package blackboard.data.role;

import blackboard.data.BbObject;
import blackboard.data.course.CourseMembership;
import blackboard.persist.DataType;
import blackboard.platform.intl.LocalizationUtil;

/**
 * Course role data defines the user friendly names of the course roles.
 */
public class CourseRoleData extends BbObject
{

  /** Data type for course role data object. */
  public static final DataType DATA_TYPE = new DataType(CourseRoleData.courseRoleDataClass == null ? (CourseRoleData.courseRoleDataClass = loadClass("blackboard.data.role.CourseRoleData")) : CourseRoleData.courseRoleDataClass);

  /** Resource bundle for the course role data name. */
  public static final String RESOURCE_BUNDLE = "course_roles";

  /**
   * Constructor
   */
  public CourseRoleData()
  {
    // Every attribute this class reads is put in place here, so a new object holds no names and no
    // role until a loader or setter fills them.
    _bbAttributes.setString(CourseRoleDataDef.COURSE_NAME, null);
    _bbAttributes.setString(CourseRoleDataDef.COURSE_DEFAULT_NAME, null);
    _bbAttributes.setString(CourseRoleDataDef.ORG_NAME, null);
    _bbAttributes.setString(CourseRoleDataDef.ORG_DEFAULT_NAME, null);
    _bbAttributes.setBbEnum(CourseRoleDataDef.COURSE_ROLE, null);
  }

  /**
   * Get the course role name for courses.
   * 
   * @return The name of the course role for courses.
   */
  public String getPersistentCourseName()
  {
    return _bbAttributes.getSafeString(CourseRoleDataDef.COURSE_NAME);
  }

  /**
   * Get the course role name for courses.
   * 
   * @return The name of the course role for courses.
   */
  public String getCourseName()
  {
    // The stored value is passed as a key into the course_roles bundle; getPersistentCourseName
    // returns the raw stored value, and this method returns the localized text.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentCourseName());
  }

  /**
   * Set the course role name for courses.
   * 
   * @param name
   *          The name of the course role for courses.
   */
  public void setCourseName(String name)
  {
    _bbAttributes.setString(CourseRoleDataDef.COURSE_NAME, name);
  }

  /**
   * Get the default course role name for courses.
   * 
   * @return The default name of the course role for courses.
   */
  public String getPersistentCourseDefaultName()
  {
    return _bbAttributes.getSafeString(CourseRoleDataDef.COURSE_DEFAULT_NAME);
  }

  /**
   * Get the default course role name for courses.
   * 
   * @return The default name of the course role for courses.
   */
  public String getCourseDefaultName()
  {
    // Same lookup as getCourseName, applied to the default name; the default and current names are
    // separate attributes.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentCourseDefaultName());
  }

  /**
   * Set the default course role name for courses.
   * 
   * @param defname
   *          The default name of the course role for courses.
   */
  public void setCourseDefaultName(String defname)
  {
    _bbAttributes.setString(CourseRoleDataDef.COURSE_DEFAULT_NAME, defname);
  }

  /**
   * Get the course role name for organizations.
   * 
   * @return The name of the course role for organizations.
   */
  public String getPersistentOrgName()
  {
    return _bbAttributes.getSafeString(CourseRoleDataDef.ORG_NAME);
  }

  /**
   * Get the course role name for organizations.
   * 
   * @return The name of the course role for organizations.
   */
  public String getOrgName()
  {
    // Organization contexts use their own pair of names, looked up in the same bundle.
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentOrgName());
  }

  /**
   * Set the course role name for organizations.
   * 
   * @param name
   *          The name of the course role for organizations.
   */
  public void setOrgName(String name)
  {
    _bbAttributes.setString(CourseRoleDataDef.ORG_NAME, name);
  }

  /**
   * Get the default course role name for organizations.
   * 
   * @return The default name of the course role for organizations.
   */
  public String getPersistentOrgDefaultName()
  {
    return _bbAttributes.getSafeString(CourseRoleDataDef.ORG_DEFAULT_NAME);
  }

  /**
   * Get the default course role name for organizations.
   * 
   * @return The default name of the course role for organizations.
   */
  public String getOrgDefaultName()
  {
    return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getPersistentOrgDefaultName());
  }

  /**
   * Set the default course role name for organizations.
   * 
   * @param defname
   *          The default name of the course role for organizations.
   */
  public void setOrgDefaultName(String defname)
  {
    _bbAttributes.setString(CourseRoleDataDef.ORG_DEFAULT_NAME, defname);
  }

  /**
   * Get the course role that this object describes.
   * 
   * @return The course role that this object describes.
   */
  public CourseMembership.Role getCourseRole()
  {
    // setCourseRole accepts only a CourseMembership.Role; on a fresh object this returns null,
    // which the cast passes through.
    return (CourseMembership.Role)_bbAttributes.getBbEnum(CourseRoleDataDef.COURSE_ROLE);
  }

  /**
   * Set the course role that this object describes.
   * 
   * @param crsrole
   *          The course role that this object describes.
   */
  public void setCourseRole(CourseMembership.Role crsrole)
  {
    _bbAttributes.setBbEnum(CourseRoleDataDef.COURSE_ROLE, crsrole);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DataType getDataType()
  {
    // One DataType instance is shared by every CourseRoleData.
    return DATA_TYPE;
  }

  /**
   * Used internally to load the classes so they can be referenced as field in this class.
   * 
   * @return The class.
   */
  static Class loadClass(String className)
  {
    try
    {
      // Called from the DATA_TYPE initializer, which cannot throw a checked exception, so
      // ClassNotFoundException becomes an Error. The name passed in must match this class's own
      // package and name.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Cached value for the course role data class. */
  static Class courseRoleDataClass;

}
