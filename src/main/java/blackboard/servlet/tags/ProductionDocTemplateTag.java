package blackboard.servlet.tags;

import blackboard.servlet.NestedJspTagException;
import blackboard.util.StringUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>The ProductionDocTemplateTag tag outputs the
 * &lt;head&gt; portion of the HTML page and the enclosing
 * &lt;body&gt; tag.</p>
 */
public class ProductionDocTemplateTag extends TagSupport
{
    /*
     private variables.
    */
    private ProductionDocTemplateHeadTag head =
       new ProductionDocTemplateHeadTag();
    /**
     * Head and body are helper tags that the container never sees. This tag forwards attributes
     * and the page context to them by hand.
     */
    private ProductionDocTemplateBodyTag body =
       new ProductionDocTemplateBodyTag();

    /**
	 * Constructs a new ProductionDocTemplateTag.
     */
    public ProductionDocTemplateTag()
    { 
    
    }

    /**
     * Stores page context and calls reset();
     * @param pageContext
     */
    public void setPageContext(PageContext pageContext)
    {
        super.setPageContext(pageContext);
        reset();
    }

    /**
     * Called by the container when the tag is finished. It
     * then calls reset.
     */
    public void release()
    {
        super.release();
        reset();
    } 

    /**
     * private method required to reset objects.
     */
    private void reset()
    {
         // New helpers on each setPageContext and release. Attributes from an earlier use of a
         // reused instance therefore never carry into the next page.
         body = new ProductionDocTemplateBodyTag();
         head = new ProductionDocTemplateHeadTag();
    }

    /**
     * This is the set JavaScript for "onLoad"
     * @param value the JavaScript to execute when this page loads.
     */
    public void setOnLoad(String value)
    {
       // An empty value is dropped here and would be dropped again by the body tag's own setter.
       if (StringUtil.notEmpty(value))
       {
           body.setOnLoad(value);
       }
    }

    /**
     * This is the set JavaScript for "onUnload"
     * @param value the JavaScript to execute when this page unloads.
     */
    public void setOnUnload(String value)
    {
       if (StringUtil.notEmpty(value))
       {
           body.setOnUnload(value);
       }
    }

    /**
     * Sets the title for this document.
     * @param value the title to be displayed in the document <TITLE> tag.
     */
    public void setTitle(String value)
    {
       if (StringUtil.notEmpty(value))
       {
           head.setTitle(value);
       }
    }

    /**
     * Gets the current document <TITLE> tag.
     * @return The title.
     */
    public String getTitle()
    {
       // Before doStartTag the head tag has no page context, so the navigation item label is not
       // consulted.
       return head.getTitle();
    }

    /**
     * This method is called by the servlet container to start the tag.
     * @return EVAL_BODY_INCLUDE so the body of the tag is evaluated.
     * @exception JspTagException if an error occurs starting this tag.
     */
    public int doStartTag() throws JspTagException
    {
       try
       {
          // A failure here is only printed and the page is still written. In that case the
          // response header and meta tag may lack the charset.
          head.setPageContext(pageContext);
          head.init();
       }
       catch(Exception e)
       {
          e.printStackTrace();
       }

       try
       {
          JspWriter out = pageContext.getOut();
          out.flush();
          out.print(getStartHtml());
          return EVAL_BODY_INCLUDE;
       }
       catch (Exception e)
       {
          throw new NestedJspTagException("IOException in " +
             "DocumentTemplateTag: ", e);
       }
    }

    /**
     * This method is called by the servlet container to end the tag.
     * @return SKIP_PAGE for the tag container that the page should not be evaluated
     *         any further.
     * @exception JspTagException if an error occurs ending this tag.
     */
    public int doEndTag() throws JspTagException
    {
       try
       {
          JspWriter out = pageContext.getOut();
          out.print(getEndHtml());
          // SKIP_PAGE stops evaluation of the rest of the JSP, since </html> has already been
          // written.
          return SKIP_PAGE;
       }
       catch (Exception e)
       {
          throw new NestedJspTagException("IOException in DocumentTemplateTag: ", e);
       }
    }

    /**
     * This method is responsible for returning a StringBuffer containing
     * all HTML/JSP code for sending data between tag start and end.
     * @return the starting html for this tag.
     */
    public StringBuffer getStartHtml() throws Exception
    {
       // The order matters: head start, head end, then body start produce
       // <html><head>…</head><body …>. The JSP body fills the page and getEndHtml closes body and
       // html.
       StringBuffer html = new StringBuffer("");
       html.append(head.getStartHtml());
       html.append(head.getEndHtml());
       html.append(body.getStartHtml());
       return html;
    }

    /**
     * This method is responsible for returning a StringBuffer
     * that contains all strings for this tag.
     */
    public StringBuffer getEndHtml()
    {
       return body.getEndHtml();
    }
}
