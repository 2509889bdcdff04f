/*
 * Opens a table row holding two fixed-width spacer cells of 10 and 5 pixels and an open content
 * cell, lets the tag body render inside that cell, then closes the cell and the row at the end
 * tag. The two halves must stay matched, because the start tag leaves the td and tr open.
 */
package blackboard.servlet.tags;

import blackboard.servlet.NestedJspTagException;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Wraps a step's content in a table row with indented cells.
*/
public class StepContentTag
extends TagSupport
{
  /* Constructor */
  public StepContentTag()
  {
  }

  /**
   * @return Tag processing required.
   */
  public int doStartTag()
  throws JspTagException
  {
    StringBuffer html = new StringBuffer();
   
      html.append
      ("\n<tr>").append
      ("\n  <td align=\"left\" width=\"10\" valign=\"top\">").append
      ("\n    <img border=\"0\" src=\"/images/spacer.gif\" width=\"10\" alt=\"\" height=\"1\">").append
      ("\n  </td>").append
      ("\n  <td align=\"left\" width=\"5\" valign=\"top\">").append
      ("\n    <img border=\"0\" src=\"/images/spacer.gif\" width=\"5\" alt=\"\" height=\"1\">").append
      ("\n  </td>").append
      ("\n  <td align=\"left\" class=\"bWhite\"  valign=\"top\">")
    ;
    try
    {
      JspWriter out = pageContext.getOut();
      out.println(html.toString());
      // EVAL_BODY_INCLUDE writes the body straight into the open content cell.
      return EVAL_BODY_INCLUDE;
    }
    catch(IOException e)
    {
      // A write failure is rethrown as a JspTagException that is given both a message and the
      // IOException.
      throw new NestedJspTagException("Could not render step content.", e);
    }
  }

  /**
   * @return Tag processing required.
   */
  public int doEndTag()
  throws JspTagException
  {
    StringBuffer html = new StringBuffer();

    html.append
    ("\n  </td>").append
    ("\n</tr>")
    ;

    try
    {
      JspWriter out = pageContext.getOut();
      out.println(html.toString());
      // Closes exactly the cell and row that doStartTag opened; the rest of the page is then
      // evaluated.
      return EVAL_PAGE;
    }
    catch(IOException e)
    {
      throw new NestedJspTagException("Could not render step content.", e);
    }
  }
}
