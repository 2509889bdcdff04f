/*
 * Resolves the current user's system role and, when the context carries a set course id, their
 * role in that course, and caches the pair on the Context. The constructor reads the cached
 * AuthorizationRoles attribute and runs LoadAuthorizationRolesQuery inside a privileged action
 * only when nothing is cached, then stores the result back. The query picks its SQL by course
 * presence and database type and fills its role fields from each row, which the getters then
 * expose.
 */
package blackboard.platform.security.authorization;

import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.impl.CourseMembershipDbMap;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.user.impl.UserDbMap;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Helps populate a newly created Context with authorization information (find the current user's system/course role).
 * 
 * <p>
 * Extracts the following values from the Context
 * <ul>
 * <li>SystemRole</li>
 * <li>CourseRole</li>
 * </ul>
 * 
 * <p>
 * Expects the following properties in the Context
 * <ul>
 * <li>User</li>
 * <li>Course</li>
 * </ul>
 */
public class ContextAuthorization
{

  /**
   * Context attribute key for the cached AuthorizationRoles; later ContextAuthorization objects
   * built on the same Context reuse that instance instead of querying again.
   */
  static final String AUTHORIZATION_ROLES_ATTR = "authorizationRoles";

  private final AuthorizationRoles _authorizationRoles;
  
  /**
   * Instantiates a new ContextAuthorization object and loads authorization roles. Lazily loaded roles are cached in the
   * supplied Context.
   */
  public ContextAuthorization(Context context)
  {
    _authorizationRoles = getAuthorizationRoles(context);
  }

  /**
   * Returns the authorization roles held by the supplied Context. The roles may be lazily loaded if they are not
   * already cached.
   */
  private AuthorizationRoles getAuthorizationRoles(Context context)
  {
    AuthorizationRoles authorizationRoles = (AuthorizationRoles) context.getAttribute(AUTHORIZATION_ROLES_ATTR);

    // If roles have not been loaded, do so now
    if(authorizationRoles == null)
    {
      authorizationRoles = loadAuthorizationRoles(context);
      // The result is cached even when loading failed and both roles are null, so a failure is not
      // retried for this Context.
      context.setAttribute(AUTHORIZATION_ROLES_ATTR, authorizationRoles);
    }

    return authorizationRoles;
  }

  /**
   * Loads the current user's system and course roles. Group roles are not currently implemented.
   */
  private AuthorizationRoles loadAuthorizationRoles(Context context)
  {
    // Ids are read from the Context once here; a null or unset course id makes the query fetch
    // only the system role.
    final LoadAuthorizationRolesQuery query = new LoadAuthorizationRolesQuery(context.getUserId(), context.getCourseId());
    
    User.SystemRole systemRole;
    CourseMembership.Role courseRole;
    
    try
    {
      PrivilegedExceptionAction exAction = new PrivilegedExceptionAction()
      {
        public Object run() throws Exception
        {
          BbPersistenceManager pm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
          pm.runDbQuery(query);
          
          return null;
        }
      };

      // Runs the query with this class's own permissions rather than the caller's; an unchecked
      // exception from run is not wrapped and propagates out of the constructor.
      AccessController.doPrivileged(exAction);
      
      // The roles are whatever processRow last set; with no matching user row both stay null.
      systemRole = query._systemRole;
      courseRole = query._courseRole;
    }
    catch (PrivilegedActionException e)
    {
      // Any checked exception from the query becomes null roles instead of failing construction.
      systemRole = null;
      courseRole = null;
    }
    
    return new AuthorizationRoles(systemRole, courseRole);
  }

  public User.SystemRole getSystemRole()
  {
    return _authorizationRoles._systemRole;
  }

  public CourseMembership.Role getCourseRole()
  {
    return _authorizationRoles._courseRole;
  }
  
  /**
   * Simple struct to hold the current user's system and course roles.
   */
  static class AuthorizationRoles
  {
    final User.SystemRole _systemRole;
    final CourseMembership.Role _courseRole;
    
    AuthorizationRoles(User.SystemRole systemRole, CourseMembership.Role courseRole)
    {
      _systemRole = systemRole;
      _courseRole = courseRole;
    }
  }
  
  /**
   * Loads both the current user's system and course roles.
   */
  private static class LoadAuthorizationRolesQuery extends SelectQuery
  {
    private static final String SYSTEM_ROLE_QUERY = "SELECT system_role FROM users WHERE pk1 = ?";
    /**
     * The left join keeps the user row when there is no membership in the course, giving a null
     * cu.role; parameters are course first, then user.
     */
    private static final String SYSTEM_AND_COURSE_ROLE_QUERY_MSSQL = "SELECT u.system_role, cu.role FROM users u LEFT JOIN course_users cu ON cu.users_pk1 = u.pk1 AND cu.crsmain_pk1 = ? WHERE u.pk1 = ? ";
    /**
     * Oracle outer-join form of the same query; its parameters are user first, then course, the
     * reverse of the MSSQL one.
     */
    private static final String SYSTEM_AND_COURSE_ROLE_QUERY_ORACLE = "SELECT u.system_role, cu.role FROM users u, course_users cu WHERE u.pk1 = ? AND cu.users_pk1(+) = u.pk1 AND cu.crsmain_pk1(+) = ?";
    
    private final Id _userId;
    private final Id _courseId;

    /**
     * Output fields filled by processRow and read by loadAuthorizationRoles after the query runs;
     * each row overwrites them.
     */
    User.SystemRole _systemRole;
    CourseMembership.Role _courseRole;

    LoadAuthorizationRolesQuery(Id userId, Id courseId)
    {
      _userId = userId;
      _courseId = courseId;
    }

    @Override
    protected Statement prepareStatement(Connection con) throws SQLException
    {
      // This test must match the one in processRow, since it decides whether the result set has a
      // course-role column.
      if (_courseId != null && _courseId.isSet())
        return prepareSystemAndCourseRoleStatement(con);
      else
        return prepareSystemRoleStatement(con);
    }

    private Statement prepareSystemRoleStatement(Connection con) throws SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SYSTEM_ROLE_QUERY);
      Bb5Util.setId(stmt, 1, _userId);

      return stmt;
    }

    private Statement prepareSystemAndCourseRoleStatement(Connection con) throws SQLException
    {
      // Any database not reported as Oracle uses the LEFT JOIN variant.
      if(_bbDatabase.isOracle())
        return prepareSystemAndCourseRoleStatementOracle(con);
      else
        return prepareSystemAndCourseRoleStatementMSSQL(con);
    }

    private Statement prepareSystemAndCourseRoleStatementOracle(Connection con) throws SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SYSTEM_AND_COURSE_ROLE_QUERY_ORACLE);

      Bb5Util.setId(stmt, 1, _userId);
      Bb5Util.setId(stmt, 2, _courseId);

      return stmt;
    }

    private Statement prepareSystemAndCourseRoleStatementMSSQL(Connection con) throws SQLException
    {
      PreparedStatement stmt = con.prepareStatement(SYSTEM_AND_COURSE_ROLE_QUERY_MSSQL);

      // Order matters here: placeholder 1 is the course id in the ON clause and 2 is the user id
      // in WHERE.
      Bb5Util.setId(stmt, 1, _courseId);
      Bb5Util.setId(stmt, 2, _userId);

      return stmt;
    }

    @Override
    protected void processRow(ResultSet rst) throws SQLException, PersistenceException
    {
      String systemRoleString = rst.getString(1);
      // A null column gives a null role; non-null strings go through the user system-role mapping.
      _systemRole = (systemRoleString != null) ? (User.SystemRole) UserDbMap.SYSTEM_ROLE_MAPPING.stringToEnum(systemRoleString) : null;

      if (_courseId != null && _courseId.isSet())
      {
        String courseRoleString = rst.getString(2);
        _courseRole = (courseRoleString != null) ? (CourseMembership.Role) CourseMembershipDbMap.COURSE_ROLE_MAPPING.stringToEnum(courseRoleString)
            : null;
      }
    }
  }

}
