/*
 * Wraps a page's instruction text in a full-width, single-row table whose cell uses the
 * "pageinstructions" style, followed by a spacer row. doStartTag asks the container to buffer the
 * body, and doEndTag then prints the start markup, the body and the end markup, in that order. A
 * body that holds only whitespace is printed as nothing.
 */
package blackboard.servlet.tags;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class InstructionbarTag
        extends BodyTagSupport

{
  // ---------------------------------------------------------------------------
  // Private Constants
  // ---------------------------------------------------------------------------
  private static final String TAG_NAME = "InstructionbarTag";

  /**
   * The container calls this before each use of the instance, and reset() then clears any per-use
   * state, of which there is currently none.
   */
  public void setPageContext(PageContext pageContext)
  {
    super.setPageContext(pageContext);
    reset();
  } // end setPageContext

  public void release()
  {
    super.release();
    reset();
  } // end release

  /**
   * Resets the tag to an unused state. Release and setPageContext define a tag's life span.
   */
  private void reset()
  {
  }

  // ---------------------------------------------------------------------------
  // Method: doStartTag
  // The body is buffered so that it can be wrapped in the bar's html when the
  // end tag is reached.
  // ---------------------------------------------------------------------------
  public int doStartTag()
          throws JspTagException
  {
    // Buffering is needed because the body must be printed after the start markup, which is only
    // written in doEndTag.
    return EVAL_BODY_BUFFERED;
  }

  // ---------------------------------------------------------------------------
  // Method: doEndTag
  // ---------------------------------------------------------------------------
  public int doEndTag()
          throws JspTagException
  {
    try {
      JspWriter out = pageContext.getOut();
      // Flushing first sends the page output written so far ahead of the bar.
      out.flush();

      // getBodyContent returns null when no body was evaluated, so the null check covers an empty
      // tag.
      BodyContent bt = getBodyContent();
      String content = "";
      // A body such as "  \n " trims to "", so content stays empty. Otherwise the untrimmed body
      // is kept as written.
      if (bt != null && !bt.getString().trim().equals("")) {
        content = bt.getString();
      } // end if

      out.print(getStartHtml());
      out.print(content);
      out.print(getEndHtml());
      out.flush();
    }
    catch (IOException ioe) {
      throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);
    }

    return EVAL_PAGE;
  }

  /**
   * Each call returns a new buffer, so callers may append to it freely.
   */
  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer("");
    html.append("\n\n\n<!-- Start TitleBar-->");
    html.append("\n<table cellspacing=\"0\" border=\"0\" cellpadding=\"0\" width=\"100%\">");
    html.append("\n\t<tr>");
    html.append("\n\t\t<td align=\"left\" width=\"100%\" valign=\"middle\">");
    html.append("<span class=\"pageinstructions\">");

    return html;
  }

  public StringBuffer getEndHtml()
  {
    StringBuffer html = new StringBuffer("");
    html.append("</span></td>");
    html.append("\n\t</tr>");

    html.append("\n\t<tr>");
    html.append("\n\t\t<td width=\"100%\" colspan=\"2\">");
    // The spacer is appended into the same buffer, inside a cell that spans two columns.
    SpacerTag.appendHtml(html, pageContext, 5, 1);
    html.append("</td>");
    html.append("\n\t</tr>");

    html.append("\n</table>");
    html.append("\n<!-- End InstructionBar-->\n\n\n");

    return html;
  }
}
