/*
 * Renders a user-picker widget as a JSP tag: a script include, a text input holding the username,
 * and a browse button whose onclick calls launchUserPicker_user_ids with the form name, field name
 * and multi-select flag. Attribute setters fill the fields. doStartTag skips the body, and
 * doEndTag builds the markup in getHtml and writes it out through render. Field values are escaped
 * for HTML, and also for JavaScript where they sit inside the onclick string.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class UserPickerTag extends BodyTagSupport
{
    private static final String TAG_NAME = "UserPickerTag";
    private String _formName;
    /**
     * Starts empty, so an unset username renders as value="" rather than the text "null" that
     * escapeHtml makes from null.
     */
    private String _username = "";
    private String _textFieldName;
    /**
     * Written straight into the size attribute without escaping; as an int it cannot break the
     * markup.
     */
    private int _textFieldSize = 25;
    private boolean _isSelectMultiple;
    /**
     * Caches the BundleManager Class, looked up by name on the first call to getHtml; later calls
     * reuse it.
     */
    static Class bundleManagerClass;

    public void setFormName(String formName)
    {
        this._formName = formName;
    }

    public String getFormName()
    {
        return this._formName;
    }

    public void setUsername(String username)
    {
        this._username = username;
    }

    public String getUsername()
    {
        return this._username;
    }

    public String getTextFieldName()
    {
        return this._textFieldName;
    }

    public void setTextFieldName(String textFieldName)
    {
        this._textFieldName = textFieldName;
    }

    public boolean isSelectMultiple()
    {
        return this._isSelectMultiple;
    }

    public void setSelectMultiple(boolean isSelectMultiple)
    {
        this._isSelectMultiple = isSelectMultiple;
    }

    public int getTextFieldSize()
    {
        return this._textFieldSize;
    }

    public void setTextFieldSize(int textFieldSize)
    {
        this._textFieldSize = textFieldSize;
    }

    public int doStartTag()
      throws JspTagException
    {
        // The body is never evaluated.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException
    {
        try {
            render();
            // The rest of the page renders.
            return EVAL_PAGE;
        } catch (Exception e) {
            // The message carries e.toString(), so the class name and message of the failure show
            // in the JSP error.
            throw new JspTagException(new StringBuffer().append("Exception in UserPickerTag: ").append(e).toString());
        }
    }

    private void render()
      throws Exception
    {
        // Flushing before and after the print pushes both the page's earlier buffered output and
        // the widget markup on to the response.
        JspWriter out = this.pageContext.getOut();
        out.flush();
        out.print(getHtml());
        out.flush();
    }

    private String getHtml()
    {
        // The ternary fills the static Class cache on the first call and reuses it afterwards.
        BundleManager bundleMgr = (BundleManager)BbServiceManager.safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager")) : bundleManagerClass);

        BbResourceBundle bundle = bundleMgr.getBundle("tags");

        StringBuffer html = new StringBuffer();

        html.append("<SCRIPT type=\"text/javascript\" src=\"/javascript/multiselect.js\" > ");
        html.append("</script>                                                 ");

        html.append(new StringBuffer().append("<input type=\"text\" name=\"").append(escapeHtml(this._textFieldName)).append("\" value=\"").append(escapeHtml(this._username)).append("\" size=\"").append(this._textFieldSize).append("\"> &nbsp; ").toString());

        html.append(new StringBuffer().append("<input type=\"button\" value=\"").append(bundle.getString("button.label.browse")).append("\" ").append("name=\"browseUsers\" ").append("onclick=\"launchUserPicker_user_ids(").append("'").append(escapeHtml(escapeJs(this._formName))).append("','").append(escapeHtml(escapeJs(this._textFieldName))).append("','").append(this._isSelectMultiple).append("')\"").append("> &nbsp; ").toString());

        return html.toString();
    }

    /**
     * Escapes the five characters that can end an HTML attribute or tag. For example, a"b becomes
     * a&quot;b. Null becomes "null".
     */
    private static String escapeHtml(String value)
    {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String escapeJs(String value)
    {
        // Null becomes "null" before escaping, as in escapeHtml.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the caches can be
     * filled inside an expression with no throws clause.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
