package blackboard.servlet.tags;

import blackboard.portal.data.LayoutUIStyle;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag renders the outer table and title bar for a portal module.
 */
public class ModuleTag extends TagSupport
{

    /** Request attribute used by this tag */
	public static final String REQUEST_ATTRIBUTE = ModuleTag.class.getName();

	/** Name of this tag */
    private static final String TAG_NAME = "ModuleTag";

	/** JSPs used to form this page */
	private static final String START_JSP = "/taglib/module-start.jsp";
    private static final String END_JSP = "/taglib/module-end.jsp";

    /** Member variables */
    private String _title;
    /**
     * These defaults are used when neither an individual setter nor a LayoutUIStyle supplies a
     * value. The border size is kept as a string, like the other attributes.
     */
    private String _bgColor = "#EEEEEE";
    private String _borderColor = "#336666";
    private String _borderSize = "1";
    private String _titleBgColor = "#336666";
    private String _titleColor = "#FFFFFF";
    /**
     * A null style means the color and border fields hold the defaults or individually set values.
     */
    private LayoutUIStyle _layoutUIStyle = null;


    /** 
     * This accessor allows the JSP using this tag to set the title
     * 
     * @param title  The module title
     */
    public void setTitle(String title) {
        _title = title;
    }

    /**
     * Return the title of the module.
     * 
     * @return The title
     */
    public String getTitle() {
        return _title;
    }


    /** 
     * This allows the JSP to set the module content area background color.
     *
     * @param bgColor  The background color
     */
    public void setBgColor(String bgColor) {
        _bgColor = bgColor;
    }


    /**
     * Obtain the current background color
     * 
     * @return  The background color
     */
    public String getBgColor() {
        return _bgColor;
    }


    /** 
     * This allows the JSP to set the module border color.
     *
     * @param borderColor  The border color
     */
    public void setBorderColor(String borderColor) {
        _borderColor = borderColor;
    }


    /**
     * Obtain the current border color
     * 
     * @return  The border color
     */
    public String getBorderColor() {
        return _borderColor;
    }


    /** 
     * This allows the JSP to set the module border size.
     *
     * @param borderSize  The border size
     */
    public void setBorderSize(String borderSize) {
        _borderSize = borderSize;
    }


    /**
     * Obtain the current border size.
     * 
     * @return  The border size
     */
    public String getBorderSize() {
        return _borderSize;
    }


    /** 
     * This allows the JSP to set the color of the module's title text.
     *
     * @param titleColor  The title text color
     */
    public void setTitleColor(String titleColor) {
        _titleColor = titleColor;
    }


    /**
     * Obtain the current title color.
     * 
     * @return  The title color
     */
    public String getTitleColor() {
        return _titleColor;
    }


    /** 
     * This allows the JSP to set the background color of the module title area.
     *
     * @param titleBgColor  The background color
     */
    public void setTitleBgColor(String titleBgColor) {
        _titleBgColor = titleBgColor;
    }


    /**
     * Obtain the current title background color.
     * 
     * @return  The title background color
     */
    public String getTitleBgColor() {
        return _titleBgColor;
    }


    /** 
     * This allows the JSP to set a convenience LayoutUIStyle object.
     *
     * @param uiStyle  The LayoutUIStyle object to set 
     */
    public void setLayoutUIStyle(LayoutUIStyle uiStyle) {

        // Save the style
        _layoutUIStyle = uiStyle;

        // Set the corresponding attributes
        if (uiStyle != null) {
            // A style overwrites all five fields at once, including any values already set by the
            // individual setters. Whichever setter runs last wins. A null style only clears
            // _layoutUIStyle and leaves the fields as they were.
            _bgColor = uiStyle.getBackgroundColor();
            _borderColor = uiStyle.getBorderColor();
            // The border size is converted to text, so a border size of 2 becomes "2".
            _borderSize = String.valueOf(uiStyle.getBorderSize());
            _titleBgColor = uiStyle.getTitleBackgroundColor();
            _titleColor = uiStyle.getTitleColor();
        }
    }


    /**
     * Obtain the LayoutUIStyle.
     * 
     * @return  The LayoutUIStyle
     */
    public LayoutUIStyle getLayoutUIStyle() {
        return _layoutUIStyle;
    }


    /**
     * Publish this tag as a request attribute and render the start of the
     * module.
     * 
     * @exception JspTagException  Thrown if an error occurs.
     */
    public int doStartTag() throws JspTagException {

        try {
            // Flush what the page has written so far, so that it comes out ahead of the module's
            // outer table from the start JSP.
            pageContext.getOut().flush();

            // Make this tag available to the included JSPs
            pageContext.setAttribute(REQUEST_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);

            // The attribute is set before the include so the start JSP can read the title, colors
            // and border through REQUEST_ATTRIBUTE.
            InterfaceManager.include(pageContext, START_JSP);
            // The body becomes the module content inside the table opened by the start JSP.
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
     * Render the end of the module.
     *
     * @exception JspTagException  Thrown if an error occurs.
     */
    public int doEndTag() throws JspTagException
    {

        try {
            // Flush the body output so it comes out ahead of the end JSP that closes the table.
            pageContext.getOut().flush();
            // The request attribute from doStartTag is still set, so the end JSP can read this
            // tag.
            InterfaceManager.include(pageContext, END_JSP);
            return EVAL_PAGE;     

        } catch (IOException e) {
            throw new JspTagException("IOException in " + TAG_NAME + ": " + e);

        } catch (ServletException e) {
           throw new JspTagException("ServletException in " + TAG_NAME + ": " + e);
        }        
    }

}
