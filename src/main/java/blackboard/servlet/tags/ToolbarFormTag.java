/*
 * Renders a small form as one toolbar cell with a Go image button, but only when at least one
 * nested tag called incrementElementCount, as ToolbarTextTag and ToolbarSelectTag do. doStartTag
 * resets the count and buffers the body, and nested tags register while that body runs.
 * doAfterBody stores the buffered HTML in the request attribute TOOLBAR_FORM_BODY. doEndTag reads
 * it back, wraps it in td, form and span markup, and counts the cell in the enclosing ToolbarTag.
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

public class ToolbarFormTag extends BodyTagSupport {

	public static final String TAG_NAME = "ToolbarFormTag";

	private static final String METHOD = "post";

	private static final String ENCTYPE = "application/x-www-form-urlencoded";	

	private String _name = null;

	private String _action = null;

	private String _method = METHOD;

	private String _encType = ENCTYPE;

	/**
	 * Number of fields registered during the current body; a value of zero at doEndTag leaves the
	 * whole form out of the page.
	 */
	private int _elementCount = 0;
	
	public String getName() {

		// A null name or action is written as an empty attribute, for example action="".
		if (null == _name) {

			return new String();
		}

		return _name;
	}

	public void setName(String name) {

		_name = name;

		return;
	}

	public String getAction() {

		if (null == _action) {

			return new String();
		}

		return _action;
	}

	public void setAction(String action) {

		_action = action;

		return;
	}

	public String getMethod() {

		// A null method falls back to post rather than to an empty string; the enctype getter
		// likewise falls back to its default.
		if (null == _method) {

			return METHOD;
		}

		return _method;
	}

	public void setMethod(String method) {

		_method = method;

		return;
	}

	public String getEncType() {

		if (null == _encType) {

			return ENCTYPE;
		}

		return _encType;
	}

	public void setEncType(String encType) {

		_encType = encType;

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

	/**
	 * Replaces the five HTML-significant characters, so a"b&c becomes a&quot;b&amp;c. A null
	 * argument throws NullPointerException, and the getters passed here never return null.
	 */
	private static String escapeHtml(String text) {

		StringBuffer sb = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++) {

			char c = text.charAt(i);

			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}

		return sb.toString();
	}

	public int doStartTag() throws JspTagException {
		
		// Tag handlers can be reused, so the reset stops a count left over from an earlier use
		// from rendering an empty form.
		_elementCount = 0;
		
		return BodyTagSupport.EVAL_BODY_BUFFERED ;
	}
	
	public int doAfterBody() throws JspTagException {

		// The buffer holds everything the nested tags wrote, because pageContext.getOut() points
		// into this body content while the body is evaluated.
		String toolbarFormBody = getBodyContent().getString();

		pageContext.setAttribute("TOOLBAR_FORM_BODY", toolbarFormBody, PageContext.REQUEST_SCOPE);
		
		return BodyTagSupport.SKIP_BODY;
	}
	
	public int doEndTag() throws JspTagException {

		// Get the parent tag
		ToolbarTag toolbar = (ToolbarTag) BodyTagSupport.findAncestorWithClass(this, ToolbarTag.class);

		if (null == toolbar) {

			BbServiceManager.getLogService().logError(
					"A toolbar tag must be enclosed within a toolbar.");

			throw new JspTagException(
					"A toolbar tag must be enclosed within a toolbar.");
		}
		
		// With a count of 0 nothing is written and the toolbar count is not raised, so the
		// toolbar's colspan matches the cells actually rendered.
		if (0 != getElementCount()) {

			// Update the parent toolbar with the element count
			toolbar.incrementElementCount();
			
			try {

				BundleManager bundleMgr = (BundleManager) BbServiceManager
						.safeLookupService(BundleManager.class);

				// The Go button's alt text comes from the button.label.go key in the tags bundle.
				BbResourceBundle _bundle = bundleMgr.getBundle("tags");

				String GO_ALT = _bundle.getString("button.label.go");

				StringBuffer html = new StringBuffer();
				
				html.append("<td nowrap=\"true\">");
				// Attribute values go through escapeHtml, so an action a?x=1&y=2 is written as
				// a?x=1&amp;y=2.
				html.append("<form action=\"" + escapeHtml(getAction()) + "\" enctype=\"" + escapeHtml(getEncType()) + "\" method=\"" + escapeHtml(getMethod()) + "\" name=\"" + escapeHtml(getName()) + "\" class=\"toolbarElementText\">");
				html.append("<span class=\"toolbarElement\">");				
				// findAttribute searches page scope before request scope; doAfterBody stored this
				// value in request scope.
				html.append(pageContext.findAttribute("TOOLBAR_FORM_BODY"));
				html.append("<input type=\"image\" src=\"/images/ci/actionbar/go.gif\" alt=\"");
				html.append(GO_ALT);
				html.append("\" class=\"toolbarElementImage\"/>");
				html.append("</span>");
				html.append("</form>");
				html.append("</td>");
				
				JspWriter out = pageContext.getOut();
				
				out.print(html);
				
			} catch (IOException ioe) {

				BbServiceManager.getLogService().logError(
						"IOException in ToolbarFormTag: " + ioe);

				throw new JspTagException("IOException in ToolbarFormTag: " + ioe);
			}
		}
		
		return EVAL_PAGE;
	}
}
