/*
 * Renders one labelled form row for a wizard page. doStartTag writes a table row with a
 * required-marker cell, a label cell and a spacer cell, then opens a last cell. The tag body is
 * written directly into that cell, and doEndTag closes the cell and the row. The label and
 * required flag come from tag attributes. reset clears them whenever the tag gets a new page
 * context or is released, so a pooled instance does not carry them into its next use.
 */
package blackboard.wizard.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class DataElementTag extends BodyTagSupport 
{
  /*
  // PRIVATE DATA MEMBERS
  */
  
  private static final String TAG_NAME = "DataElementTag";

  private String _label;
  /**
   * Compared against the exact string "true"; any other value, including "TRUE", renders the row
   * as not required.
   */
  private String _required = "false";
  
  /*
  // PUBLIC METHODS
  */
  public DataElementTag()
  {
  }

  @Override
  public void setPageContext(PageContext pageContext)
  {
    super.setPageContext(pageContext);
    this.reset();
  }


  @Override
  public void release()
  {
    super.release();
    this.reset();
  }

  private void reset()
  {
    _label  = null;
    _required = "false";
  }



  public void setLabel(String label)
  {
      _label = label;
  }

  public String getLabel()
  {
      return _label;
  }

  public void setRequired(String required)
  {
      _required = required;
  }

  public String getRequired()
  {
      return _required;
  }

  @Override
  public int doStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print(this.getStartHtml());

      return EVAL_BODY_INCLUDE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in DataElementTag: " + e);
    }
  }

 
  @Override
  public int doEndTag()
    throws JspTagException
  {
    try
    {
      JspWriter out = this.pageContext.getOut();
      out.print(this.getEndHtml());

      return EVAL_PAGE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in DataElementTag: " + e);
    }
  }

  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer("");
    
    // A non-empty label gets a trailing non-breaking space so it does not butt against the spacer
    // cell; this changes the field itself.
    if (StringUtil.notEmpty(_label))
        _label += "&nbsp;";
    
    // Set up localized required label
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("wizard");
    // The required icon's alt text is looked up in the "wizard" resource bundle, so it follows the
    // user's locale.
    String requiredLabel = bundle.getString("wizard.tag.dataelement.required.alt");
    
    html.append("<tr>\n");
    html.append("<td align=\"left\" width=\"5\" valign=\"top\">\n");
    // Both branches emit a 7 by 14 image, so the label column lines up whether or not the row is
    // required.
    if (_required.equals("true"))
       html.append("<img src=\"/images/ci/icons/required.gif\" width=\"7\" height=\"14\" alt=\"" + requiredLabel + "\" border=\"0\" valign=\"top\"/>\n"); 
    else
       html.append("<img src=\"/images/spacer.gif\" width=\"7\" height=\"14\" alt=\"\" border=\"0\" valign=\"top\"/>\n"); 
    html.append("</td>\n");
    html.append("<td width=\"*\" align=\"left\" valign=\"top\" nowrap>\n");
    html.append("<span class=\"label\">" + _label + "</span>\n");
    html.append("</td>\n");
    html.append("<td>\n");
    html.append("<img border=\"0\" src=\"/images/spacer.gif\" width=\"25\" alt=\"\" height=\"1\">\n");
    html.append("</td>\n");
    // This cell is left open: the body passed through by EVAL_BODY_INCLUDE fills it, and
    // getEndHtml closes it.
    html.append("<td width=\"100%\" align=\"left\" valign=\"top\">");
    
    return html;
  }

  public StringBuffer getEndHtml()
  {
    StringBuffer html = new StringBuffer("");
    html.append("</td>\n");
    html.append("</tr>\n");
    
    return html;
  }

} // end DataElementTag
