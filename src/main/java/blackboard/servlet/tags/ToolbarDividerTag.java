package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A vertical line for a toolbar.
 *
 * @see        ToolbarTag
 */
public class ToolbarDividerTag extends TagSupport
{
  /**
   * The classname
   */
  public static final String TAG_NAME = "ToolbarDividerTag";

  private static final String HEIGHT = "24";
  private static final boolean IS_VISIBLE = true;
  private String _height = HEIGHT;
  private boolean _isVisible = IS_VISIBLE;

  /**
   * Return the height.
   *
   * @return The height
   */
  public String getHeight()
  {
    // An explicit setHeight(null) still renders at 24.
    if (null == _height)
    {
      return (HEIGHT);
    }

    return (_height);
  }

  /**
   * Set the height.
   *
   * @param  height  The height of the divider.
   */
  public void setHeight(String height)
  {
    _height = height;
  }

  /**
   * Renders the divider as a table cell of the enclosing toolbar.
   */
  public int doStartTag()
    throws JspTagException
  {
    // The nearest toolbar ancestor is required.
    ToolbarTag toolbar = (ToolbarTag) TagSupport.findAncestorWithClass(this,
      (ToolbarTag.class));

    // If there is no toolbar, throw an exception.
    if (null == toolbar)
    {
      BbServiceManager.getLogService().logError("A toolbar tag must be enclosed within a toolbar.");
      throw new JspTagException("A toolbar tag must be enclosed within a toolbar.");
    }

    // A divider is always counted and rendered, whereas buttons are counted only when visible.
    toolbar.incrementElementCount();

    // Render the divider.
    try
    {
      JspWriter out = pageContext.getOut();

      out.println("<td nowrap=\"true\">");
      out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\""
        + " class=\"toolbarElementImage\"/>");
      // The line is 2 wide, and its height follows getHeight(), which is 24 by default.
      out.println("<img src=\"/images/ci/misc/gb_divider_cccccc.gif\" border=\"0\" alt=\"\" width=\"2\""
        + " height=\"" + getHeight() + "\" class=\"toolbarElementImage\"/>");
      out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\""
        + " class=\"toolbarElementImage\"/>");
      out.println("</td>");
    }
    catch (IOException ioe)
    {
      BbServiceManager.getLogService().logError("IOException in ToolbarDividerTag: " + ioe);

      throw new JspTagException("IOException in ToolbarDividerTag: " + ioe);
    }

    // Any body of the tag is ignored.
    return (Tag.SKIP_BODY);
  }
}
