/*
 * Shows validation errors for the current wizard page. WizardServlet.next stores the message
 * Vector from a WizardValidationException as the request attribute "errorMsgs". doStartTag reads
 * that Vector back and writes one table row per message. Nothing is printed when the attribute is
 * absent.
 */
package blackboard.wizard.tags;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PageErrorsTag   extends BodyTagSupport 
{
	/*
	// PRIVATE DATA MEMBERS
	*/
  
	private static final String TAG_NAME = "PageErrorsTag";
	private Vector _errorMsgs = null;
  
/*
	// PUBLIC METHODS
	*/
	public PageErrorsTag(){}

	public void setPageContext(PageContext pageContext)
	{
		super.setPageContext(pageContext);
		reset();
	}

	public void release()
	{
		super.release();
		reset();
	}

	private void reset()
	{
		_errorMsgs = null;
	}

	public int doStartTag() throws JspTagException
	{
		_errorMsgs = (Vector) pageContext.getAttribute("errorMsgs", PageContext.REQUEST_SCOPE);

		// Start and end markup are gated on the same field, so the TABLE is either opened and
		// closed or not written at all. An empty Vector still yields an empty table.
		if (_errorMsgs != null) 
		{
			try 
			{
				JspWriter out = pageContext.getOut();
				out.print(this.getStartHtml());
			}
			catch (IOException e) {
				throw new JspTagException("IOException in PageErrorsTag: " + e);
			}
		}

		// The body is buffered rather than included directly in the page.
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspTagException 
	{
		if (_errorMsgs != null) 
		{
			try
			{
				JspWriter out = this.pageContext.getOut();
				out.print(this.getEndHtml());
			}
			catch (IOException e) 
			{
				throw new JspTagException("IOException in PageErrorsTag: " + e);
			}
		}

		return EVAL_PAGE;
	}

	public StringBuffer getStartHtml()
	{
		StringBuffer html = new StringBuffer("");
    
		html.append("<!-- START PAGE ERRORS -->\n");
		html.append("<TABLE width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n");
    
		Enumeration e = _errorMsgs.elements();
		while (e.hasMoreElements()) 
		{
			html.append("<TR>\n");
			html.append("<TD><span class=\"errorMsg\">");
			// Each message gets its own row, so a Vector of two messages gives a table with two
			// rows.
			html.append(e.nextElement());
			html.append("</span></TD>\n");
			html.append("</TR>\n");
		}

		return html;
	}

	public StringBuffer getEndHtml()
	{
		StringBuffer html = new StringBuffer("");
		
		html.append("</TABLE>\n");
		html.append("<!-- END PAGE ERRORS -->\n");
	    
		return html;
	}

} // end PageErrorsTag
