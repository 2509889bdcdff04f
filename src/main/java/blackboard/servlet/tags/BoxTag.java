package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.servlet.util.InterfaceManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Enclosing tag to draw a layout box around HTML content. The content in the body of
 * the tag will be fit into something that looks like a layout box. In order
 * to override the default border and background colors you may specify a hex
 * color code in the TagAttributes.
 *
 * @usage <tag:Box [backgroundColor=...] [borderColor=...] >
 *           your body here
 *        </tag:Box>
 */
public class BoxTag
    extends BodyTagSupport
{

    public static final String BOX_ATTRIBUTE = "blackboard.servlet.tags.BoxTag";

    /** These ivars will get the values for border and background coloring */

    private static final String TAG_NAME = "BoxTag";
    private static final String JSP = "/taglib/box.jsp";
    private static final String DEFAULT_BORDER_COLOR = "#CBCBCB";
    private static final String DEFAULT_BACKGROUND_COLOR = "#F0F0F0";

    /**
     * These defaults apply when the page leaves the attribute out. Values are hex color codes such
     * as "#CBCBCB".
     */
    private String _borderColor = DEFAULT_BORDER_COLOR;
    private String _backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private String _body;

    /**
     * Get the border color.
     *
     * @return The border color.
     */
    public String getBorderColor()
    {
        return _borderColor;
    }

    /**
     * Set the border color.
     *
     * @param borderColor The border color.
     */
    public void setBorderColor(String borderColor)
    {
        _borderColor = borderColor;
    }

    /**
     * Get the background color.
     *
     * @return The background color.
     */
    public String getBackgroundColor()
    {
        return _backgroundColor;
    }

    /**
     * Set the background color.
     *
     * @param backgroundColor The background color.
     */
    public void setBackgroundColor(String backgroundColor)
    {
        _backgroundColor = backgroundColor;
    }

    /**
     * This is null until doEndTag has run, and release sets it back to null.
     */
    public String getBody()
    {
        return _body;
    }

    /**
     * Convert the body of the tag into a box via a servlet include.
     *
     * @return <code>Tag.EVAL_PAGE</code>
     * @throws JspTagException
     */
    public int doEndTag()
        throws JspTagException
    {
        BodyContent bodyContent = getBodyContent();
        // The body is captured as a string before the include so that box.jsp can read it through
        // getBody.
        _body = bodyContent == null ? "" : bodyContent.getString();

        try
        {
            // box.jsp reads the colors and body through this request attribute, so it must be set
            // before the include.
            pageContext.setAttribute( BOX_ATTRIBUTE, this, PageContext.REQUEST_SCOPE );
            // The JSP writer is flushed first so that output already buffered comes before the
            // included box.
            pageContext.getOut().flush();
            InterfaceManager.include( pageContext, JSP );
            pageContext.removeAttribute( BOX_ATTRIBUTE, PageContext.REQUEST_SCOPE );
        }
        catch ( IOException ioe )
        {
            BbServiceManager.getLogService().logError("IOException in BoxTag: " + ioe);
            throw new JspTagException(
                "IOException in BoxTag: " + ioe );
        }
        catch ( ServletException se )
        {
            BbServiceManager.getLogService().logError("ServletException in BoxTag: " + se);
            throw new JspTagException(
                "ServletException in BoxTag: " + se );
        }
        catch ( Exception e )
        {
            BbServiceManager.getLogService().logError("Exception: " + e.toString());
            throw new JspTagException(
                "Exception in BoxTag: " + e );
        }
        return EVAL_PAGE;
    }
    /**
     * Reset the attributes of the tag in case the instance is reused.
     */
    public void release()
    {
        // Without this reset, a reused instance would keep the colors and body from its previous
        // use.
        _borderColor = DEFAULT_BORDER_COLOR;
        _backgroundColor = DEFAULT_BACKGROUND_COLOR;
        _body = null;
    }

}
