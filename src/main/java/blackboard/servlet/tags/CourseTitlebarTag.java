package blackboard.servlet.tags;

import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Course;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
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
 * Displays a titlebar with a title.  The course is taken from the course
 * context, or from the enclosing CoursePageTag if there is none.
 *
 *
 * @see CoursePageTag
 */
public class CourseTitlebarTag extends TagSupport
{
  // CLASS CONSTANTS

  /**
   * The request attribute which holds the title.
   */
  public static final String TITLE_ATTRIBUTE = "title";

  /**
   * The request attribute which holds the background image.
   */
  public static final String BACKGROUND_ATTRIBUTE = "background";

  /**
   * The request attribute which holds the background color.
   */
  public static final String BG_COLOR_ATTRIBUTE = "bgcolor";

  /**
   * The attribute which holds the text color.
   */
  public static final String TEXT_COLOR_ATTRIBUTE = "textColor";

  /**
   * The titlebar background color always stays this default; the button style changes only text
   * color and image.
   */
  private		  static final String BGCOLOR = "#003366";

  private static final String START_JSP = "/taglib/course-titlebar-start.jsp";

  private static final String END_JSP = "/taglib/course-titlebar-end.jsp";

  private static final String TAG_NAME = "CourseTitlebarTag";

  // INSTANCE VARIABLES

  String _interfaceName = "standard";

  private String _title;

  /**
   * An empty string means no background image. It is replaced only when the course has a button
   * style with a name.
   */
  private String _background = "";
  private String _bgcolor = BGCOLOR;
  private String _textColor = "#ffffff";

  // ACCESSORS

  /**
   * Sets the title.
   *
   * @param title the title
   */
  public void setTitle(String title)
  {
    _title = title;
  }

  /**
   * Returns the title.
   *
   * @return the title or <code>null</code> if not set
   */
  public String getTitle()
  {
    return(_title);
  }

  /**
   * Returns the background color.
   *
   * @return the background color
   */
  public String getBgColor()
  {
    return(_bgcolor);
  }

  /**
   * Returns the background image taken from the course's button style.
   *
   * @return the background image or an empty string if not set
   */
  public String getBgImg()
  {
    return(_background);
  }

  public String getTextColor()
  {
    return(_textColor);
  }

  // TagSupport

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
   */
  public int doStartTag() throws JspTagException
  {
	// find the course, then its button style
    HttpServletRequest req      = (HttpServletRequest)pageContext.getRequest();
    // The course context comes first. The enclosing CoursePageTag is used only when the context
    // yields no course. Without both, the tag throws.
    BbSessionManagerService sessionService = BbServiceManager.getSessionManagerService();
    BbSession bbSession      = sessionService.getSession(req);
    CourseContext ctx = bbSession.lookupCourseContext(req);
    Course theCourse = null;
    try {
		// A lookup failure is logged and treated as no course, which sends the search on to the
		// ancestor tag.
		theCourse = ctx.getCourse();
	} catch (KeyNotFoundException ke) {
		BbServiceManager.getLogService().logError("KeyNotFoundException in CourseTitlebarTag: " + ke.toString());
	} catch (PersistenceException pe) {
		BbServiceManager.getLogService().logError("PersistenceException in CourseTitlebarTag: " + pe.toString());
	}
	if (theCourse == null) {
		CoursePageTag cp = (CoursePageTag) findAncestorWithClass(this, coursePageTagClass == null ? (coursePageTagClass = loadClass("blackboard.servlet.tags.CoursePageTag")) : coursePageTagClass);
		// If the ancestor exists but holds no course, rendering goes on with the default colors
		// and no image.
		if (cp != null) {
					theCourse = cp.getCourse();
		} else {
        throw(new JspTagException("CourseTitlebarTag must have enclosing CoursePageTag or must be in the Course context."));
		}
	}

	_textColor = "#ffffff";
	_background = "";
	ButtonStyle bs = null;
	if (theCourse != null)
		bs = theCourse.getButtonStyle();

	if (bs != null) {
		_textColor = bs.getTextColor();

		String strName = bs.getName();
		String strType = bs.getType().toExternalString();
		// Keeps the text after the last dot, in lower case. Example: "a.b.Tab" becomes "tab". With
		// no dot, lastIndexOf gives -1, so the whole string is kept.
		strType = strType.substring(strType.lastIndexOf(".")+1).toLowerCase();

		if (strType != null && strName != null)
			_background = InterfaceManager.getRelativePath(pageContext, "/images/ci/cnavbtns/" + strType + "/" + strName +"/bg.gif");
	}

    try
    {

      // Flushed so earlier page output comes before the included start JSP.
      pageContext.getOut().flush();
      pageContext.setAttribute(TITLE_ATTRIBUTE, _title, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(BACKGROUND_ATTRIBUTE, _background, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(BG_COLOR_ATTRIBUTE, _bgcolor, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(TEXT_COLOR_ATTRIBUTE, _textColor, PageContext.REQUEST_SCOPE);

      InterfaceManager.include(pageContext, START_JSP);
      // The body renders between START_JSP and the END_JSP included in doEndTag.
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + e);
    }
    catch (ServletException e)
    {
      throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
    }
  }

  /**
   * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
   */
  public int doEndTag() throws JspTagException
  {
    try
    {
      // Flushed so the body's output comes before the end JSP.
      pageContext.getOut().flush();
      InterfaceManager.include(pageContext, END_JSP);
      return EVAL_PAGE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + e);
    }
    catch (ServletException e)
    {
      throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
    }
  }
  /**
   * Cached once, then used for the ancestor lookup.
   */
  static Class coursePageTagClass;
  static Class loadClass(String className) {
    try {
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}


}
