/*
 * Base for renderers that turn a media source and display settings into HTML. Setters normalise
 * input into protected string fields. Each subclass's init copies those fields into three maps:
 * OBJECT attributes, PARAM children and EMBED attributes. getHtml runs init once, then writes the
 * maps into a shared StringBuffer, skipping null or empty values and escaping the rest. Set the
 * values before asking for markup.
 */
package blackboard.text.html;

import blackboard.base.BbEnum;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.text.Renderer;
import blackboard.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class EmbeddedObject implements Renderer {
    public static final String DIM = "100";

    public static final String DIM_WIDTH = "320";

    public static final String DIM_HEIGHT = "240";

    /**
     * Subclasses set this at the end of init, so getHtml does not fill the maps a second time.
     */
    protected boolean isInit = false;

    protected String _alt;

    protected String _id;

    protected String _classId;

    protected String _codeBase;

    protected String _name;

    protected String _type;

    protected String _src;

    protected String _isAutoStart;

    protected String _isLoop;

    protected String _isShowControls = null;

    protected String _width;

    protected String _height;

    /**
     * The output buffer shared by getHtml and the add helpers. Each render appends to it, so
     * earlier markup stays in front.
     */
    protected StringBuffer _sb = null;

    protected Map _attributes;

    protected Map _obj;

    protected Map _emb;

    protected Map _param;

    protected BbResourceBundle _bundle = null;

    /**
	 * Enumerated type for default supported types.
	 */
    public static final class Type extends BbEnum {
        public static final Type FILE = new Type("FILE");

        public static final Type MPEG = new Type("MPEG");

        public static final Type AUDIO = new Type("AUDIO");

        public static final Type QT = new Type("QT");

        public static final Type SWF = new Type("SWF");

        public static final Type REAL = new Type("REAL");

        public static final Type IMAGE = new Type("IMAGE");

        /**
         * Registers FILE as the default value of the enumeration.
         */
        public static final Type DEFAULT = (Type) Type.defineDefault(FILE);

        private Type(String enumFieldName) {
            super(enumFieldName);
            // private so that only the static members of this class are
            // instances of Type.
        }
    }

    public EmbeddedObject() {
        _sb = new StringBuffer();
        // Loads the tags resource bundle, which subclasses read for localised text.
        _bundle = BbServiceManager.getBundleManager().getBundle("tags");
        _obj = new HashMap();
        _emb = new HashMap();
        _param = new HashMap();
    }

    public void setAlt(String alt) {
        if (StringUtil.notEmpty(alt)) {
            this._alt = alt;
        }
    }

    public void setSource(String src) {
        if (StringUtil.notEmpty(src)) {
            this._src = src;
        }
    }

    /**
     * Matches true in any case. Anything else, null included, stores false, so the field holds
     * only lowercase true or false.
     */
    public void setAutoStart(String isAutoStart) {
        if ("true".equalsIgnoreCase(isAutoStart)) {
            this._isAutoStart = "true";
        } else {
            this._isAutoStart = "false";
        }
    }

    public void setIsLoop(String isLoop) {
        if ("true".equalsIgnoreCase(isLoop)) {
            this._isLoop = "true";
        } else {
            this._isLoop = "false";
        }
    }

    /**
     * Null or empty input means false. Any other value is kept as given, so subclasses compare it
     * against words such as none and false.
     */
    public void setIsShowControls(String isShowControls) {
        if (StringUtil.isEmpty(isShowControls)) {
            _isShowControls = "false";
        } else {
            _isShowControls = isShowControls;
        }
    }

    public void setHeight(String height) {
        if (StringUtil.notEmpty(height)) {
            this._height = height;
        }
    }

    public void setWidth(String width) {
        if (StringUtil.notEmpty(width)) {
            this._width = width;
        }
    }

    protected void add(String key, String value) {
        // Writes a space, key="value" and a trailing space; for the value a"b, the attribute value
        // becomes a&quot;b. Nothing is written when either part is empty.
        if (StringUtil.notEmpty(value) && StringUtil.notEmpty(key)) {
            _sb.append(new StringBuffer().append(" ").append(key).append("=\"")
                    .append(escapeAttribute(value)).append("\" ").toString());
        }
    }

    protected void addParam(String name, String value) {
        if (StringUtil.notEmpty(value) && StringUtil.notEmpty(name)) {
            _sb.append(new StringBuffer().append("<PARAM name=\"").append(escapeAttribute(name))
                    .append("\" value=\"").append(escapeAttribute(value)).append("\">")
                    .toString());
        }
    }

    /**
     * Replaces the five characters that can end or break a quoted attribute with entities, so <b>
     * becomes &lt;b&gt;. Expects a non-null string, which the callers' notEmpty checks ensure.
     */
    private static String escapeAttribute(String s) {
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

    public abstract void init();

    /**
     * Image and link renderers go to their own getHtml, which writes an img or a tag instead of
     * OBJECT and EMBED.
     */
    public StringBuffer getStartHtml() {
        if (this instanceof LinkedFile) {
            return ((LinkedFile) this).getHtml();
        } else if (this instanceof EmbeddedImage) {
            return ((EmbeddedImage) this).getHtml();
        }
        return getHtml();
    }

    public StringBuffer getHtml() {
        if (!isInit) {
            init();
        }
        boolean isObject = false;
        // A non-empty map decides which element is written. PARAM children are written only inside
        // an OBJECT, so a subclass with no object attributes gets no params.
        if (_obj.size() > 0) {
            isObject = true;
        }
        boolean isEmbed = false;
        if (_emb.size() > 0) {
            isEmbed = true;
        }

        // object
        if (isObject) {
            _sb.append("<OBJECT ");
            for (Iterator iObj = _obj.keySet().iterator(); iObj.hasNext();) {
                String key = (String) iObj.next();
                String value = (String) _obj.get(key);
                add(key, value);
            }
            _sb.append(">");

            for (Iterator iParam = _param.keySet().iterator(); iParam.hasNext();) {
                String key = (String) iParam.next();
                String value = (String) _param.get(key);
                addParam(key, value);
            }
        }

        // The EMBED is written before the closing OBJECT tag, so it sits inside the object as a
        // fallback. With no object attributes it stands alone.
        if (isEmbed) {
            _sb.append("<EMBED ");
            for (Iterator iEmb = _emb.keySet().iterator(); iEmb.hasNext();) {
                String key = (String) iEmb.next();
                String value = (String) _emb.get(key);
                add(key, value);
            }
            _sb.append("></EMBED>");
        }

        if (isObject) {
            _sb.append("</OBJECT>");
        }
        return _sb;
    }

    public StringBuffer getEndHtml() {
        // getHtml already writes the closing tags, so no end markup is returned.
        return null;
    }

    /**
     * Only the exact string true maps to 1; null, false and TRUE all map to 0.
     */
    protected String tfToIntString(String strBool) {
        if ("true".equals(strBool)) {
            return "1";
        } else
            return "0";
    }
}
