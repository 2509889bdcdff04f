/*
 * Writes a labelled text field as one field of an enclosing ToolbarFormTag: an optional icon, an
 * optional label bound by id, and a text input with the given value and size. doStartTag does all
 * the work. It registers the field with the nearest ToolbarFormTag, which lets the form render,
 * then writes the markup and skips the body. Closing relies on TagSupport's default doEndTag.
 * Values from tag attributes are escaped before they enter the markup.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ToolbarTextTag extends TagSupport {

	public static final String TAG_NAME = "ToolbarTextTag";

	private static final String ICON_HEIGHT = "24";

	private static final String ICON_WIDTH = "24";

	private static final boolean IS_ICON_VISIBLE = true;

	private static final boolean IS_LABEL_VISIBLE = true;

	private String _inputId = null;

	private String _label = null;

	/**
	 * Size and value start as null and are then written as empty attributes, giving value="" and
	 * size="".
	 */
	private String _size = null;

	private String _value = null;

	private String _icon = null;

	private String _iconAlternative = null;

	/**
	 * Icon dimensions fall back to "24", both initially and whenever they are set to null.
	 */
	private String _iconHeight = ICON_HEIGHT;

	private String _iconWidth = ICON_WIDTH;

	private boolean _isIconVisible = IS_ICON_VISIBLE;

	private boolean _isLabelVisible = IS_LABEL_VISIBLE;

	public String getInputId() {

		// A null id becomes an empty string, giving for="" and id="" in the output; the other text
		// getters behave the same way.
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

	public String getSize() {

		if (null == _size) {

			return new String();
		}

		return _size;
	}

	public void setSize(String size) {

		_size = size;

		return;
	}

	public String getValue() {

		if (null == _value) {

			return new String();
		}

		return _value;
	}

	public void setValue(String value) {

		_value = value;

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

		// The icon appears only when the flag holds and StringUtil.notEmpty accepts the raw _icon
		// field; the label test below does the same with _label.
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
	 * Escapes the five HTML-significant characters, so <x> becomes &lt;x&gt;. It throws on null,
	 * which the getters prevent by returning empty strings.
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

		// Get the parent tag
		ToolbarFormTag toolbarForm = (ToolbarFormTag) TagSupport
				.findAncestorWithClass(this, ToolbarFormTag.class);

		// Without a ToolbarFormTag ancestor, even when the tag sits directly inside a ToolbarTag,
		// it logs an error and throws JspTagException.
		if (null == toolbarForm) {

			BbServiceManager.getLogService()
					.logError(
							"A toolbar form tag must be enclosed within a toolbar form.");

			throw new JspTagException(
					"A toolbar form tag must be enclosed within a toolbar form.");
		}

		// Update the parent toolbar form with the element count
		toolbarForm.incrementElementCount();
		
		try {
			JspWriter out = pageContext.getOut();

			// Icon and label are optional, but the input element is written every time the form
			// check passes.
			if (isIconVisible()) {

				out.println("<img src=\"" + escapeHtml(getIcon())
								+ "\" border=\"0\" alt=\"" + escapeHtml(getIconAlternative())
								+ "\" width=\"" + escapeHtml(getIconWidth())
								+ "\" height=\"" + escapeHtml(getIconHeight())
								+ "\" class=\"toolbarElementImage\"/>");
			}

			if (isLabelVisible()) {

				// The for value and the id both come from getInputId, so inputId q yields a label
				// for q and an input with id q.
				out.println("<label class=\"toolbarElementText\" for=\""
								+ escapeHtml(getInputId()) + "\">" + escapeHtml(getLabel()) + "</label>");
			}

			// A value such as 5" is written as 5&quot;, which keeps it inside the quoted
			// attribute.
			out.println("<input type=\"text\" id=\"" + escapeHtml(getInputId())
							+ "\" class=\"toolbarElementText\" value=\""
							+ escapeHtml(getValue()) + "\" size=\"" + escapeHtml(getSize()) + "\"/>");

		} catch (IOException ioe) {

			BbServiceManager.getLogService()
					.logError("IOException in ToolbarTextTag: " + ioe);

			throw new JspTagException("IOException in ToolbarTextTag: " + ioe);
		}

		// SKIP_BODY means any body content is never evaluated; the form's count was already raised
		// above.
		return SKIP_BODY;
	}
}
