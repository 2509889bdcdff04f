/*
 * Wraps its body in one toolbar cell, a nowrap td with a 1x1 spacer image on each side of a span,
 * and counts that cell in the enclosing ToolbarTag. doStartTag increments the ancestor's element
 * count and writes the opening markup. The body is then included directly, and doEndTag closes the
 * span and the cell. Because the ancestor buffers its body, all of this markup goes into that
 * buffer rather than straight onto the page.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ToolbarEmptyTag extends TagSupport {

	public static final String TAG_NAME = "ToolbarEmptyTag";
	
	private static final boolean IS_VISIBLE = true;
	
	private boolean _isVisible = IS_VISIBLE;

	public int doStartTag() throws JspTagException {

		// Get the parent tag
		ToolbarTag toolbar = (ToolbarTag) TagSupport.findAncestorWithClass(this, ToolbarTag.class);

		// Used outside a ToolbarTag, the tag logs an error and fails with JspTagException before
		// writing anything or touching any count.
		if (null == toolbar) {

			BbServiceManager.getLogService().logError(
					"A toolbar tag must be enclosed within a toolbar.");

			throw new JspTagException(
					"A toolbar tag must be enclosed within a toolbar.");
		}

		// Update the parent toolbar with the element count
		toolbar.incrementElementCount();
		
		try {
			JspWriter out = pageContext.getOut();

			out.println("<td nowrap=\"true\">");
			out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\" class=\"toolbarElementImage\"/>");
			out.println("<span class=\"toolbarElement\">");

		} catch (IOException ioe) {

			BbServiceManager.getLogService().logError(
					"IOException in ToolbarEmptyTag: " + ioe);

			throw new JspTagException("IOException in ToolbarEmptyTag: " + ioe);
		}

		// EVAL_BODY_INCLUDE writes the body straight into the same output, between the opening
		// span and the closing markup from doEndTag.
		return EVAL_BODY_INCLUDE;
	}
	
	public int doEndTag() throws JspTagException {

		// Get the parent tag
		ToolbarTag toolbar = (ToolbarTag) TagSupport.findAncestorWithClass(this, ToolbarTag.class);

		// The ancestor check is repeated here, so doEndTag also throws when no ToolbarTag encloses
		// the tag.
		if (null == toolbar) {

			BbServiceManager.getLogService().logError(
					"A toolbar tag must be enclosed within a toolbar.");

			throw new JspTagException(
					"A toolbar tag must be enclosed within a toolbar.");
		}

		try {

			JspWriter out = pageContext.getOut();

			out.println("</span>");
			out.println("<img src=\"/images/spacer.gif\" border=\"0\" alt=\"\" width=\"1\" height=\"1\" class=\"toolbarElementImage\"/>");
			out.println("</td>");

		} catch (IOException ioe) {

			BbServiceManager.getLogService().logError(
					"IOException in ToolbarEmptyTag: " + ioe);

			throw new JspTagException("IOException in ToolbarEmptyTag: " + ioe);
		}
		
		return EVAL_PAGE;
	}
}
