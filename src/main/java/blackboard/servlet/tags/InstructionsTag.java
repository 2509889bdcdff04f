package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A JSP tag used by page builders to render a section of instructions consisting of a start and
 * end html block. It places the body of this tag between the two html blocks.
 */
public class InstructionsTag
  extends TagSupport
{
  // ---------------------------------------------------------------------------
  // Private Constants
  // ---------------------------------------------------------------------------
  private static final String TAG_NAME = "InstructionsTag";

  /**
   * Context-relative JSPs included around the body. Each holds only half of the html, so neither
   * is well formed on its own.
   */
  private static final String START_JSP = "/taglib/instructions-start.jsp";
  private static final String END_JSP = "/taglib/instructions-end.jsp";


  // ---------------------------------------------------------------------------
  // Method: doStartTag
  // Includes the start jsp for the InstructionsTag. Exceptions thrown by the
  // included
  // jsp are caught here and re-thrown as JspExceptions.
  // ---------------------------------------------------------------------------
  public int doStartTag()
    throws JspTagException
  {
    try {
      // Flush so that output already written reaches the response before the included start block.
      pageContext.getOut().flush();
      InterfaceManager.include(pageContext, START_JSP);

      // The body goes directly to the page output, between the two included blocks.
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException ioe) {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);
    }
    catch(ServletException se) {
      // The wrapper keeps only the message of the cause, so its stack trace is not carried along.
      throw new JspTagException("ServletException in " + TAG_NAME + ": " + se);
    }
  }

  // ---------------------------------------------------------------------------
  // Method: doEndTag
  // Includes the end jsp for the InstructionsTag. Exceptions thrown by the
  // included
  // jsp are caught here and re-thrown as JspExceptions
  // ---------------------------------------------------------------------------
  public int doEndTag()
    throws JspTagException
  {
    try {
      // Flush so that the body precedes the end block.
      pageContext.getOut().flush();
      InterfaceManager.include(pageContext, END_JSP);

      return EVAL_PAGE;
    }
    catch (IOException ioe) {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);
    }
    catch(ServletException se) {
      throw new JspTagException("ServletException in " + TAG_NAME + ": " + se);
    }
  }

}
