package blackboard.data.course;

import blackboard.base.ListFilter;

/**
 * A list filter for examining CourseMembership objects. It passes the objects whose role
 * equals the target role. Objects that are not CourseMembership objects never pass
 * the filter. The filter only supports checks for equality.
 *
 */
public class CourseMembershipRoleFilter extends ListFilter
{
  public static final boolean INCLUDE_IF_UNKNOWN = false;

  private CourseMembership.Role _roleTarget;

  public CourseMembershipRoleFilter( CourseMembership.Role roleTarget )
  {
    _roleTarget = roleTarget;
  }

  /**
   * Roles are compared with ==, which works because each role is a single shared instance.
   * Non-membership objects get INCLUDE_IF_UNKNOWN, which is false.
   */
  protected boolean passesFilter(Object object)
  {
    if(object instanceof CourseMembership)
    {
      return _roleTarget == ((CourseMembership)object).getRole();
    }
    else
    {
      return INCLUDE_IF_UNKNOWN;
    }
  }
}
