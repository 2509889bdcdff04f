/*
 * Builds an audio player as one EMBED element of type audio/x-wav. init fills only the embed map,
 * so the base getHtml writes no OBJECT or PARAM tags.
 */
package blackboard.text.html;

import blackboard.text.Renderer;

public class EmbeddedAudio extends EmbeddedObject implements Renderer {

	public void init() {
		String controls = "true";
		if("none".equals(_isShowControls) || "false".equals(_isShowControls)) {
			controls = "false";
		}
		_emb.put("TYPE", "audio/x-wav");
		_emb.put("NAME", "AOIAudioEmbed");
		_emb.put("WIDTH", _width);
		_emb.put("HEIGHT", _height);
		_emb.put("SRC", _src);
		_emb.put("CONTROLLER", controls);
		_emb.put("LOOP", _isLoop);
		_emb.put("AUTOPLAY", _isAutoStart);
		_emb.put("alt", _alt);
		isInit = true;
	}
}
