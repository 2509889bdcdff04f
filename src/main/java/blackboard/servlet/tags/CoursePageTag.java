package blackboard.servlet.tags;

import blackboard.data.course.Course;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.session.BbSession;
import blackboard.platform.session.BbSessionManagerService;
import blackboard.platform.session.CourseContext;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Top level tag which looks up the appropriate course from the user's session
 * and stores it as a request attribute.  If a <code>course</code> attribute
 * is specified, the session's course will be ignored.
 */
public class CoursePageTag extends TagSupport
{
  // CLASS CONSTANTS

  /**
   * The request attribute which holds the course id.
   */
  public static final String COURSE_ID_ATTRIBUTE = "courseId";

  /**
   * The request attribute which holds the course.
   */
  public static final String COURSE_ATTRIBUTE = "course";

  private static final String START_JSP = "/taglib/course-page-start.jsp";

  private static final String TAG_NAME = "CoursePageTag";

  // INSTANCE VARIABLES

  private Course _course;
  private Id _courseId;
  private Course _pageCourse;

  // ACCESSORS

  /**
   * Sets the course.  Overrides the course in the user's session.
   *
   * @param course the course
   */
  public void setCourse(Course course)
  {
    _course = course;
  }

  /**
   * Returns the course this tag found for the current page.
   *
   * @return the course
   */
  public Course getCourse()
  {
    return(_pageCourse);
  }

  /**
   * Sets the id of the course to load when no course is otherwise found.
   *
   * @param courseId
   */
  public void setCourseId(Id courseId)
  {
    _courseId = courseId;
  }

  public Id getCourseId()
  {
    return(_courseId);
  }

  // TagSupport

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  public int doStartTag() throws JspTagException
  {
    // The course is chosen in this order: the explicit course attribute, then the session's course
    // context, then a load by courseId.
    Course course = _course;
    if (course == null)
    {
      HttpServletRequest req = (HttpServletRequest)pageContext.getRequest();
      BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
      BbSession bbSession = sessionService.getSession(req);
      CourseContext ctx = bbSession.lookupCourseContext(req);
      try
      {
        // A lookup failure is logged only at debug level. course stays null, which leaves the
        // courseId fallback below open.
        course = ctx.getCourse();
      }
      catch (KeyNotFoundException ke)
      {
        BbServiceManager.getLogService().logDebug("KeyNotFoundException in CoursePageTag: " + ke.toString());
      }
      catch (PersistenceException pe)
      {
        BbServiceManager.getLogService().logDebug("PersistenceException in CoursePageTag: " + pe.toString());
      }
    }

    try
    {
       // Loads only when there is still no course and an id was given. With neither, a null course
       // is stored.
       if (course == null && _courseId!= null) {
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        bbPm.getContainer();
        CourseDbLoader cl = (CourseDbLoader) bbPm.getLoader("CourseDbLoader");
        course = cl.loadById(_courseId);
      }
      _pageCourse = course;
      // Output buffered so far is flushed first, so it appears before the included JSP's output.
      pageContext.getOut().flush();
      // Request scope makes both values visible to START_JSP and to the tag body.
      pageContext.setAttribute(COURSE_ATTRIBUTE, course, PageContext.REQUEST_SCOPE);
      // The stored id is the one passed in, even when the course came from the session. It may be
      // null.
      pageContext.setAttribute(COURSE_ID_ATTRIBUTE, _courseId, PageContext.REQUEST_SCOPE);
      InterfaceManager.include(pageContext, START_JSP);
      // The body renders after the start JSP. This tag includes nothing at the end.
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException e)
    {
      BbServiceManager.getLogService().logError("IOException in CoursePageTag: " + e.toString());
      throw new JspTagException("IOException in CoursePageTag: " + e.toString());
    }
    catch (ServletException e)
    {
      BbServiceManager.getLogService().logError("ServletException in CoursePageTag: " + e.toString());
      throw new JspTagException("ServletException in CoursePageTag: " + e.toString());
    }
    catch (PersistenceException e)
    {
      BbServiceManager.getLogService().logError("PersistenceException in CoursePageTag: " + e.toString());
      throw new JspTagException("PersistenceException in CoursePageTag: " + e.toString());
    }
    catch (Exception e)
    {
      BbServiceManager.getLogService().logError("Exception in CoursePageTag: " + e.toString());
      throw new JspTagException("Exception in CoursePageTag: " + e.toString());
    }
  }

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspTagException
  {
    return EVAL_PAGE;
  }

}
