package blackboard.platform.session;

import blackboard.base.InitializationException;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import javax.servlet.http.HttpServletRequest;

/**
 * Blackboard session with user, request, course and group contexts and a global key area.
 */
public interface BbSession
{
  /**
   * Session memory areas.
   */
  public static class Scope
  {
    /**
     * Local scoped area associated with the browser session.
     */
    public static final Scope LOCAL_USER = new Scope();

    /**
     * Global session scoped area.
     */
    public static final Scope GLOBAL_USER = new Scope();

    /**
     * The private constructor makes LOCAL_USER and GLOBAL_USER the only Scope instances, so scopes
     * can be compared by identity with ==.
     */
    private Scope()
    {
    }
  }

  /**
   * Returns Blackboard session ID.
   * 
   * @return session ID
   */
  public int getBbSessionId();

  /**
   * Returns Blackboard session ID MD5 hash.
   * 
   * @return MD5 hash
   */
  public String getBbSessionIdMd5();

  /**
   * This applies implicit session context to templated URLs.
   */
  String encodeSessionContext(String s);

  /**
   * This applies session context to a templated URL using extra information in the {@code request}.
   * @param request the request object
   * @param url URL to encode the session
   * @return encoded URL
   * @throws PersistenceException if general database failure
   * @throws InitializationException if general initialization failure
   */
  public String encodeTemplateUrl(HttpServletRequest request, String url)
    throws PersistenceException, InitializationException;

  /**
   * Encode session context over a navigation URL.
   * @param request the request object
   * @param url navigation URL to encode the session info
   * @return encoded navigation URL session info
   */
  String encodeNavigationItemURL(HttpServletRequest request, String url);

  /**
   * Get User object ID.
   * @return id of blackboard.data.user.User object
   */
  public Id getUserId();

  /**
   * Get user name.
   * @return name of the user
   */
  public String getUserName();

  /**
   * Returns true if user is authenticated.
   * @return <code>true</code> if user is authenticated; <code>false</code> otherwise
   */
  public boolean isAuthenticated();

  /**
   * Looks up and returns a user context for the given request URI.
   * 
   * @param request HttpServletRequest object
   * @return user context for the given request URI
   */
  public UserContext lookupUserContext(HttpServletRequest request);

  /**
   * Looks up and returns a request context for the given request URI.
   * 
   * @param request HttpServletRequest object
   * @return request context for the given request URI
   */
  public RequestContext lookupRequestContext(HttpServletRequest request);

  /**
   * Looks up and returns a course context for the given request URI.
   * 
   * @param request HttpServletRequest object
   * @return course context for the given request URI
   */
  public CourseContext lookupCourseContext(HttpServletRequest request);

  /**
   * Looks up and returns a group context for the given request URI.
   * 
   * @param request HttpServletRequest object
   * @return group context for the given request URI
   */
  public GroupContext lookupGroupContext(HttpServletRequest request);

  /**
   * This is a type of getGlobalAttribute.
   * @param key the attribute key
   * @return the attribute value, or null
   * @throws PersistenceException operation failure
   */
  public String getGlobalKey(String key) throws PersistenceException;

  /**
   * This is a type of setGlobalAttribute.
   * @param key the attribute key
   * @param value the attribute value
   * @throws PersistenceException operation failure
   */
  public void setGlobalKey(String key, String value) throws PersistenceException;

  /**
   * Sets the attribute to the designated scope.
   * @param key attribute key
   * @param entry the attribute object associated with the key
   * @param scope the area scope
   */
  void setAttribute(String key, Object entry, Scope scope);

  /**
   * Gets the attribute from the designated scope.
   * @param key the attribute key
   * @param scope the area scope
   * @return the attribute object associated with the key, or null
   */
  Object getAttribute(String key, Scope scope);

  /**
   * Removes the attribute object associated with the key from a designated scope.
   * @param key the attribute key
   * @param scope the area scope
   * @return the removed attribute object, or null
   */
  Object removeAttribute(String key, Scope scope);

  /**
   * Returns the time this session was created, in milliseconds since midnight, January
   * 1, 1970 GMT.
   * @return create time, in milliseconds, or -1 if not known
   */
  long getCreateTimeMillis();

  /**
   * Returns the last time this session was accessed, in milliseconds since midnight, January 1,
   * 1970 GMT.
   * @return last access time, in milliseconds, or -1 if not known
   */
  long getLastAccessTimeMillis();
}
