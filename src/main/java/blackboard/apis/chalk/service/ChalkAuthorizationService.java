/*
 * Decides what a user may do with a provider resource in a course, using Blackboard entitlements
 * and the membership's cartridge flag. getPermission picks a check based on whether the resource
 * is protected, then derives course access from that result, so course access is true whenever
 * resource access is. The entitlement checks load their entitlement by UID on each call and
 * rethrow any failure as ChalkException.
 */
package blackboard.apis.chalk.service;

import blackboard.apis.chalk.ChalkProviderResource;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.platform.security.SecurityDbUtil;
import blackboard.platform.security.SecurityUtil;
import blackboard.platform.security.authorization.data.Entitlement;

public class ChalkAuthorizationService
{
  public static ChalkPermission getPermission(User user, Course course,
      CourseMembership membership, ChalkProviderResource resource)
    throws ChalkException
  {
    boolean courseAccess = false;
    boolean resourceAccess = false;

    // Protected resources need either cartridge access on the membership or the control panel view
    // entitlement, while unprotected resources need only the course view entitlement.
    if (resource.isProtected())
    {
      // The || short-circuits, so the control panel entitlement is loaded only when the membership
      // lacks cartridge access.
      resourceAccess = hasCartridgeAccess(membership) ||
        hasControlPanelAccess(user, course, membership);
    }
    else
    {
      // For an unprotected resource, a false result here means the same course view check runs
      // again below, so course access is also false.
      resourceAccess = hasCourseAccess(user, course, membership);
    }

    // If we have resource access, then we must have course access.
    // Otherwise, fall back to checking for course access using the
    // standard Blackboard course permissions.
    //
    courseAccess = (resourceAccess ? true :
      hasCourseAccess(user, course, membership));

    ChalkPermission permission = new ChalkPermission();
    permission.hasCourseAccess(courseAccess);
    permission.hasResourceAccess(resourceAccess);

    return permission;
  }

  private static boolean hasCourseAccess(User user, Course course,
      CourseMembership membership) throws ChalkException
  {
    try
    {
      // Any failure, whether loading the entitlement or evaluating it, reaches the caller as a
      // ChalkException wrapping the original.
      Entitlement entitlement =
        SecurityDbUtil.getEntitlementDbLoader().loadByEntitlementUid(
            "course.VIEW");

      boolean result =
        SecurityUtil.userHasEntitlement(user, course, membership, entitlement);

      return result;
    }
    catch (Exception oops)
    {
      throw new ChalkException(oops);
    }
  }

  public static boolean hasControlPanelAccess(User user, Course course,
      CourseMembership membership)
    throws ChalkException
  {
    try
    {
      Entitlement entitlement =
        SecurityDbUtil.getEntitlementDbLoader().loadByEntitlementUid(
            "course.control_panel.VIEW");

      boolean result =
        SecurityUtil.userHasEntitlement(user, course, membership, entitlement);

      return result;
    }
    catch (Exception oops)
    {
      throw new ChalkException(oops);
    }
  }

  private static boolean hasCartridgeAccess(CourseMembership m)
  {
    // A null membership, as for a user with no enrollment, yields false instead of throwing.
    return (m != null && m.getHasCartridgeAccess());
  }
}
