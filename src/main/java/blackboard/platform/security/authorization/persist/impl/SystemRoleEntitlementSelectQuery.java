/*
 * Select query that reads the entitlement uids granted to one system role from
 * system_roles_entitlement. It mirrors the course-role query: each row goes to a
 * RoleEntitlementDbUnmarshaller, which resolves the uid into a full Entitlement through the loader
 * passed in. The role arrives already converted to its database string form.
 */
package blackboard.platform.security.authorization.persist.impl;

import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.impl.DbUnmarshaller;
import blackboard.persist.impl.UnmarshallSelectQuery;
import blackboard.platform.security.authorization.persist.EntitlementDbLoader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class SystemRoleEntitlementSelectQuery extends UnmarshallSelectQuery
{
  private String _roleValue = null;
  private EntitlementDbLoader _entitlementLoader = null;
  
  SystemRoleEntitlementSelectQuery(String roleValue,EntitlementDbLoader entitlementLoader)
  {
    _roleValue = roleValue;
    _entitlementLoader = entitlementLoader;
  }
  
  /**
   * Uses the same unmarshaller as the course-role query, since both tables return only an
   * entitlement_uid column.
   */
  protected DbUnmarshaller createUnmarshaller()
  {
    return new RoleEntitlementDbUnmarshaller(_entitlementLoader);
  }
  
  protected Statement prepareStatement(Connection con)
    throws KeyNotFoundException, SQLException
  {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT entitlement_uid ");
    sql.append(" FROM system_roles_entitlement ");
    // Bound as a parameter below, so the caller's role string is treated as a value and never as
    // SQL text.
    sql.append(" WHERE system_role=? ");
    
    PreparedStatement stmt = con.prepareStatement(sql.toString());
    
    DbUtil.setString(stmt,1,_roleValue);
    return stmt;
  }
}
