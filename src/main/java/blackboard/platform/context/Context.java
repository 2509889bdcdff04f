package blackboard.platform.context;

import blackboard.data.course.CourseMembership;
import blackboard.platform.session.BbSession;

/**
 * Contexts exists as a way for developers to access BlackBoard resources
 * from within JSP pages.  They are retrieved via
 * ContextManager.getContext().
 * <p>
 * This interface extends interfaces representing specific contexts.
 * The top level specializations are:
 * <ul>
 * <li>ContentContext</li>
 * <li>GroupContext</li>
 * <li>UserContext</li>
 * <li>CourseContext</li>
 * <li>SystemContext</li>
 * <li>RequestContext</li>
 * </ul>
 *
 * @see ContextManager
 */
public interface Context extends ContentContext, GroupContext,
  UserContext, CourseContext, SystemContext, RequestContext
{

  /**
   * Tells whether or not this Context contains a ContentContext.
   *
   * @return boolean
   */
  public boolean hasContentContext();

  /**
   * Tells whether or not this Context contains a UserContext.
   *
   * @return boolean
   */
  public boolean hasUserContext();

  /**
   * Tells whether or not this Context contains a GroupContext.
   *
   * @return boolean
   */
  public boolean hasGroupContext();

  /**
   * Tells whether or not this Context contains a CourseContext.
   *
   * @return boolean
   */
  public boolean hasCourseContext();

  /**
   * Tells whether or not this Context contains a SystemContext.
   *
   * @return boolean
   */
  public boolean hasSystemContext();

  /**
   * Tells whether or not this Context contains a RequestContext.
   *
   * @return boolean
   */
  public boolean hasRequestContext();

  /**
   * Adds an arbitrary object to this Context.
   *
   * @param key
   * @param value
   */
  public void setAttribute( String key, Object value );

  /**
   * Retrieves an arbitrary object from this Context.
   *
   * @param key
   * @return Object
   */
  public Object getAttribute( String key );

  /**
   * Removes an arbitrary object from this Context.  You may not
   * want to remove objects unless you have added the object
   * yourself.
   *
   * @param key
   * @return Object
   */
  public Object removeAttribute( String key );
  
  /**
   * Returns the course membership for this context.
   */
  public CourseMembership getCourseMembership();
  
  /**
   * Returns the bb session for this context.
   */
  public BbSession getSession();
  
}
