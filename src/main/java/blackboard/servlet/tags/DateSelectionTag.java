/*
 * Renders one date selection control through an included JSP that reads this tag from request
 * scope. The tag holds a date, a form name and an element name. toXhtml turns the date and a
 * period into option elements using DateSelectionUtils.htmlOptions. doStartTag makes sure a date
 * is set, publishes the tag and includes the selection JSP, logging and rethrowing any IO or
 * servlet failure.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.DateSelectionUtils;
import blackboard.servlet.data.LabelValueBean;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DateSelectionTag extends TagSupport
{
  public static final String DATE_SELECTION_TAG = "DateSelectionTag";

  private static final String TAG_NAME = "DateSelectionTag";
  private static final String START_JSP = "/taglib/date-selection.jsp";  

  private Date _date;
  private String _formName;
  private String _elementName;
  
  public DateSelectionTag()
  {
    _date = null;
    _formName = null;
    _elementName = null;

    // The default date is the construction time; setDate can replace it.
    _date = new Date();
  } //end constructor

  private void init()
  {
    // Restores a current date if setDate(null) was called, so toXhtml does not receive a null date
    // from this path.
    if(null == _date)
    {
      _date = new Date();
    }
  }

  public Date getDate() { return _date; }
  public void setDate(Date date) { _date = date; }

  public String getFormName() 
  { 
    if(null == _formName)
    {
      // A null form name becomes an empty string and is stored, so this getter never returns null.
      _formName = new String();
    }

    return _formName; 
  }

  public void setFormName(String formName) { _formName = formName; }

  public String getElementName() 
  { 
    if(null == _elementName)
    {
      // Default element name, used when none was set.
      _elementName = "dateSelection"; 
    }

    return _elementName; 
  }

  public void setElementName(String elementName) { _elementName = elementName; }

  public String toXhtml(int period)
  {
    StringBuffer xhtml = new StringBuffer();
    // The period is passed straight through, so DateSelectionUtils decides which options appear.
    Iterator i = DateSelectionUtils.htmlOptions(_date, period);
    while(i.hasNext())
    {
      LabelValueBean dateBean = (LabelValueBean)i.next();
      xhtml.append("<option value=\"");
      xhtml.append(dateBean.getValue());
      xhtml.append("\"");
      if(dateBean.getIsSelected())
      {
        xhtml.append(" selected=\"true\"");
      }
      xhtml.append(">");
      xhtml.append(dateBean.getLabel());
      xhtml.append("</option>");
      xhtml.append("\n");
    }

    return xhtml.toString();

  }

  /** Begins required method implementation for class TagSupport. */


  public int doStartTag() throws JspTagException 
  {
    init();

    try
    {
      pageContext.getOut().flush();

      // Stick this tag on the page context for access with in the tag by
      // custom tags down stream
      pageContext.setAttribute(DATE_SELECTION_TAG, this,
                                                   PageContext.REQUEST_SCOPE);

      InterfaceManager.include(pageContext, START_JSP);
      
      return EVAL_BODY_INCLUDE;

    } 
    catch(IOException ioe)
    {
      // The failure is logged through the platform log service, then rethrown with only its text
      // in the new exception.
      BbServiceManager.getLogService().logError("IOException in " + TAG_NAME + ": " + ioe);
      throw new JspTagException("IOException in " + TAG_NAME + ": " + ioe);

    }
    catch(ServletException se)
    {
      BbServiceManager.getLogService().logError("ServletException in " + TAG_NAME + ": " + se);
      throw new JspTagException("ServletException in " + TAG_NAME + ": " + se);
    }
  }

  public int doEndTag() throws JspTagException
  {
    return EVAL_PAGE;
  }

  /** Completes required method implementation for class TagSupport. */
}
