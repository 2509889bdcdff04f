/*
 * Frames a numbered step. doStartTag stores the step number, title and width in request scope,
 * includes the step start JSP and lets the body render; doEndTag includes the end JSP. The number
 * left in request scope lets the next step on the page number itself.
 */
package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders a numbered, titled step through the step start and end JSPs.
 */
public class StepTag
extends TagSupport
{
  /* Constants */
  public static final String NUMBER_ATTRIBUTE = "number";
  public static final String TITLE_ATTRIBUTE  = "title";
  public static final String WIDTH_ATTRIBUTE  = "width";

  private static final String START_JSP = "/taglib/step-start.jsp";
  private static final String END_JSP = "/taglib/step-end.jsp";

  /* Properties that can be set */
  private String _number;
  private String _title;
  private String _width;
  
  /* Constructor */
  public StepTag()
  {
  }

  /* Properties that can be set */
  public void setNumber(String number)
  {
    _number = number;
  }

  public String getNumber()
  {
    return _number;
  }

  /* Properties that can be set */
  public void setTitle(String title)
  {
    _title = title;
  }

  public String getTitle()
  {
    return _title;
  }

  /* Properties that can be set */
  public void setWidth(String width)
  {
    _width = width;
  }

  public String getWidth()
  {
    return _width;
  }
  
  /**
   * @return Tag processing required.
   */
  public int doStartTag()
  throws JspTagException
  {
    String strStepNum = null;

    try
    {
      // Without an explicit number, continue from the previous step's number
      if (_number != null)
      {
        strStepNum = _number;
      }
      else
      {
        // Reads the number that the previous step stored in this request.
        strStepNum = (String)pageContext.getAttribute(NUMBER_ATTRIBUTE, PageContext.REQUEST_SCOPE);

        if(strStepNum != null)
        {
          try
          {
            // A previous 2 gives 3; a non-numeric previous value such as A is reused unchanged,
            // because the parse failure is ignored.
            int stepNum = Integer.parseInt(strStepNum) + 1;

            strStepNum = Integer.toString(stepNum);
          }
          catch (NumberFormatException e) { }
        }

        // With no previous step in the request, numbering starts at 1.
        if(strStepNum == null)
        {
          strStepNum = "1";
        }
      }
      
      pageContext.getOut().flush();
      // Overwriting this attribute is what lets the next StepTag continue the sequence; an
      // explicit number resets it, so a step numbered 5 is followed by 6.
      pageContext.setAttribute(NUMBER_ATTRIBUTE, strStepNum, PageContext.REQUEST_SCOPE);
      // Title and width are stored even when null, replacing any earlier step's values.
      pageContext.setAttribute(TITLE_ATTRIBUTE, _title, PageContext.REQUEST_SCOPE);
      pageContext.setAttribute(WIDTH_ATTRIBUTE, _width, PageContext.REQUEST_SCOPE);
      InterfaceManager.include(pageContext, START_JSP);
      // The body is written directly between the output of the start JSP and the end JSP.
      return EVAL_BODY_INCLUDE;
    }
    catch(IOException e)
    {
      throw new JspTagException("IOException in StepTitleTag: " + e);
    }
    catch(ServletException e)
    {
      throw new JspTagException("ServletException in StepTitleTag: " + e);
    }
  }

  /**
   * @return Tag processing required.
   */
  public int doEndTag()
  throws JspTagException
  {
  	try
    {
    	// Flushing keeps the body's output ahead of the end JSP's output.
    	pageContext.getOut().flush();    	
  	  InterfaceManager.include(pageContext, END_JSP);
      return EVAL_PAGE;
    }
    catch(IOException e)
    {
      throw new JspTagException("IOException in StepTitleTag: " + e);
    }
    catch(ServletException e)
    {
      throw new JspTagException("ServletException in StepTitleTag: " + e);
    }
  }
}
