/*
 * Writes a labelled drop-down as one field of an enclosing ToolbarFormTag: an optional icon image,
 * an optional label tied to the select by id, and the opening select element. The tag's body is
 * included between the opening and closing select tags. doStartTag registers the field with the
 * nearest ToolbarFormTag, which is what allows that form to render, and doEndTag writes the
 * closing tag. Every value taken from a tag attribute passes through escapeHtml before it reaches
 * the markup.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ToolbarSelectTag extends TagSupport {

	public static final String TAG_NAME = "ToolbarSelectTag";

	private static final String ICON_HEIGHT = "24";

	private static final String ICON_WIDTH = "24";

	private static final boolean IS_ICON_VISIBLE = true;

	private static final boolean IS_LABEL_VISIBLE = true;

	private String _inputId = null;

	private String _label = null;

	private String _icon = null;

	private String _iconAlternative = null;

	/**
	 * Icon width and height start at "24", and the getters return "24" again if either is later
	 * set to null.
	 */
	private String _iconHeight = ICON_HEIGHT;

	private String _iconWidth = ICON_WIDTH;

	private boolean _isIconVisible = IS_ICON_VISIBLE;

	private boolean _isLabelVisible = IS_LABEL_VISIBLE;

	public String getInputId() {

		// Null id, label, icon and alternative text are returned as empty strings, so escapeHtml
		// never receives null from these getters.
		if (null == _inputId) {

			return new String();
		}

		return _inputId;
	}

	public void setInputId(String inputId) {

		_inputId = inputId;

		return;
	}

	public String getLabel() {

		if (null == _label) {

			return new String();
		}

		return _label;
	}

	public void setLabel(String label) {

		_label = label;

		return;
	}

	public String getIcon() {

		if (null == _icon) {

			return new String();
		}

		return _icon;
	}

	public void setIcon(String icon) {

		_icon = icon;

		return;
	}

	public String getIconAlternative() {

		if (null == _iconAlternative) {

			return new String();
		}

		return _iconAlternative;
	}

	public void setIconAlternative(String iconAlternative) {

		_iconAlternative = iconAlternative;

		return;
	}

	public String getIconHeight() {

		if (null == _iconHeight) {

			return ICON_HEIGHT;
		}

		return _iconHeight;
	}

	public void setIconHeight(String iconHeight) {

		_iconHeight = iconHeight;

		return;
	}

	public String getIconWidth() {

		if (null == _iconWidth) {

			return ICON_WIDTH;
		}

		return _iconWidth;
	}

	public void setIconWidth(String iconWidth) {

		_iconWidth = iconWidth;

		return;
	}

	protected boolean isIconVisible() {

		// Requires both the visibility flag and StringUtil.notEmpty on the raw _icon field, not on
		// getIcon; isLabelVisible applies the same test to _label.
		return _isIconVisible && StringUtil.notEmpty(_icon);
	}
	
	protected void setIconVisible(boolean isIconVisible) {

		_isIconVisible = isIconVisible;

		return;
	}

	protected boolean isLabelVisible() {

		return _isLabelVisible && StringUtil.notEmpty(_label);
	}
	
	protected void setLabelVisible(boolean isLabelVisible) {

		_isLabelVisible = isLabelVisible;

		return;
	}

	/**
	 * Escapes & < > " and ' as entities, so it's becomes it&#39;s; null input throws because
	 * text.length() is called first.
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
	
	/**
	 * The ancestor looked up here is the form, not the toolbar, because the form's count decides
	 * whether the form renders.
	 */
	public int doStartTag() throws JspTagException {

		// Get the parent tag
		ToolbarFormTag toolbarForm = (ToolbarFormTag) TagSupport
				.findAncestorWithClass(this, ToolbarFormTag.class);

		if (null == toolbarForm) {

			BbServiceManager.getLogService().logError(
							"A toolbar form tag must be enclosed within a toolbar form.");

			throw new JspTagException(
							"A toolbar form tag must be enclosed within a toolbar form.");
		}

		// Update the parent toolbar form with the element count
		toolbarForm.incrementElementCount();

		try {
			JspWriter out = pageContext.getOut();

			if (isIconVisible()) {

				out.println("<img src=\"" + escapeHtml(getIcon())
								+ "\" border=\"0\" alt=\"" + escapeHtml(getIconAlternative())
								+ "\" width=\"" + escapeHtml(getIconWidth())
								+ "\" height=\"" + escapeHtml(getIconHeight())
								+ "\" class=\"toolbarElementImage\"/>");
			}

			if (isLabelVisible()) {

				out.println("<label class=\"toolbarElementText\" for=\""
								+ escapeHtml(getInputId()) + "\">" + escapeHtml(getLabel()) + "</label>");
			}

			// The label's for value and the select's id both come from getInputId, so inputId term
			// binds the label to select id term.
			out.println("<select id=\"" + escapeHtml(getInputId())
							+ "\" class=\"toolbarElementText\">");

		} catch (IOException ioe) {

			BbServiceManager.getLogService().logError(
					"IOException in ToolbarSelectTag: " + ioe);

			throw new JspTagException("IOException in ToolbarSelectTag: " + ioe);
		}

		// EVAL_BODY_INCLUDE writes the body straight into the current output, which is the form's
		// buffer, between the opening and closing select.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspTagException {

		// Get the parent tag
		ToolbarTag toolbar = (ToolbarTag) TagSupport.findAncestorWithClass(this, ToolbarTag.class);

		// doEndTag checks for an enclosing ToolbarTag rather than the form, and throws
		// JspTagException when there is none.
		if (null == toolbar) {

			BbServiceManager.getLogService().logError(
					"A toolbar tag must be enclosed within a toolbar.");

			throw new JspTagException(
					"A toolbar tag must be enclosed within a toolbar.");
		}

		try {
			JspWriter out = pageContext.getOut();

			out.println("</select>");

		} catch (IOException ioe) {

			BbServiceManager.getLogService().logError(
					"IOException in ToolbarSelectTag: " + ioe);

			throw new JspTagException("IOException in ToolbarSelectTag: " + ioe);
		}

		return EVAL_PAGE;
	}
}
