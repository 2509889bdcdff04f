/*
 * Builds the outer toolbar table. doStartTag sets the element count to 1 and buffers the body, and
 * nested cell tags such as ToolbarEmptyTag, or a ToolbarFormTag that renders, add one each while
 * the body runs. doAfterBody stores the body HTML in the request attribute TOOLBAR_BODY. doEndTag
 * takes it out again and wraps it in a three-row table whose top and bottom border rows span the
 * counted columns. The final count becomes that colspan, so two empty cells give 3.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ToolbarTag extends BodyTagSupport {

	public static final String TAG_NAME = "ToolbarTag";

	private static final String BORDER_COLOR = "cccccc";

	private static final String TOOLBAR_COLOR = "f0f0f0";

	private static final String HEIGHT = "32";

	private static final String WIDTH = "100%";

	private String _borderColor = BORDER_COLOR;

	private String _toolbarColor = TOOLBAR_COLOR;

	private String _height = HEIGHT;

	private String _width = WIDTH;

	/**
	 * Starts at 1 for the trailing width 100% cell that doEndTag appends after the body.
	 */
	private int _elementCount = 1;

	/**
	 * Defaults to empty and is written as the class of the middle row; unlike the other getters,
	 * getStyleClass has no null fallback.
	 */
	private String _styleClass = new String();
	
	public String getStyleClass() {
	
		return _styleClass;
	}

	public void setStyleClass(String styleClass) {
		
		_styleClass = styleClass;		
		
		return;
	}

	public String getBorderColor() {

		if (null == _borderColor) {

			return BORDER_COLOR;
		}

		return _borderColor;
	}

	public void setBorderColor(String borderColor) {

		_borderColor = borderColor;

		return;
	}

	public String getToolbarColor() {

		if (null == _toolbarColor) {

			return TOOLBAR_COLOR;
		}

		return _toolbarColor;
	}

	public void setToolbarColor(String toolbarColor) {

		_toolbarColor = toolbarColor;

		return;
	}

	public String getHeight() {

		if (null == _height) {

			return HEIGHT;
		}

		return _height;
	}

	public void setHeight(String height) {

		_height = height;

		return;
	}

	public String getWidth() {

		if (null == _width) {

			return WIDTH;
		}

		return _width;
	}

	public void setWidth(String width) {

		_width = width;

		return;
	}

	public int getElementCount() {

		return _elementCount;
	}

	public void setElementCount(int elementCount) {

		_elementCount = elementCount;

		return;
	}
	
	public void incrementElementCount() {

		_elementCount++;

		return;
	}
	
	public int doStartTag() throws JspTagException {

		// Reset the element count to one for the right edge of the toolbar
		setElementCount(1);
		
		// Evaluate the toolbar body, buffer it and pass it to doAfterBody
		return BodyTagSupport.EVAL_BODY_BUFFERED ;
	}

	public int doAfterBody() throws JspTagException {

		// Reading the buffer here captures what nested tags wrote, since pageContext.getOut()
		// pointed at this body content while they ran.
		String toolbarBody = getBodyContent().getString();

		pageContext.setAttribute("TOOLBAR_BODY", toolbarBody,
				PageContext.REQUEST_SCOPE);

		return BodyTagSupport.SKIP_BODY;
	}
	
	public int doEndTag() throws JspTagException {
		
		String toolbarBody = (String) pageContext.findAttribute("TOOLBAR_BODY");
		// Removing the attribute right after reading it keeps a later toolbar in the same request
		// from reusing this body.
		pageContext.removeAttribute("TOOLBAR_BODY", PageContext.REQUEST_SCOPE);
		
		// When the attribute is missing, no table is written at all.
		if (null != toolbarBody) {

			try {

				BundleManager bundleMgr = (BundleManager) BbServiceManager
						.safeLookupService(BundleManager.class);

				BbResourceBundle _bundle = bundleMgr.getBundle("tags");

				// Alt text for the skip-link image comes from actionbar.alt.skip_nav in the tags
				// bundle; the link jumps to the endActionBar anchor written after the table.
				String SKIP_NAV = _bundle.getString("actionbar.alt.skip_nav");

				StringBuffer html = new StringBuffer();
				
				JspWriter out = pageContext.getOut();
	
				html.append("\n\n<!-- Begin Toolbar -->");
				html
					.append("\n<span class=\"skipLinks\"><a href=\"#endActionBar\"><img src=\"/images/ci/misc/skipnav.gif\" alt=\"");
				html.append(SKIP_NAV);
				html.append("\" border=\"0\" /></a></span>");
				html
						.append("\n<table class=\"bLight\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\" summary=\"toolbar\" width=\""
								+ getWidth() + "\">");
				html
						.append("\n<tr class=\"bMedium\">");
				// The left and right spacer cells span all three rows, so each border row needs a
				// colspan equal to the element count only, for example 3 for two child cells plus
				// the trailing cell.
				html
						.append("\n<td rowspan=\"3\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"1\"></td>");
				html
						.append("\n<td colspan=\""
								+ getElementCount()
								+ "\" height=\"1\" width=\"1\"><img src=\"spacer.gif\" height=\"1\" width=\"1\"></td>");
				html
						.append("\n<td rowspan=\"3\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"1\"></td>");
				html
						.append("\n</tr>");
				html
						.append("\n<tr height=\"" + getHeight() + "\" class=\""+ getStyleClass() + "\">");

				// The body cells sit between the row opening and the trailing full-width cell,
				// which takes up the leftover width.
				html.append(toolbarBody);
				
				html
						.append("\n<td width=\"100%\"><img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" class=\"toolbarElementImage\"/></td>");
				html
						.append("\n</tr>");
				html
						.append("\n<tr class=\"bMedium\">");
				html
						.append("\n<td colspan=\""
								+ getElementCount()
								+ "\" height=\"1\" width=\"1\"><img src=\"spacer.gif\" height=\"1\" width=\"1\"></td>");
				html
						.append("\n</tr>");
				html
						.append("\n</table>");
				html
						.append("\n<a id=\"endActionBar\" name=\"endActionBar\"><img src=\"/images/spacer.gif\" height=\"1\" width=\"1\" alt=\"\" /></a>");
				html
						.append("\n<!-- End Toolbar -->\n");

				out.print(html);

			} catch (IOException ioe) {

				BbServiceManager.getLogService().logError(
						"IOException in ToolbarTag: " + ioe);

				throw new JspTagException("IOException in ToolbarTag: " + ioe);
			}
		}
		
		return EVAL_PAGE;
	}
}
