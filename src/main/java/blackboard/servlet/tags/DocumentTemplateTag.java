/*
 * Wraps a page between the template header and footer JSPs and publishes the page title for them.
 * doStartTag stores the title in request scope before including the header, and EVAL_BODY_INCLUDE
 * then writes the body. doEndTag includes the footer and returns EVAL_PAGE so the rest of the page
 * still runs. Every failure in either method prints its stack trace and becomes a JspTagException
 * that carries only the message text.
 */
package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Document tag for the templating system.
 * Renders the template header when the tag starts and
 * the template footer when it ends.
 */
public class DocumentTemplateTag extends TagSupport {

    public static final String TITLE_ATTRIBUTE = "docTemplate.title";

    private static final String START_JSP = "/taglib/start-template.jsp";

    private static final String END_JSP = "/taglib/end-template.jsp";

    private String title;

    public DocumentTemplateTag() {
        // Writes a line to standard output for every instance the container creates.
        System.out.println("TESTING:::: DOC TAG CREATED");
    }

    /**
     * Sets the title of the document.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int doStartTag() throws JspTagException {
        try {
            // Flushing first keeps buffered output ahead of the included header.
            pageContext.getOut().flush();

            // Stick the page title in for custom tags down stream
            pageContext.setAttribute(TITLE_ATTRIBUTE, title,
                    PageContext.REQUEST_SCOPE);

            // Renders our header
            InterfaceManager.include(pageContext, START_JSP);

            return EVAL_BODY_INCLUDE;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new JspTagException("IOException in "
                    + "DocumentTemplateTag" + ": " + ioe);
        } catch (ServletException se) {
            se.printStackTrace();
            throw new JspTagException("ServletException in "
                    + "DocumentTemplateTag" + ": " + se);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JspTagException("Exception in "
                    + "DocumentTemplateTag" + ": " + e);
        }
    }

    public int doEndTag() throws JspTagException {
        try {
            // Flushing before the include places the whole body ahead of the footer.
            pageContext.getOut().flush();

            // Renders our footer
            InterfaceManager.include(pageContext, END_JSP);

            return EVAL_PAGE;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new JspTagException("IOException in "
                    + "DocumentTemplateTag" + ": " + ioe);
        } catch (ServletException se) {
            se.printStackTrace();
            throw new JspTagException("ServletException in "
                    + "DocumentTemplateTag" + ": " + se);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JspTagException("Exception in "
                    + "DocumentTemplateTag" + ": " + e);
        }
    }
}
