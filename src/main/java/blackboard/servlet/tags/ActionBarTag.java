/*
 * Renders a JSP action bar as nested HTML tables from a list of item and divider beans. doStartTag
 * copies the collection attribute into a fresh list and lets the body run, so nested tags such as
 * ActionDividerTag can append to that list through getCollection. doEndTag then reads the list and
 * writes the markup in one pass. The first entries, up to the maximum, are shown inline as links
 * or disabled labels, and any remaining ones become options in a drop-down select with a Go
 * button. Entries added by child tags go only into the copy, so the collection passed in as an
 * attribute is left unchanged.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.ActionDividerBean;
import blackboard.servlet.data.ActionItemBean;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This is a simple action bar, similar to what's used on the Course Homepage
 * <br><br>
 * <pre>
 * <strong>WHAT'S AN ACTION BAR?</strong>
 * Advertises actions to the end-user at a particular location on a page.
 * You should use an action bar in the following way:
 * Put the action bar directly beneath an individual tab's
 * sub-tabs.  You can use it for, say, 4-5 actions.  For more
 * than this, you should put these into another pull-down menu.
 *
 *
 * <strong>EXAMPLE</strong><br><br>
 * - - - - - - - - - - - - <br>
 * &lt;!-- index.jsp --&gt;<br>
 * &nbsp;&nbsp;&lt;!-- scriptlet --&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Collection actions = new java.util.ArrayList();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;actions.add(new ActionItemBean("/webapps/myTab/module.jsp,"/courseImages/arrow.gif","Content Page"));<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;actions.add(new ActionItemBean("/webapps/myTab/home.jsp,"/courseImages/arrow.gif","Landing Page"));<br>
 * &nbsp;&nbsp;&lt;!-- /scriptlet --&gt;<br>
 * &nbsp;&nbsp;&lt;anthology:actionBar collection="<%=actions%>" action=""/&gt;<br>
 * &nbsp;&nbsp;&lt;div id="myModule" dojoType="layoutContainer"&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;MY HTML/JAVA<br>
 * &nbsp;&nbsp;&lt;/div&gt;<br>
 * &lt;!-- eofrg --&gt;<br>
 *<br>
 * - - - - - - - - - - - - <br>
 * &lt;!-- home.jsp --&gt;<br>
 * &nbsp;&nbsp;&lt;anthology:actionBar&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;anthology:actionBarItem img="/courseImages/arrow.gif" href="/webapps/myTab/module.jsp" title="Content Page"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;anthology:actionBarItem img="/courseImages/arrow.gif" href="/webapps/myTab/home.jsp" title="Landing Page"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;anthology:menu action=""&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;anthology:menuItem img="/courseImages/arrow.gif" href="/webapps/myTab/module.jsp" title="Module Page"/&gt;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/anthology:menu&gt;<br>
 * &nbsp;&nbsp;&lt;/anthology:actionBar&gt;<br>
 * &lt;!-- eofrg --&gt;<br>
 * </pre>
 */
public class ActionBarTag extends TagSupport
{
	public static final String ACTION_BAR_ATTRIBUTE = "actionBar";

	/**
	 * Returned by doStartTag; including the body is what lets nested item and divider tags run and
	 * add their entries before doEndTag renders the list.
	 */
	private int _returnVal = EVAL_BODY_INCLUDE;

	/**
	 * Working list built in initTag and handed to child tags; it stays null until doStartTag runs,
	 * so getCollection returns null before then.
	 */
	private Collection _colInherit = null;
	/**
	 * Collection supplied through the tag attribute; it defaults to an empty list, so a bar used
	 * without the attribute is filled only by its child tags.
	 */
	private Collection _colAtt = new ArrayList();
	private String _action = "";
	private String _icon = "";
	/**
	 * Number of entries shown inline; with the default of 4 and six entries, four become links and
	 * the last two go into the drop-down.
	 */
	private int _max = 4;
	/**
	 * Script placed in the Go button's onclick; when non-empty it also causes a form named
	 * actionBarForm to be written around the drop-down.
	 */
	private String _onChange = "";
	/**
	 * Optional caption shown in bold next to the drop-down; it is escaped before output.
	 */
	private String _dropLabel = "";

	public void setAction( String action )
	{
		_action = action;
	}

	public String getAction()
	{
		return _action;
	}

	/**
	 * @param max - determines the number of items to display
	 */
	public void setMaxItems( int max )
	{
		_max = max;
	}

	public int getMaxItems()
	{
		return _max;
	}

	public void setOnChange( String onChange )
	{
		_onChange = onChange;
	}

	public String getOnChange()
	{
		return _onChange;
	}

    public void setDropLabel( String dropLabel )
    {
        _dropLabel = dropLabel;
    }

    public String getDropLabel()
    {
        return _dropLabel;
    }

	public void setIcon( String iconTag )
	{
		_icon = iconTag;
	}

	public String getIcon()
	{
		return _icon;
	}

	public void setCollection( Collection col )
	{
		// The collection is copied at the start tag rather than used directly, so items added by
		// child tags never change the collection passed in here.
		_colAtt = col;
	}

	/**
	 * @return Collection
	 */
	public Collection getCollection()
	{
		// Returns the working copy, not the collection given to setCollection; child tags append
		// to it and doEndTag renders it.
		return _colInherit;
	}

	private void initTag() throws JspTagException
	{
		// The bean objects are shared but the list is new, so children can add to it freely; new
		// ArrayList throws NullPointerException if setCollection was given null.
		_colInherit = new ArrayList( _colAtt ); // shallow clone for children
	}

	public int doStartTag() throws JspTagException {
		initTag();
		return _returnVal;
	}

	public int doEndTag() throws JspTagException
	{
	    // Labels come from the "tags" resource bundle and are escaped because they are written
	    // inside HTML attribute values.
	    BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(BundleManager.class);
        BbResourceBundle _bundle = bundleMgr.getBundle("tags");

		String ADD_OTHER_ALT = TextFormat.escape( _bundle.getString( "actionbar.alt.add_other" ) );
		String SKIP_NAV = TextFormat.escape( _bundle.getString( "actionbar.alt.skip_nav" ) );
		String GO_ALT = TextFormat.escape( _bundle.getString( "button.label.go" ) );


		String addOtherImg = "<img src=\"/images/ci/actionbar/add_other.gif\" align=\"absmiddle\" border=\"0\" alt=\"" + ADD_OTHER_ALT + "\" /> ";
		// A custom icon replaces the default drop-down image and is written without alt text.
		if( getIcon()!=null && getIcon().length() > 0 )
			addOtherImg = "<img src=\""+getIcon()+"\" align=\"absmiddle\" border=\"0\"/> ";

		// The cast holds because initTag always stores an ArrayList in the working list.
		ArrayList col  = (ArrayList)getCollection();
		// Nothing is written when no entries were supplied or added, and the rest of the page is
		// still evaluated.
		if(col==null || col.size()<=0)
		{
			return EVAL_PAGE;//there is a problem... the wrapper is messed up
		}

		int length = col.size();
		String strAction = getAction();
		// A non-empty action label gets a trailing colon, so "Add" is shown as "Add:"; an empty or
		// null label is written as it is.
		if(strAction!=null && strAction.length()>0)
			strAction += ":";
		//display max items as default... size to max items
		//if max is higher then max items then add drop down and optional button



		StringBuffer buf = new StringBuffer();
		buf.append("<!-- Begin ActionBar -->\n");
		buf.append("<table                  \n");
		buf.append(" WIDTH=\"100%\"         \n");
		buf.append(" class=\"bMedium\"      \n");
		buf.append(" cellspacing=\"0\"      \n");
		buf.append(" cellpadding=\"1\"      \n");
		buf.append(" border=\"0\"           \n");
		buf.append(" summary=\"\">          \n");
		buf.append("  <tr>                  \n");
		buf.append("    <td>                \n");
		buf.append("      <table            \n");
		buf.append("       class=\"bLight\" \n");
		buf.append("       cellspacing=\"0\"  \n");
		buf.append("       cellpadding=\"3\"  \n");
		buf.append("       border=\"0\"       \n");
		buf.append("       summary=\"\">      \n");
		buf.append("        <tr>              \n");
		buf.append("          <td             \n");
		buf.append("           nowrap=\"nowrap\"><span     \n");
		buf.append("             class=\"skipLinks\"><a    \n");
		buf.append("             href=\"#endActionBar\"><img   \n");
		buf.append("             src=\"/images/ci/misc/skipnav.gif\"   \n");
		buf.append("             alt=\"");
		buf.append( SKIP_NAV );
		buf.append("\"     \n");
		buf.append("             border=\"0\" /></a></span><span       \n");
		buf.append("             class=\"actionType\">");
		buf.append(strAction);
		buf.append("</span>   \n");
		buf.append("          </td>       \n");

		// Clamped to the entry count, so with max 4 and three entries the loop runs three times
		// and no drop-down is written.
		int max = getMaxItems();
		if(length<max)
			max = length;
		Object obj = new Object();
		ActionItemBean bean = null;

		for( int i=0; i<max; i++ )
		{
			obj = col.get(i);
			// Dividers become a thin image cell; every other entry must be an ActionItemBean, or
			// the cast throws ClassCastException.
			if( obj instanceof ActionDividerBean)
			{
				buf.append("<td width=\"2\" height=\"10\"><img src=\"/images/ci/misc/gb_divider_e8e8e8.gif\" height=\"20\" width=\"2\" alt=\"\"></td>");
			}
			else
			{
				bean = (ActionItemBean)obj;
				buf.append("          <td                        \n");
				buf.append("           nowrap=\"nowrap\">        \n");
				// With an href the entry opens a link inside an actionItem span; without one it is
				// shown disabled as an inactive span with grey text and no link.
				if( StringUtil.notEmpty( bean.getHref() ) )
				{
					buf.append("            <span                    \n");
					buf.append("             class=\"actionItem\"><a  \n");
					buf.append("             class=\"actionItem\"     \n");
					buf.append("             href=\"");
					buf.append( TextFormat.escape( bean.getHref() ) );
					buf.append("\"");
				}
				else // disabled state
				{
					buf.append("            <span                    \n");
					buf.append("             class=\"actionItemInactive\">\n");
				}
				// Target and folder are attributes of the anchor, so they are written only when
				// the anchor's start tag was opened, before its closing bracket is added.
				if( StringUtil.notEmpty( bean.getHref() ) && StringUtil.notEmpty( bean.getTarget() ) )
				{
					buf.append( " target=\"" + TextFormat.escape( bean.getTarget() ) + "\" " );
				}
				if( StringUtil.notEmpty( bean.getHref() ) && StringUtil.notEmpty( bean.getFolder() ) )
				{
					buf.append( " folder=\"" + TextFormat.escape( bean.getFolder() ) + "\" " );
				}
				if( StringUtil.notEmpty( bean.getHref() ) )
				{
					buf.append(">");
				}
				buf.append("            <img   \n");
				buf.append("             src=\"");
				buf.append(TextFormat.escape( bean.getImgUrl() ));
				buf.append("\"        \n");
				buf.append("             align=\"absmiddle\" border=\"0\"                          \n");
				buf.append("             alt=\"" + TextFormat.escape( bean.getTitle() ) + "\" />&nbsp;");
				if( StringUtil.isEmpty( bean.getHref() ) )
				{
					buf.append("<font color='#7D7D7D'>");
				}
				buf.append( TextFormat.escape( bean.getTitle() ) );
				if( StringUtil.isEmpty( bean.getHref() ) )
				{
					buf.append("</font>");
				}
				if( StringUtil.notEmpty( bean.getHref() ) )
				{
					buf.append("</a>   \n");
				}
				buf.append("       </span></td>   \n");
			}
		}
		buf.append("           <td width=\"100%\"><img src=\"/images/spacer.gif\" height=1 width=1></td>  \n");
		// Entries past the inline limit go into the select, so with max 4 and six entries, indexes
		// 4 and 5 become options.
		if(max<length)
		{
			if ( StringUtil.notEmpty( getOnChange() ))
	            buf.append("           <FORM name=\"actionBarForm\" method=\"POST\">\n");
			buf.append("           <td                                   \n");
			buf.append("            class=\"actionBarc1\"                 \n");
			buf.append("            nowrap=\"nowrap\" valign=\"middle\">  \n");
			buf.append("             <span                                 \n");
			buf.append("              class=\"actionSelect\"><label        \n");
			buf.append("              for=\"filter\">");
			buf.append(addOtherImg);
			if ( StringUtil.notEmpty( getDropLabel() ))
				buf.append( "<strong>" + TextFormat.escape( getDropLabel() ) + "</strong>\n" );
			buf.append("             </label>&nbsp;  \n");
			buf.append("             <select          \n");
			buf.append("              id=\"filter\">  \n");
			for( int i=max; i<length; i++ )
			{
				obj = col.get(i);
				// A divider becomes an option with an empty value, keeping its place in the list
				// order.
				if( obj instanceof ActionDividerBean)
				{
					buf.append("<option value=\"\">----------------</option>   \n");
				}
				else
				{
					bean = (ActionItemBean)obj;
					buf.append("               <option value=\"");
					buf.append(TextFormat.escape( bean.getHref() ));
					buf.append("\">");
					buf.append(TextFormat.escape( bean.getTitle() ));
					buf.append("               </option>                                   \n");
				}
			}
			buf.append("             </select>          \n");
			// The Go button gets an onclick handler only when onChange is set; otherwise it is
			// written with no handler.
			if ( StringUtil.notEmpty( getOnChange() ))
			{
	            buf.append(" <INPUT class=\"inputTypeButton\" type=\"button\" value=\"" + GO_ALT + "\" ONCLICK=\"" + getOnChange() + "\">  \n");
			}
			else {
				buf.append(" <INPUT class=\"inputTypeButton\" type=\"button\" value=\"" + GO_ALT + "\">  \n");
			}
			buf.append("</span>");
			buf.append("           </td>                            \n");
		}
		buf.append("           <td width=\"100%\"><img   \n");
		buf.append("              src=\"/images/spacer.gif\"    \n");
		buf.append("              height=\"1\"               \n");
		buf.append("              width=\"1\"          \n");
		buf.append("              alt=\"\" />          \n");
		buf.append("            </td>                   \n");
		buf.append("         </tr>                     \n");
		if ( StringUtil.notEmpty( getOnChange() )){
            buf.append("     </FORM>                      \n");
		}
		buf.append("       </table>                    \n");
		buf.append("     </td>                          \n");
		buf.append("   </tr>                           \n");
		buf.append(" </table>                          \n");
		buf.append(" <!-- End ActionBar -->            \n");

		// Target of the skip-navigation link written at the start of the bar, letting keyboard and
		// screen reader users jump past the actions.
		buf.append("<a     \n");
		buf.append("              id=\"endActionBar\"         \n");
		buf.append("              name=\"endActionBar\"><img  \n");
		buf.append("              src=\"/images/spacer.gif\"   \n");
		buf.append("              height=\"1\"                  \n");
		buf.append("              width=\"1\"                   \n");
		buf.append("              alt=\"\" /></a>              \n");

		try
		{
			JspWriter out = pageContext.getOut();
			out.println(buf.toString());
		}
		catch(IOException e)
		{
			// A write failure is reported as a tag exception that carries the original IOException
			// as its cause.
			throw new NestedJspTagException("Could not render action bar.", e);
		}

		// After a successful write the page always continues past the bar.
		return EVAL_PAGE;
	}
}
