package blackboard.data.role;

import blackboard.base.NestedRuntimeException;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.role.CourseRoleDataDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.role.SystemRoleDataDbLoader;

/**
 * Various utility methods to generate localized role (course, system, institution) names.
 * 
 */
public class RoleUtil
{

  /**
   * Get the system role name for the specified system role.
   * 
   * @param sysRole
   *          A system role.
   * @return The system role name.
   */
  public static String getSystemRoleName(User.SystemRole sysRole)
  {
    // Any failure is rethrown unchecked as NestedRuntimeException, including a null record from
    // the loader that makes the next line throw.
    try
    {
      SystemRoleData srd = SystemRoleDataDbLoader.Default.getInstance().loadBySystemRole(sysRole);
      return srd.getName();
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * Get the institution role name for the specified institution role.
   * 
   * @param role
   *          An institution role.
   * @return The institution role name.
   */
  public static String getInstRoleName(User.InstRole role)
  {
    try
    {
      // Institution roles are looked up by the field name of the InstRole; a null role fails here
      // and is wrapped too.
      PortalRole pr = PortalRoleDbLoader.Default.getInstance().loadByRoleId(role.toFieldName());
      return pr.getLabel();
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * Get the course role name for the specified course role, if the role is for a course context.
   * 
   * @param crsRole
   *          A course role.
   * @return The course role name.
   */
  public static String getCourseRoleName(CourseMembership.Role crsRole)
  {
    try
    {
      CourseRoleData crd = CourseRoleDataDbLoader.Default.getInstance().loadByCourseRole(crsRole);
      return crd.getCourseName();
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }

  /**
   * Get the org role name for the specified course role, if the role is for an organization context.
   * 
   * @param crsRole
   *          A course role.
   * @return The organization role name.
   */
  public static String getOrgRoleName(CourseMembership.Role crsRole)
  {
    try
    {
      // Loads the same record as getCourseRoleName and reads the organization name instead of the
      // course name.
      CourseRoleData crd = CourseRoleDataDbLoader.Default.getInstance().loadByCourseRole(crsRole);
      return crd.getOrgName();
    }
    catch (Exception e)
    {
      throw new NestedRuntimeException(e);
    }
  }
}
