/*
 * Answers names under the "user" key from the user given at construction. Name, batch uid and
 * system role come from the user object, while institution roles are loaded through the portal
 * role loader. Names match case-insensitively, and a null user or unknown name gives null.
 */
package blackboard.util.resolver;

import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.impl.UserDbMap;

import java.util.Iterator;
import java.util.List;

public class UserResolver implements ResolverComponent
{
  private User _user = null;

  public UserResolver(User user) {
    _user = user;
  }

  public String[] getKeys() {
    return new String[] { "user" };
  }

  public String resolve(String method, String[] attributes)
  {
    if (_user == null) {
      return null;
    }
    if (method.equalsIgnoreCase("pk_string"))
      return _user.getId().toExternalString();
    // Both "user_id" and "id" give the user name, not the key; "pk_string" gives the key.
    if ((method.equalsIgnoreCase("user_id")) || (method.equalsIgnoreCase("id")))
      return _user.getUserName();
    if (method.equalsIgnoreCase("batch_uid"))
      return _user.getBatchUid();
    if (method.equalsIgnoreCase("role"))
    {
      User.SystemRole r = _user.getSystemRole();
      if (r != null) {
        // The enum becomes its stored string through the user table's role mapping.
        return UserDbMap.SYSTEM_ROLE_MAPPING.enumToString(r);
      }

      return null;
    }if ((method.equalsIgnoreCase("institution_role")) || 
      (method.equalsIgnoreCase("primary_institution_role")))
    {
      try
      {
        PortalRoleDbLoader pl = PortalRoleDbLoader.Default.getInstance();

        PortalRole r = pl.loadPrimaryRoleByUserId(_user.getId());
        if (r == null) {
          return null;
        }

        return r.getRoleID();
      }
      catch (Exception e) {
        // Any loader failure is rethrown unchecked, so callers see it and not a null.
        throw new RuntimeException(e);
      }

    }
    if (method.equalsIgnoreCase("secondary_institution_role")) {
      StringBuffer strRoles = new StringBuffer();
      try {
        PortalRoleDbLoader pl = PortalRoleDbLoader.Default.getInstance();

        List roles = pl.loadSecondaryRolesByUserId(_user.getId());
        Iterator itr = roles.iterator();
        while (itr.hasNext())
        {
          PortalRole r = (PortalRole)itr.next();
          // Each role ID is followed by ", ", so roles A and B give "A, B, " and no roles give an
          // empty string.
          strRoles.append(r.getRoleID() + ", ");
        }
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
      return strRoles.toString();
    }

    return null;
  }
}
