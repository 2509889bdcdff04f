/*
 * Loader contract that answers entitlement lookups by course role, by system role, or by a single
 * entitlement uid.
 */
package blackboard.platform.security.authorization.persist;

import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.CachingLoader;
import blackboard.platform.security.authorization.data.Entitlement;
import blackboard.platform.security.authorization.data.Entitlements;

public interface EntitlementDbLoader extends CachingLoader
{
  /**
   * Cache key prefix shared with the implementation, so one cache filter can clear every cached
   * entry.
   */
  public static final String TYPE = "EntitlementDbLoader";
  
  public Entitlements loadByCourseRole(CourseMembership.Role courseRole);
  public Entitlements loadBySystemRole(User.SystemRole systemRole);
  public Entitlement loadByEntitlementUid(String entitlementUid);
}
