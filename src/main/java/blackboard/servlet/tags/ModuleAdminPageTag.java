package blackboard.servlet.tags;

import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This object is used to render the visual elements of a portal module's
 * administration page.  A start JSP is included before the body of the tag
 * and an end JSP after it:
 * <pre>
 *   &lt;ModuleAdminPageTag&gt;
 *   &lt;!-- module content here --&gt;
 *   &lt;/ModuleAdminPageTag&gt;
 * </pre>
 */
public class ModuleAdminPageTag extends TagSupport
{

    /** Request attribute used by this tag */
	public static final String REQUEST_ATTRIBUTE = ModuleAdminPageTag.class.getName();

	/** Name of this tag */
    private static final String TAG_NAME = "ModuleAdminPageTag";

	/** JSPs used to form this page */
	private static final String START_JSP = "/taglib/module-admin-page-start.jsp";
    private static final String END_JSP = "/taglib/module-admin-page-end.jsp";

    /** Member variables */
    private String _title;
    private String _iconUrl;

    /** 
     * This accessor allows the JSP using this tag to set the title
     * 
     * @param title  The module title
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Return the title of the module administration page.
     * 
     * @return The title
     */
    public String getTitle() {
        return _title;
    }


    /** 
     * This accessor allows the JSP using this tag to set the icon url
     * 
     * @param iconUrl  The module icon URL
     */
    public void setIconUrl(String iconUrl) {
        _iconUrl = iconUrl;
    }


    /**
     * Return the iconUrl for the module administration page.
     * 
     * @return The iconUrl
     */
    public String getIconUrl() {
        return _iconUrl;
    }


    /**
     * Publish this tag as a request attribute and render the start of the
     * module administration page.
     * 
     * @exception JspTagException  Thrown if an error occurs.
     */
    public int doStartTag() throws JspTagException {

        try {
            // Flush what the page has written so far, so that it comes out ahead of the output of
            // the included start JSP.
            pageContext.getOut().flush();

            // Make this tag available to the included JSPs
            pageContext.setAttribute(REQUEST_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);

            // The attribute is set before the include so the start JSP can reach this tag's title
            // and icon URL through REQUEST_ATTRIBUTE. If these two steps were swapped, the start
            // JSP would not find the tag.
            InterfaceManager.include(pageContext, START_JSP);
            // The body is written straight to the page, between the start and end JSPs.
            return EVAL_BODY_INCLUDE;     

        } catch (IOException e) {
            // doStartTag may only throw a JspException, so both failures are wrapped. The message
            // keeps only the text of the cause.
            throw new JspTagException("IOException in " + TAG_NAME + ": " + e);

        } catch (ServletException e) {
           throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
        }
    }


    /**
     * Render the end of the module administration page.
     *
     * @exception JspTagException  Thrown if an error occurs.
     */
    public int doEndTag() throws JspTagException
    {

        try {
            // Flush the body output so it comes out ahead of the end JSP.
            pageContext.getOut().flush();
            // The request attribute set in doStartTag is not removed, so the end JSP can still
            // read this tag.
            InterfaceManager.include(pageContext, END_JSP);
            return EVAL_PAGE;     

        } catch (IOException e) {
            throw new JspTagException("IOException in " + TAG_NAME + ": " + e);

        } catch (ServletException e) {
           throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
        }        
    }

}
