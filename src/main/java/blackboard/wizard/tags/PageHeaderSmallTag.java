/*
 * Draws a small page title bar: an icon, a bold title, then a thin coloured rule and a gap.
 * doStartTag only fills in a default icon. The body is buffered so that doEndTag can read it as
 * the title. doEndTag picks, in turn, the non-blank body, the label of the current navigation
 * item, or a localized no-title text from the "wizard" bundle. It then writes the start markup,
 * the title and the end markup in one pass.
 */
package blackboard.wizard.tags;

import blackboard.data.navigation.NavigationItemControl;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.servlet.tags.data.ContextTag;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * PageHeaderSmallTag - draws a small page header (icon + title + horizontal rule)
 *
 */
public class PageHeaderSmallTag extends BodyTagSupport 
{
	/*
	// PUBLIC DATA MEMBERS
	*/
	public static final String ICON_URL_ATTRIBUTE = "iconUrl";
	public static final String PLUGIN_ID_ATTRIBUTE = "pluginId";


	/*
	// PRIVATE DATA MEMBERS
	*/
  
	private static final String TAG_NAME = "PageHeaderSmallTag";
	private static final String NO_TITLE = "ERROR: No Title Provided to PageHeaderSmallTag";
	private static final String DEFAULT_ICON = "/images/ci/icons/bookopen_u.gif";

	private String _iconUrl = null;
	private String _pluginId = null;

	public void setPageContext(PageContext pageContext) 
	{
		super.setPageContext(pageContext);
		// Reset on each new page context and on release, so an icon or plugin id set for one use
		// of a pooled tag does not leak into the next.
		reset();
	}


	public void release() 
	{
		super.release();
		reset();
	}


	private void reset() 
	{
		_iconUrl = null;
		_pluginId = null;
	}

	public void setPluginId(String pluginId) 
	{
		_pluginId = pluginId;
	}


	public String getPluginId() 
	{
		return _pluginId;
	}

    public void setIconUrl(String iconUrl) 
    {
		_iconUrl = iconUrl;
	}
    
    
    public String getIconUrl() 
    {
		return _iconUrl;
	}


	public int doStartTag() throws JspTagException
	{
        //Set default icon if none provided
		if(StringUtil.isEmpty(_iconUrl))
        {
            // Runs before doEndTag, so by the time getStartHtml builds the icon cell, an unset
            // icon has become the open-book default.
            _iconUrl = DEFAULT_ICON;
        }

		// Buffering keeps the body off the page until doEndTag, which prints it inside the title
		// span.
		return EVAL_BODY_BUFFERED;
	}


	public int doEndTag() throws JspTagException
	{
		try {
			JspWriter out = pageContext.getOut();

			// Draw the title
			String content = NO_TITLE;
			BodyContent bc = getBodyContent();
			// The blank check trims the body, so a body of only whitespace counts as no title; a
			// non-blank body is printed untrimmed.
			if (bc != null && !bc.getString().trim().equals("")) 
			{
				content = bc.getString();
			} 
			else 
			{
			    //Titlebar has no body, so get the title from the navigation item
			    NavigationItemControl nic = ContextTag.getNavigationItemControl(this.pageContext);
				
				//Check for nic
				if(nic != null)
				{
				    content = nic.getLabel();
				}
				//No Content, Display default error message
                else
                {
                    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("wizard");
                    content = bundle.getString("wizard.tag.pageheadersmall.notitle");
                }
			}

			out.print(this.getStartHtml());
			out.print(content);
			out.print(this.getEndHtml());

		} catch (IOException e) {
			throw new JspTagException("IOException in PageHeaderSmallTag: " + e);
		}
		return EVAL_PAGE;
	}

	public StringBuffer getStartHtml() 
	{
		StringBuffer html = new StringBuffer("");
				
		html.append ("\n\n\n<!-- Start TitleBar (UIE 3) -->");
        
		html.append ("\n<table cellspacing=\"0\" border=\"0\" cellpadding=\"0\" width=\"100%\">");
		
		html.append ("\n\t<tr>");
		if(StringUtil.notEmpty(_iconUrl))
		{		
        	// The 32-pixel cell holds the 24-pixel icon with room before the title; the 1 by 5
        	// spacer image sets a minimum height.
        	html.append ("\n\t\t<td align=\"left\" width=\"32\" valign=\"middle\">");
			html.append ("<img border=\"0\" src=\"");
			html.append (_iconUrl);
			html.append ("\" width=\"24\" alt=\"\" height=\"24\">");
			html.append ("<img src=\"/images/spacer.gif\" height=\"5\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" >");
            html.append ("</td>");
		}
		else
		{
			html.append ("\n\t\t<td align=\"left\" width=\"3\" valign=\"middle\">");
			html.append ("<img src=\"/images/spacer.gif\" height=\"1\" width=\"4\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" >");
			html.append ("</td>");			
		}		
		
		html.append ("\n\t\t<td align=\"left\" width=\"100%\" valign=\"middle\">");
		html.append ("<span style=\"font-size:1.3em; font-weight:bold;\">");
		
		return html;
	}

	public StringBuffer getEndHtml() 
	{
		StringBuffer html = new StringBuffer("");
		html.append ("</span></td>");
		html.append ("\n\t</tr>");
		
		html.append ("\n\t<tr>");
		// The colspan of 2 spans both the icon and title cells, and the bMedium background behind
		// a 3-pixel-high spacer draws the horizontal rule.
		html.append ("\n\t\t<td width=\"100%\" colspan=\"2\" class=\"bMedium\">");
		html.append ("<img src=\"/images/spacer.gif\" height=\"3\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" >");
		html.append ("</td>");
		html.append ("\n\t</tr>");
		
		html.append ("\n\t<tr>");
		html.append ("\n\t\t<td width=\"100%\" colspan=\"2\">");
		// A 5-pixel spacer row leaves a gap below the rule.
		html.append ("<img src=\"/images/spacer.gif\" height=\"5\" width=\"1\" hspace=\"0\" vspace=\"0\" alt=\"\" border=\"0\" >");
		html.append ("</td>");
		html.append ("\n\t</tr>");
		
		html.append ("\n</table>");
		html.append ("\n<!-- End TitleBar (UIE 3)-->\n\n\n");

		return html;
	}

} // end PageHeaderSmallTag
