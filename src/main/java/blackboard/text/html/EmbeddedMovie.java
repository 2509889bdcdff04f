/*
 * Builds a video player as an OBJECT with PARAM children, plus an EMBED fallback inside it. All
 * three carry the same source, size, loop and autoplay values.
 */
package blackboard.text.html;

import blackboard.text.Renderer;

public class EmbeddedMovie extends EmbeddedObject implements
        Renderer {

    public void init() {
        _obj.put("ID", "MediaPlayer");
        _obj.put("CLASSID", "clsid:6BF52A52-394A-11d3-B153-00C04F79FAA6");
        // The standby text comes from the tags bundle that the base constructor loads.
        _obj.put("STANDBY", _bundle.getString("media.wmp.standby"));
        _obj.put("TYPE", "application/x-oleobject");
        _obj.put("WIDTH", _width);
        _obj.put("HEIGHT", _height);
        _obj.put("LOOP", _isLoop);

        _param.put("URL", _src);
        _param.put("AutoStart", _isAutoStart);
        _param.put("Loop", _isLoop);

        // When looping, playCount is set to 9999. Otherwise no playCount param is written.
        if ("true".equalsIgnoreCase(_isLoop)) {
            _param.put("playCount", "9999");
        }

        _param.put("stretchToFit", "true");
        _param.put("TransparentAtStart", "false");
        _param.put("ControlType", "2");
        _param.put("uiMode", _isShowControls);
        _param.put("ShowDisplay", "0");
        _param.put("ShowStatusBar", "1");
        _param.put("AutoSize", "1");
        _param.put("WIDTH", _width);
        _param.put("HEIGHT", _height);

        String controls = "true";
        // Only none or false turn the embed controller off; anything else, null included, leaves
        // it true. uiMode above gets the raw value.
        if ("none".equals(_isShowControls)
                || "false".equals(_isShowControls)) {
            controls = "false";
        }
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
