/*
 * Turns each row of a role-entitlement query into an Entitlement by reading its entitlement_uid
 * column and asking the loader for the matching object.
 */
package blackboard.platform.security.authorization.persist.impl;

import blackboard.db.DbUtil;
import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.platform.security.authorization.data.Entitlement;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;

import java.sql.ResultSet;
import java.sql.SQLException;

final class RoleEntitlementDbUnmarshaller implements DbUnmarshaller
{
  private EntitlementDbLoader _entitlementLoader = null;
  private Container _container = null;
  private ResultSet _rst = null;

  public RoleEntitlementDbUnmarshaller(EntitlementDbLoader entitlementLoader)
  {
    _entitlementLoader = entitlementLoader;
  }

  /**
   * Must be called before unmarshall, which reads the stored result set.
   */
  public void init(Container container,ResultSet rst)
  {
    _container = container;
    _rst = rst;
  }

  public Object unmarshall()
    throws SQLException,PersistenceException
  {
    Entitlement obj = null;
    String entitlementName = DbUtil.getString(_rst,"entitlement_uid");

    // A null or empty uid skips the lookup and yields null, as does a uid that the loader cannot
    // find.
    if((null != entitlementName) && (entitlementName.length() > 0))
    {
      obj = _entitlementLoader.loadByEntitlementUid(entitlementName);
    }
    return obj;
  }
}
