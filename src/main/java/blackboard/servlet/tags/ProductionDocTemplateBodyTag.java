package blackboard.servlet.tags;

import blackboard.util.StringUtil;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>The ProductionDocTemplateBodyTag tag is responsible
 * for starting HTML &lt;body ...&gt; tag, and the ending
 * &lt;/body&gt;</p>
 * <p>Tag must not be accessed outside the scope of the
 * ProductionDocTemplateTag tag.</p>
 */
public class ProductionDocTemplateBodyTag extends TagSupport
{
    /**
     * The "" defaults do not last: setPageContext calls reset, which sets all four handlers to
     * null before any attribute setter runs.
     */
    private String onLoad = "";
    private String onUnload = "";
    private String onSubmit = "";
    private String onResize = "";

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
     * private method required to reset.
     */
    private void reset()
    {
        // Runs from both setPageContext and release. A reused instance therefore starts each page
        // with no handlers from its previous use.
        onLoad = null;
        onUnload = null;
        onSubmit = null;
        onResize = null;
    }

    /**
     * Sets the JavaScript onLoad method attribute
     */
    public void setOnLoad(final String value)
    {
        // An empty value is ignored, so it leaves any earlier handler in place rather than
        // clearing it. The same rule applies to the other three setters.
        if (StringUtil.notEmpty(value))
        {
            onLoad = value;
        }
    }

    /**
     * Sets the JavaScript onUnload method attribute
     */
    public void setOnUnload(final String value)
    {
        if (StringUtil.notEmpty(value))
        {
            onUnload = value;
        }
    }

    /**
     * Sets the JavaScript onSubmit method attribute
     */
    public void setOnSubmit(final String value)
    {
        if (StringUtil.notEmpty(value))
        {
            onSubmit = value;
        }
    }

    /**
     * Sets the JavaScript onResize method attribute
     */
    public void setOnResize(final String value)
    {
        if (StringUtil.notEmpty(value))
        {
            onResize = value;
        }
    }

    /**
     * Returns the JavaScript onSubmit attribute
     */
    public String getOnSubmit()
    {
        return onSubmit;
    }

    /**
     * Called by the container to start the tag.
     * @return EVAL_BODY_INCLUDE
     */
    public int doStartTag() throws JspTagException
    {
        try
        {
           JspWriter out = pageContext.getOut();
           out.flush();
           out.print(getStartHtml());
           // EVAL_BODY_INCLUDE writes the tag body straight to the page, between the opening
           // <body> and the </body> from doEndTag.
           return EVAL_BODY_INCLUDE;
        }
        catch (Exception e){
           // Only the cause's toString is folded into the message text.
           throw new JspTagException("Exception in " +
             "ProductionDocTemplateBodyTag: " + e);
        }
    }

    /**
     * Called by the container to end the tag.
     * @return EVAL_PAGE
     */
    public int doEndTag() throws JspTagException
    {
        try
        {
           JspWriter out = pageContext.getOut();
           out.flush();
           out.print(getEndHtml());
           return EVAL_PAGE;
        }
        catch (Exception e){
           throw new JspTagException("Exception in " +
               "ProductionDocTemplateBodyTag: " + e);
        }
    }

    /**
     * Returns the starting HTML code for this tag.
     */
    public StringBuffer getStartHtml()
    {
       StringBuffer html = new StringBuffer("");

       // Handlers are written in a fixed order (onLoad, onUnload, onSubmit, onResize) and values
       // go in as given. With only onLoad "init()", the output is "\n\n<body class="bbDefault"
       // onLoad = "init()">\n\n".
       html.append("\n\n<body class=\"bbDefault\"");
       if (StringUtil.notEmpty(onLoad))
       {
          html.append(" onLoad = \"" + onLoad + "\"");
       }
       if (StringUtil.notEmpty(onUnload))
       {
          html.append(" onUnload = \"" + onUnload + "\"");
       }
       if (StringUtil.notEmpty(onSubmit))
       {
          html.append(" onSubmit = \"" + onSubmit + "\"");
       }
       if (StringUtil.notEmpty(onResize))
       {
          html.append(" onResize = \"" + onResize + "\"");
       }
       html.append(">\n\n");
       return html;
    }

    /**
     * Returns the ending HTML code for this tag.
     */
    public StringBuffer getEndHtml()
    {
       StringBuffer html = new StringBuffer("");
       // This also closes </html>, so this tag ends the document that the head tag opened with
       // <html>.
       html.append("\n</body>\n</html>");
       return html;
    }
}
