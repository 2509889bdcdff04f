package blackboard.servlet.tags;

import blackboard.portal.servlet.PortalRequestContext;
import blackboard.portal.servlet.PortalUtil;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This object is used to render the visual elements of a portal module's
 * personalization receipt page.  A start JSP is included before the body of
 * the tag and an end JSP after it:
 * <pre>
 *   &lt;ModulePersonalizationReceiptTag&gt;
 *   &lt;!-- module content here --&gt;
 *   &lt;/ModulePersonalizationReceiptTag&gt;
 * </pre>
 */
public class ModulePersonalizationReceiptTag extends TagSupport
{

    /** Request attribute used by this tag */
	public static final String REQUEST_ATTRIBUTE = ModulePersonalizationReceiptTag.class.getName();

	/** Name of this tag */
    private static final String TAG_NAME = "ModulePersonalizationReceiptTag";

	/** JSPs used to form this page */
	private static final String START_JSP = "/taglib/module-personalization-receipt-start.jsp";
    private static final String END_JSP = "/taglib/module-personalization-receipt-end.jsp";

    /** Member variables */
    private String _title;
    private String _iconUrl;
    private String _recallUrl;

    /** 
     * This accessor allows the JSP using this tag to set the title
     * 
     * @param title  The module title
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Return the title of the module personalization receipt page.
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
     * Return the iconUrl for the module personalization receipt page.
     * 
     * @return The iconUrl
     */
    public String getIconUrl()
    {
        return _iconUrl;
    }


    /** 
     * This method allows the JSP using this tag to set the recall url.  If
     * this value is not set, it will be defaulted to the portal "index.jsp" page.
     * 
     * @param recallUrl  The recall url
     */
    public void setRecallUrl(String recallUrl) {
        // Passing null brings back the "index.jsp" default.
        _recallUrl = recallUrl;
    }


    /**
     * Return the recall URL for this receipt page.
     * 
     * @return  The recall URL
     */
    public String getRecallUrl() {
        // An explicit recall URL always wins. Otherwise the default for "index.jsp" is built from
        // the portal request context on each call.
        if (_recallUrl != null) {
            return _recallUrl;

        } else {
            PortalRequestContext prc = PortalUtil.getPortalRequestContext(pageContext);
            // The default is not stored in _recallUrl, so a later setRecallUrl still takes over
            // from it.
            return prc.getRootRelativeUrl("index.jsp");
        }
    }


    /**
     * Publish this tag as a request attribute and render the start of the
     * module personalization receipt page.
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

            // The attribute is set before the include so the start JSP can call getRecallUrl and
            // the other getters through REQUEST_ATTRIBUTE.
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
     * Render the end of the module personalization receipt page.
     *
     * @exception JspTagException  Thrown if an error occurs.
     */
    public int doEndTag() throws JspTagException
    {

        try {
            // Flush the body output so it comes out ahead of the end JSP.
            pageContext.getOut().flush();
            // The request attribute set in doStartTag is still present here, so the end JSP can
            // read this tag as well.
            InterfaceManager.include(pageContext, END_JSP);
            return EVAL_PAGE;     

        } catch (IOException e) {
            throw new JspTagException("IOException in " + TAG_NAME + ": " + e);

        } catch (ServletException e) {
           throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
        }        
    }

}
