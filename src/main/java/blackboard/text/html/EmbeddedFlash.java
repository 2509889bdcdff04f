/*
 * Builds an application/x-shockwave-flash movie as an OBJECT with PARAM children around an EMBED,
 * by filling all three maps of the base class in init. Size, source, loop, autoplay, quality and
 * menu go to both forms: as 1/0 in the params and as true/false strings in the embed.
 */
package blackboard.text.html;

import blackboard.text.Renderer;

public class EmbeddedFlash extends EmbeddedObject implements Renderer {
    public static final String QUALITY_0 = "low";
    public static final String QUALITY_1 = "medium";
    public static final String QUALITY_2 = "high";
    public static final String QUALITY_3 = "best";

    /**
     * Stays null unless setQuality is called. add and addParam drop a null value, so no quality
     * attribute or param is written.
     */
    protected String _quality = null;

    public void setQuality(String quality) {
        _quality = quality;
    }

	/**
	 * Produces markup of the form:
	 *
	 *  <OBJECT classid="clsid:D27CDB6E-AE6D-11cf-96B8-444553540000"
	 *          codebase="http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,40,0"
	 *          WIDTH=720 HEIGHT=576 id=SWOATurnOver>
	 *  <PARAM NAME=movie VALUE="SWOATurnOver.swf">
	 *  <PARAM NAME=loop VALUE=false>
	 *  <PARAM NAME=menu VALUE=false>
	 *  <param name="quality" value="high">
	 *  <PARAM NAME=play VALUE=false>
	 *  <EMBED TYPE="application/x-shockwave-flash" SRC="SWOATurnOver.swf"
	 *          WIDTH=720 HEIGHT=576 QUALITY="best"
	 *          PLUGINSPAGE="http://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash">
	 *   </EMBED>
	 *   </OBJECT>
	 *
	 */
	
	public void init() {
		// If controls were never set, the menu defaults to on. The setter itself turns an empty
		// value into false.
		if (_isShowControls == null) {
			_isShowControls = "true";
		}
		_obj.put("ID", "FlashPlayer");
		_obj.put("CLASSID", "clsid:D27CDB6E-AE6D-11cf-96B8-444553540000");
		_obj.put("CODEBASE", "http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,40,0");
		_obj.put("WIDTH", _width);
		_obj.put("HEIGHT", _height);

		_param.put("movie", _src);
		// tfToIntString gives 1 only for the exact string true, so a loop of true becomes 1 and
		// false or null becomes 0.
		_param.put("loop", tfToIntString(_isLoop));
		_param.put("quality", _quality);
		_param.put("play", tfToIntString(_isAutoStart));
		_param.put("menu", tfToIntString(_isShowControls));

		_emb.put("TYPE", "application/x-shockwave-flash");
		_emb.put("SRC", _src);
		_emb.put("WIDTH", _width);
		_emb.put("HEIGHT", _height);
		_emb.put("LOOP", _isLoop);
		_emb.put("PLAY", _isAutoStart);
		_emb.put("QUALITY", _quality);
		_emb.put("MENU", _isShowControls);
		_emb.put("PLUGINSPAGE", "http://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash");
		_emb.put("alt", _alt);
		isInit = true;
	}
}
