package blackboard.platform.security;

import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.CorePlatformService;
import blackboard.platform.SingletonService;

import java.io.File;
import java.io.IOException;
import java.security.PermissionCollection;
import java.security.Provider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The AccessManagerService is responsible for performing authentication
 * and providing all authorization APIs.
 *
 */
public interface AccessManagerService extends CorePlatformService, SingletonService
{

  /**
   * Determines whether a given user is assigned to a particular system role.
   * @param userId the possible user's id
   * @param role the system role to check against
   * @return true if the user is assigned to the system role, false otherwise
   * @throws PersistenceException
   */
  public boolean isUserInSystemRole(Id userId, User.SystemRole role)
    throws PersistenceException;

  /**
   * Simplified check of system roles for an authenticated user.  If the
   * current user is not in the specified role, this method will throw a
   * SecurityException.
   * @param req the request object
   * @param role the system role to check against
   * @return true if the current user is assigned to the system role, 
   * false if no user is currently logged in
   * @throws PersistenceException
   */
  public boolean isUserInSystemRole(HttpServletRequest req, User.SystemRole role)
    throws PersistenceException;
  
  /**
   * Simplified check of system roles for an authenticated user.  If the
   * current user is not in any one of the specified roles, this method 
   * will throw a SecurityException.
   * 
   * @param req the request object
   * @param roles an array of system roles to check against.  User must be in
   * ANY ONE of the specified roles.
   * @return true if the current user is assigned to the system role, 
   * false if no user is currently logged in
   * @throws PersistenceException
   */
  public boolean isUserInSystemRole(HttpServletRequest req, User.SystemRole[] roles)
    throws PersistenceException;


  /**
   * Check membership of a given user in a given course role.  Convenience to 
   * convert Id to Course.
   * @param userId the user to check against
   * @param courseId the course id context
   * @param role the course role to check for
   * @return true if the user is in the course role
   * @throws PersistenceException
   */
  public boolean isUserInCourseRole( Id userId, Id courseId,
                                     CourseMembership.Role role)
    throws PersistenceException;

  /**
   * Simplified check of course role for the currently authenticated user.
   * If the current user is not in the given role or there is no course 
   * context present, throws a SecurityException.
   * 
   * @param req the request object
   * @param role the role to check for
   * @return true if the current user is in the designated role.  
   * @throws PersistenceException
   */
  public boolean isUserInCourseRole(HttpServletRequest req, CourseMembership.Role role)
    throws PersistenceException;

  /**
   * Simplified check of course role for the currently authenticated user.
   * If the current user is not in any of the given roles or there is no course 
   * context present, throws a SecurityException.
   * 
   * @param req the request object
   * @param roles and array of roles to check against.  User must be in ANY 
   * ONE of the designated roles.
   * @return true if the current user is in one of the designated roles.  
   * @throws PersistenceException
   */
  public boolean isUserInCourseRole(HttpServletRequest req, CourseMembership.Role[] roles)
      throws PersistenceException;

  /**
   * This will look on the request object to see if a user is currently logged
   * in.  If not , the user will be redirected to the appropriate login servlet
   * location.  This redirect is based on several system properties.
   * @param req the request object
   * @param response the response object
   * @throws IOException when the redirect fails
   */  
  public void sendLoginRedirect(HttpServletRequest req, HttpServletResponse response)
    throws IOException;

  /**
   * This will send the caller to the appropriate "access denied" servlet.
   * This redirect is based on several system properties.
   * @param req the request object
   * @param response the response object
   * @throws IOException when the redirect fails
   */  
  public void sendAccessDeniedRedirect(HttpServletRequest req, HttpServletResponse response)
    throws IOException;  

  /**
   * This method will register a given CodeSource against the given permissions.
   * This permission set can be dynamically changed and will take effect 
   * immediately.  This is only for trusted Blackboard plugins and should 
   * typically be called during the plugin startup.
   * 
   * @param file
   * @param perms
   * @throws IOException
   */
  public void registerCodeSource( File file, PermissionCollection perms)
  throws IOException;

  /**
   * Get reference to a security provider, if one is configured.
   * 
   * @return a security provider
   */
  public Provider getConfiguredProvider();


}
