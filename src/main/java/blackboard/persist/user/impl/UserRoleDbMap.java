/*
 * Builds, at class initialization, the static mapping between UserRole and the user_roles table.
 * The table has its own key pk1, references to a user and a portal role, and a row status.
 * UserRoleDbLoaderImpl filters and orders by the property names defined here.
 */
package blackboard.persist.user.impl;

import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.data.user.UserRole;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * This is the database persistence mapping file for UserRole.
 *
 */
public class UserRoleDbMap
{

  public static DbBbObjectMap MAP = null;

  /* Class objects for Strings which contain class names */
  static Class CLASS$blackboard$data$user$UserRole;

  static
  {
    // The Class object is cached on first use, as in UserDbMap. If UserRole is missing, class
    // initialization fails.
    MAP = new DbBbObjectMap(CLASS$blackboard$data$user$UserRole == null ? CLASS$blackboard$data$user$UserRole = classForName("blackboard.data.user.UserRole") : CLASS$blackboard$data$user$UserRole, "user_roles");

    MAP.addMapping( new DbIdMapping( "Id", UserRole.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true) );

    // Typed with User.DATA_TYPE, the same type as the Id in UserDbMap, so its values refer to
    // users rows.
    MAP.addMapping( new DbIdMapping( "UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
    MAP.addMapping( new DbIdMapping( "PortalRoleId", PortalRole.DATA_TYPE, "institution_roles_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );

    MAP.addMapping( new DbIntegerMapping( "RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false) );
  }

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, which the static block can
   * throw.
   */
  static Class classForName(String strClassName)
  {
    try {
      return Class.forName(strClassName);
    } catch(ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
