package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A single tool bar element. Tool bar elements have a link and label. Optionally they can have an
 * icon next to the label.
 * The Tool Bar Button emits a table <td> and </td>. The wrapping <table> and </table> tags should
 * be provided by the ToolBarTag.
 *
 *
 * @see        ToolbarTag
 */
public class ToolbarButtonTag extends TagSupport
{
  /**
   * The classname
   */
  public static final String TAG_NAME = "ToolbarButtonTag";

  /**
   * These are the 24x24 icon size and the initial visibility, which apply until the page sets
   * other values.
   */
  private static final String ICON_HEIGHT = "24";
  private static final String ICON_WIDTH = "24";
  private static final boolean IS_ICON_VISIBLE = true;
  private static final boolean IS_LABEL_VISIBLE = true;
  private String _label = null;
  private String _link = null;
  private String _icon = null;
  private String _iconAlternative = null;
  private String _iconHeight = ICON_HEIGHT;
  private String _iconWidth = ICON_WIDTH;
  private boolean _isIconVisible = IS_ICON_VISIBLE;
  private boolean _isLabelVisible = IS_LABEL_VISIBLE;

  /**
   * Return the label.
   *
   * @return The label
   */
  public String getLabel()
  {
    // The getters return "" instead of null, so the concatenated HTML never contains the text
    // "null".
    if (null == _label)
    {
      return (new String());
    }

    return (_label);
  }

  /**
   * Set the label.
   *
   * @param  label  The label text.
   */
  public void setLabel(String label)
  {
    _label = label;
  }

  /**
   * Return the link.
   *
   * @return The link
   */
  public String getLink()
  {
    if (null == _link)
    {
      return (new String());
    }

    return (_link);
  }

  /**
   * Set the link.
   *
   * @param  link  The link target.
   */
  public void setLink(String link)
  {
    _link = link;
  }

  /**
   * Return the icon.
   *
   * @return The icon
   */
  public String getIcon()
  {
    if (null == _icon)
    {
      return (new String());
    }

    return (_icon);
  }

  /**
   * Set the icon.
   *
   * @param  icon  The icon image source.
   */
  public void setIcon(String icon)
  {
    _icon = icon;
  }

  /**
   * Return the iconAlternative.
   *
   * @return The iconAlternative
   */
  public String getIconAlternative()
  {
    if (null == _iconAlternative)
    {
      return (new String());
    }

    return (_iconAlternative);
  }

  /**
   * Set the icon alternative text.
   *
   * @param  iconAlternative  The alt text of the icon.
   */
  public void setIconAlternative(String iconAlternative)
  {
    _iconAlternative = iconAlternative;
  }

  /**
   * Return the iconHeight.
   *
   * @return The iconHeight
   */
  public String getIconHeight()
  {
    if (null == _iconHeight)
    {
      return (new String());
    }

    return (_iconHeight);
  }

  /**
   * Set the icon height.
   *
   * @param  iconHeight  The height of the icon.
   */
  public void setIconHeight(String iconHeight)
  {
    _iconHeight = iconHeight;
  }

  /**
   * Return the iconWidth.
   *
   * @return The iconWidth
   */
  public String getIconWidth()
  {
    if (null == _iconWidth)
    {
      return (new String());
    }

    return (_iconWidth);
  }

  /**
   * Set the icon width.
   *
   * @param  iconWidth  The width of the icon.
   */
  public void setIconWidth(String iconWidth)
  {
    _iconWidth = iconWidth;
  }

  /**
   * Determine whether this element has a visible icon.
   *
   * @return <code>true</code> if the icon is visible; <code>false</code> otherwise
   */
  protected boolean isIconVisible()
  {
    // The icon shows only when it is enabled and an icon source was given.
    return ((this._isIconVisible) && (StringUtil.notEmpty(_icon)));
  }

  /**
   * Set the icon visibility setting.
   *
   * @param  isIconVisible  Indicate whether the icon is visible
   */
  protected void setIconVisible(boolean isIconVisible)
  {
    this._isIconVisible = isIconVisible;
  }

  /**
   * Determine whether this element has a visible label.
   *
   * @return <code>true</code> if the label is visible; <code>false</code> otherwise
   */
  protected boolean isLabelVisible()
  {
    // The label shows only when it is enabled and the label text is not empty.
    return ((this._isLabelVisible) && (StringUtil.notEmpty(_label)));
  }

  /**
   * Set the label visibility setting.
   *
   * @param  isLabelVisible  Indicate whether the label is visible
   */
  protected void setLabelVisible(boolean isLabelVisible)
  {
    this._isLabelVisible = isLabelVisible;
  }

  /**
   * Determine whether this element is visible.
   *
   * @return <code>true</code> if the element visible; <code>false</code> otherwise
   */
  protected boolean isVisible()
  {
    // A button with neither a visible icon nor a visible label is not rendered at all.
    return (isLabelVisible() || isIconVisible());
  }

  /**
   * Set the visibility setting.
   *
   * @param  isVisible  Indicate whether this element is visible
   */
  protected void setVisible(boolean isVisible)
  {
    // Both parts are switched together.
    setIconVisible(isVisible);
    setLabelVisible(isVisible);
  }

  /**
   * Renders the button as a table cell of the enclosing toolbar.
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
      // The error is logged as well as thrown, so the message also appears in the server log.
      BbServiceManager.getLogService().logError("A toolbar tag must be enclosed within a toolbar.");
      throw new JspTagException("A toolbar tag must be enclosed within a toolbar.");
    }

    // Invisible buttons write nothing and are not counted by the toolbar.
    if(isVisible())
    {
      // The toolbar counts only the cells actually emitted.
      toolbar.incrementElementCount();
  
      // Render the button.
      try
      {
        JspWriter out = pageContext.getOut();
  
        out.println("<td nowrap=\"true\">");
        // 1x1 spacers on both sides of the link pad the cell.
        out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\""
          + " class=\"toolbarElementImage\"/>");
        out.println("<a href=\"" + getLink() + "\" class=\"toolbarElement\">");
  
        if(isIconVisible())
        {
          out.print ("<img src=\"" + getIcon() + "\" border=\"0\" alt=\""
            + getIconAlternative() + "\" width=\"" + getIconWidth() + "\" height=\""
            + getIconHeight() + "\" class=\"toolbarElementImage\"/>");
        }
        if(isLabelVisible())
        {
          out.print ("<span class=\"toolbarElementText\">" + getLabel()+ "</span>");
        }
  
        out.println("</a>");
        out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\""
          + " class=\"toolbarElementImage\"/>");
        out.println("</td>");
      }
      catch (IOException ioe)
      {
        BbServiceManager.getLogService().logError("IOException in ToolbarButtonTag: "
          + ioe);
  
        throw new JspTagException("IOException in ToolbarButtonTag: " + ioe);
      }
    }

    // Any body of the tag is ignored.
    return (Tag.SKIP_BODY);
  }
}
