/*
 * Renders the source as a hyperlink instead of embedded media. init puts href and an optional
 * target into the object map. getHtml writes an a tag whose text is the link name, or, if none is
 * set, the file name taken from the source.
 */
package blackboard.text.html;

import blackboard.text.Renderer;
import blackboard.util.StringUtil;
import blackboard.util.UrlUtil;

import java.util.Iterator;

public class LinkedFile extends EmbeddedObject implements Renderer {
	private String _isNewWindow = "No";
	private String _linkName = "";

	public void setIsNewWindow(String isNewWindow) {
		_isNewWindow = isNewWindow;
	}

	public void setLinkName(String linkName) {
		_linkName = linkName;
	}

	public void init() {
		_obj.put("href", _src);
		if (StringUtil.isEmpty(_linkName)) {
			// derive the link text from the file name in the source URL
			int nSlash = _src.lastIndexOf("/");
			String fileName = _src;
			// Example: /docs/a.pdf?x=1 gives a.pdf?x=1, and the query check below cuts it to
			// a.pdf. A lone slash at index 0 is not stripped, because the test is greater than
			// zero.
			if (nSlash > 0) {
				fileName = _src.substring(nSlash + 1);
			}
			int nQuery = fileName.indexOf("?");
			if (nQuery > 0) {
				fileName = fileName.substring(0, nQuery);
			}
			String textFileName = UrlUtil.decodeUrl(fileName);
			_linkName = escapeText(textFileName);
		}
		// Only the exact string Yes opens a new window. The default No, or any other value, adds
		// no target.
		if ("Yes".equals(_isNewWindow)) {
			_obj.put("target", "_new");
		}
	}

	public StringBuffer getHtml() {
		this.init();
		_sb.append("<a ");
		Iterator iObj = _obj.keySet().iterator();
		while (iObj.hasNext()) {
			String key = (String) iObj.next();
			String value = (String) _obj.get(key);
			add(key, value);
		}
		_sb.append(">");
		_sb.append(_linkName);
		_sb.append("</a>");
		return _sb;
	}

	private static String escapeText(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
