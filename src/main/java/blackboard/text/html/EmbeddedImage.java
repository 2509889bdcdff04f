/*
 * Renders an image as one img tag built from the object map. getHtml is overridden, so no OBJECT,
 * PARAM or EMBED wrapping is produced.
 */
package blackboard.text.html;

import blackboard.text.Renderer;
import blackboard.util.StringUtil;

import java.util.Iterator;

public class EmbeddedImage extends EmbeddedObject implements Renderer {
	/**
	 * Defaults to 0, and setBorder ignores null or empty input, so the default stays.
	 */
	private String _border = "0";

	public void setBorder(final String border) {
		if (StringUtil.notEmpty(border)) {
			_border = border;
		}
	}

	public void init() {
		_obj.put("src", _src);
		_obj.put("alt", _alt);
		_obj.put("height", _height);
		_obj.put("width", _width);
		_obj.put("border", _border);
	}

	public StringBuffer getHtml() {
		this.init();
		_sb.append("<img ");
		Iterator iObj = _obj.keySet().iterator();
		while (iObj.hasNext()) {
			String key = (String) iObj.next();
			String value = (String) _obj.get(key);
			add(key, value);
		}
		_sb.append(">");
		return _sb;
	}
}
