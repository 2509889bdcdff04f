/*
 * Wraps a JSP tag's body in a framed content box. doStartTag writes the opening markup from
 * getStartHtml, the container writes the body straight to the page, and doEndTag writes the
 * closing markup from getEndHtml. The two builders must stay paired, because each TABLE, TR, TD
 * and DIV opened at the start is closed only by the end markup.
 */
package blackboard.wizard.tags;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ContentPageTag extends BodyTagSupport 
{
  /*
  // PRIVATE DATA MEMBERS
  */
  private static final String TAG_NAME = "ContentPageTag";

  /*
  // PUBLIC METHODS
  */
  public ContentPageTag()
  {
  }

  @Override
  public void setPageContext(PageContext pageContext)
  {
    super.setPageContext(pageContext);
    // Pooled tag instances are reset on each new page context and on release; this tag holds no
    // attribute state, so reset has nothing to clear.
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

  }


  @Override
  public int doStartTag()
    throws JspTagException
  {
    try
    {
      JspWriter out = pageContext.getOut();
      out.print(this.getStartHtml());

      // EVAL_BODY_INCLUDE writes the body unbuffered to the same writer, so it lands between the
      // start and end markup.
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in ContentPageTag: " + e);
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
      throw new JspTagException("IOException in ContentPageTag: " + e);
    }
  }

  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer("");
    html.append("<!-- START CONTENT PAGE -->\n");
    
    // The outer table's 1-pixel cellpadding lets its bMedium background show as a thin frame
    // around the inner bWhite table.
    html.append("<TABLE width=\"100%\" class=\"bMedium\" cellpadding=\"1\" cellspacing=\"0\" border=\"0\">\n");
    html.append("<TR>\n");
    html.append("<TD>\n");
    html.append("<TABLE width=\"100%\" class=\"bWhite\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n");
    html.append("<TR>\n");
    html.append("<TD>\n");
    html.append("<DIV class=\"wizardContent\">\n");
    
    return html;
  }

  public StringBuffer getEndHtml()
  {
    StringBuffer html = new StringBuffer("");
    // Closes in the reverse order of getStartHtml: first the DIV and the inner cell, row and
    // table, then the outer ones.
    html.append("</DIV>\n");
    html.append("</TD>\n");
    html.append("</TR>\n");
    html.append("</TABLE>\n");
    html.append("</TD>\n");
    html.append("</TR>\n");
    html.append("</TABLE>\n");

    html.append("<!-- END CONTENT PAGE -->\n");
    
    return html;
  }

} // end ContentPageTag
