package blackboard.servlet.tags;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManager;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * A Tag that returns the Titlebar elements in a well known location
 * The tag optionally takes in a Icon URL string which it will append with a
 * module and return the resulting dynamic url to the title bar.
 * The 'icon' is an image attached to the left side of the titlebar.
 * 
 * <ul>
 * <li>pluginId: optional - used for dynamic icon paths
 * <li>iconUrl: optional - relative for static images, otherwise a dynamic suffix
 * <li>body: optional - if empty uses BbContext Navigation Item label 
 * </ul>
 * 
 *   
 */
public class TitlebarTag extends BodyTagSupport
{
  /**
   * Tag Attributes
   */  
  public static final String ICON_URL_ATTRIBUTE = "iconUrl";
  public static final String PLUGIN_ID_ATTRIBUTE = "pluginId";

  /**
   * Fixed constant name for this class
   */
  private static final String TAG_NAME = "TitlebarTag";

  /**
   * The Default Constants.
   */
  private static final String NO_TITLE = "ERROR: No Title Provided to TitlebarTag";
  private static final String DEFAULT_ICON = "/images/ci/icons/bookopen_u.gif";

  /**
   * Class reset variables
   */
  private String _iconUrl = null;
  private String _pluginId = null;

  /**
   * Sets the page context and resets the tag state.
   */
  public void setPageContext(PageContext pageContext)
  {
    // The container calls setPageContext before it sets attributes. Clearing here drops values
    // left from a previous use without losing the new ones.
    super.setPageContext(pageContext);
    reset();
  }

  /**   
   * @see javax.servlet.jsp.tagext.TagSupport#release()
   */
  public void release()
  {
    super.release();
    reset();
  }

  /*
   * Reset all model variables
   */
  private void reset()
  {
    _iconUrl = null;
    _pluginId = null;
  }

  /**
   * Sets the pluginId attribute of the TitlebarTag object
   *
   * @param  pluginId  The new pluginId value
   */
  public void setPluginId(String pluginId)
  {
    _pluginId = pluginId;
  }

  /**
   * Gets the pluginId attribute of the TitlebarTag object
   *
   * @return    The pluginId value
   */
  public String getPluginId()
  {
    return _pluginId;
  }
  

  /**
   * Sets the iconUrl attribute of the TitlebarTag object
   *
   * @param  iconUrl  The new iconUrl value
   */
  public void setIconUrl(String iconUrl)
  {
    _iconUrl = iconUrl;
  }

  /**
   * Gets the iconUrl attribute of the TitlebarTag object
   *
   * @return    The iconUrl value
   */
  public String getIconUrl()
  {
    return _iconUrl;
  }

  /**
   * The start tag action, returning EVAL_BODY_BUFFERED
   *
   * @exception  JspTagException
   */
  public int doStartTag()
    throws JspTagException
  {
    //establish the correct icon url
    if(StringUtil.isEmpty(_iconUrl))
    {
      _iconUrl = DEFAULT_ICON;
    }
    
    // With a pluginId, the icon is looked up under "/" + pluginId, and this applies even to the
    // default icon. For example, "abc" and "/img/x.gif" become "/abc/img/x.gif".
    if ((_pluginId != null) && (_pluginId.length() > 0))
    {
      String imgLoc = "/"+_pluginId+_iconUrl;
      // _iconUrl is overwritten with the resolved path. From here on, getIconUrl() and
      // getStartHtml() see the resolved value, not the attribute.
      _iconUrl = InterfaceManager.getPluginPath(pageContext, imgLoc);

    }
    else
    {
      _iconUrl = InterfaceManager.getRelativePath(pageContext, _iconUrl);
    }

    // The body is buffered so that doEndTag() can decide whether to use it as the title.
    return BodyTag.EVAL_BODY_BUFFERED;
  } 

  /**
   * Renders the titlebar, using the body content as the title or, if the
   * body is empty, the label of the current navigation item.
   *
   * @exception  JspTagException
   */
  public int doEndTag()
    throws JspTagException
  {
    try
    {
      //do _NOT_ remove flush()
      JspWriter out = pageContext.getOut();
      out.flush();

      String content = null;
      
      BodyContent bc = getBodyContent();
      
      // A body that is only whitespace counts as empty. A non-empty body is printed as is,
      // untrimmed.
      if(bc != null && !bc.getString().trim().equals(""))
      {
        //grab the body content for the title
        content = bc.getString();
      }
      else
      {
        //otherwise use the BbContext title
        NavigationItemControl nic = ContextTag.getNavigationItemControl(pageContext);
        if(nic != null)
        {
          // The title comes from the current navigation item's label, resolved for the context's
          // course, user and group.
          ContextManager cm = (ContextManager)BbServiceManager.safeLookupService(ContextManager.class);
          Context ctx = cm.getContext();
          
          content = nic.getLabel(ctx.getCourse(), ctx.getUser(), ctx.getGroup());
        }
        else
        {
          // With neither a body nor a navigation item, a visible error text is printed in place of
          // the title.
          content = NO_TITLE;
        }
      }

      out.print(getStartHtml());
      out.print(content);
      out.print(getEndHtml());
      out.flush();
      return Tag.EVAL_PAGE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in TitlebarTag: " + e);
    }

  }

  /**
   * Gets the startHtml attribute of the TitlebarTag object
   *
   * @return    The startHtml value
   */
  public StringBuffer getStartHtml()
  {
    StringBuffer html = new StringBuffer();
    
    html.append("\n\n\n<!-- Start TitleBar-->");
    html.append("\n<table cellspacing=\"0\" border=\"0\" cellpadding=\"0\" width=\"100%\">");
    html.append("\n\t<tr>");

    if (StringUtil.notEmpty(_iconUrl))
    {
      // This is a 40-wide icon cell with a 1x8 spacer after the image. Without an icon, only a
      // 3-wide spacer cell is written.
      html.append("\n\t\t<td align=\"left\" width=\"40\" valign=\"middle\">");
      html.append("<img border=\"0\" src=\"");
      html.append(_iconUrl);
      html.append("\" alt=\"\">");
      SpacerTag.appendHtml(html, pageContext, 1, 8);
      html.append("</td>");
    }
    else
    {
      html.append("\n\t\t<td align=\"left\" width=\"3\" valign=\"middle\">");
      SpacerTag.appendHtml(html, pageContext, 3, 1);
      html.append("</td>");
    }

    html.append("\n\t\t<td align=\"left\" width=\"100%\" valign=\"middle\">");
    html.append("<span class=\"titlebar\">");
    
    return html;
  }

  /**
   * Gets the endHtml attribute of the TitlebarTag object
   *
   * @return    The endHtml value
   */
  public StringBuffer getEndHtml()
  {
    StringBuffer html = new StringBuffer();
    
    // These spans and cells close what getStartHtml() opened, so the two methods must stay paired.
    html.append("</span></td>");
    html.append("\n\t</tr>");
    html.append("\n\t<tr>");
    // Each spacer row spans both cells of the first row (colspan 2). The rows are 5, 3 (the
    // bMedium line) and 10 high.
    html.append("\n\t\t<td width=\"100%\" colspan=\"2\">");
    SpacerTag.appendHtml(html, pageContext, 5, 1);
    html.append("</td>");
    html.append("\n\t</tr>");
    html.append("\n\t<tr>");
    html.append("\n\t\t<td width=\"100%\" colspan=\"2\" class=\"bMedium\">");
    SpacerTag.appendHtml(html, pageContext, 3, 1);
    html.append("</td>");
    html.append("\n\t</tr>");
    html.append("\n\t<tr>");
    html.append("\n\t\t<td width=\"100%\" colspan=\"2\">");
    SpacerTag.appendHtml(html, pageContext, 10, 1);
    html.append("</td>");
    html.append("\n\t</tr>");
    html.append("\n</table>");
    html.append("\n<!-- End TitleBar-->\n\n\n");
    
    return html;
  }
}
