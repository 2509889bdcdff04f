/*
 * Passes only Entitlement elements whose uid exactly equals the given name.
 */
package blackboard.platform.security.authorization.data;

import blackboard.base.ListFilter;

/**
 * This filter matches Entitlements with a given name.
 */
class EntitlementNameFilter extends ListFilter
{

  private String _name;

  public EntitlementNameFilter(String name)
  {
    _name = name;
  }

  public boolean passesFilter(Object obj)
  {
    // Null and non-Entitlement elements fail; the comparison is case-sensitive String.equals.
    return obj != null && obj instanceof Entitlement &&
        _name.equals(((Entitlement)obj).getEntitlementUid());
  }

}
