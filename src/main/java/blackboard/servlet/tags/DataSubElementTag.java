/*
 * Writes the opening of one indented sub-row in a form table and lets the tag body fill its last
 * cell. doStartTag builds the markup in a buffer in this order: a 10-pixel spacer cell, a cell
 * holding either the required icon or a same-sized spacer, a label cell with the trimmed label
 * indented 25 pixels, and an open full-width cell. Whether the row is required comes from the
 * inherited getRequired(), and the icon's alt text comes from getRequiredSymbol().
 */
package blackboard.servlet.tags;

import blackboard.base.InitializationException;
import blackboard.platform.BbServiceException;
import blackboard.servlet.NestedJspTagException;
import blackboard.util.StringUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class DataSubElementTag extends DataElementTag
{
  public DataSubElementTag() throws InitializationException, BbServiceException
  {
  }

  public int doStartTag() throws JspTagException
  {
    try
    {
      boolean isRequired = false;
      // Only the exact string "true" marks the row required. The request-scope flag is set here
      // but never cleared, so it stays "true" for the rest of the request once any required row
      // renders.
      if(getRequired().equals("true"))
      {
        pageContext.setAttribute("hasRequired", "true", PageContext.REQUEST_SCOPE);
        isRequired = true;
      } 
      String redgif = "required.gif";
      StringBuffer buf = new StringBuffer();
  
      // Render our row headers
      buf.append("<tr>\n  <td align=\"left\" width=\"10\">");
      buf.append("<img border=\"0\" src=\"/images/spacer.gif\" width=\"10\" alt=\"\" height=\"1\">");
      buf.append("</td>\n");
      buf.append("  <td align=\"left\" width=\"5\" valign=\"top\">");

      // Render required symbol
      if(isRequired)
      {
        buf.append("<img src=\"/images/ci/icons/");
        buf.append(redgif);
        buf.append("\" width=\"7\" height=\"14\" alt=\"");
        buf.append(getRequiredSymbol());
        buf.append("\" border=\"0\" valign=\"top\"/>");
      }
      else
      {
        // The spacer has the icon's 7 by 14 size, so required and optional rows line up.
        buf.append("<img src=\"/images/spacer.gif\" width=\"7\" height=\"14\" alt=\"\" border=\"0\" valign=\"top\"/>");
      }
  
      buf.append("</td>\n  <td width=\"*\" align=\"left\" valign=\"top\" nowrap>");
      //Subelement - holds the subtitle
      String tmpLabel = getLabel();
      tmpLabel = tmpLabel.trim();
      if(StringUtil.notEmpty(tmpLabel))
      {  
        buf.append("<div style=\"text-indent:25px;\">");
        buf.append(tmpLabel);
        buf.append("</div>");
      }
      // The non-breaking space keeps the label cell from collapsing when the label is blank. The
      // last cell and the row stay open, so EVAL_BODY_INCLUDE places the body inside them.
      buf.append("&nbsp;</td>\n  <td width=\"100%\" align=\"left\" valign=\"top\">");

      // Output this content to the jsp.
      JspWriter out = pageContext.getOut();
      out.print(buf);
      return EVAL_BODY_INCLUDE; 
    }
    catch(Exception e)
    {
      // Any exception is wrapped here with the original kept as the cause, including a runtime one
      // from a null label or required value.
      throw new NestedJspTagException("IOException in " + getClass().getName()
                                      + ": ", e);
    }
  }
}
