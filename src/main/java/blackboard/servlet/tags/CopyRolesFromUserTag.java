/*
 * Renders a "copy roles from user" row for an enclosing MultiSelectTag. The row holds a label, a
 * text field prefilled with the username attribute, a browse button and a submit button. The JSP
 * container sets formName and username before the tag runs. doStartTag only checks that a
 * MultiSelectTag encloses this tag and skips the body. doEndTag checks again, builds the row from
 * strings in the "tags" resource bundle and passes it to the ancestor through addBodyHtml instead
 * of writing to the page.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 *
 * Add a row in the MultiSelectTags to support copy roles from user button.
 *
 */
public class CopyRolesFromUserTag extends BodyTagSupport
{
    private static final String TAG_NAME = "CopyRolesFromUserTag";

    /**
     * Form name passed in the browse button's onclick call, next to the field name
     * copyFromUserName.
     */
    private String _formName;
    /**
     * Initial value of the copyFromUserName text field; it is run through escapeAttribute before
     * output.
     */
    private String _username;

    public void setFormName(String formName)
    {
        _formName = formName;
    }

    public String getFormName()
    {
        return _formName;
    }

    public void setUsername(String username)
    {
        _username = username;
    }

    public String getUsername()
    {
        return _username;
    }

    public int doStartTag() throws JspTagException
    {
        // findAncestorWithClass walks the whole parent chain, so the MultiSelectTag need not be
        // the direct parent; the Class object is loaded on first use and then reused from the
        // static field.
        MultiSelectTag multiSelect = (MultiSelectTag)BodyTagSupport
                .findAncestorWithClass(this, 
                    multiSelectTagClass == null ? (multiSelectTagClass = loadClass("blackboard.servlet.tags.MultiSelectTag")) : multiSelectTagClass);
        if (multiSelect == null)
        {
            BbServiceManager.getLogService().logError(
                "CopyRolesFromUserTag must have enclosing MultiSelectTag.");
            throw new JspTagException(
                "CopyRolesFromUserTag must have enclosing MultiSelectTag.");
        }

        // The body is never evaluated; all output is produced in doEndTag.
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException
    {
        // Looked up again because doEndTag needs the ancestor reference to hand it the generated
        // row.
        MultiSelectTag multiSelect = (MultiSelectTag)BodyTagSupport
                .findAncestorWithClass(this, 
                    multiSelectTagClass == null ? (multiSelectTagClass = loadClass("blackboard.servlet.tags.MultiSelectTag")) : multiSelectTagClass);
        if (multiSelect == null)
        {
            BbServiceManager.getLogService().logError(
                "CopyRolesFromUserTag must have enclosing MultiSelectTag.");
            throw new JspTagException(
                "CopyRolesFromUserTag must have enclosing MultiSelectTag.");
        }
        // Create a resource bundle to get the localized strings
        BundleManager bundleMgr = (BundleManager) BbServiceManager
                .safeLookupService(bundleManagerClass == null ? (bundleManagerClass = loadClass("blackboard.platform.intl.BundleManager")) : bundleManagerClass);
        // The label and both button captions come from the "tags" bundle, so the row follows that
        // bundle's localization.
        BbResourceBundle bundle = bundleMgr.getBundle("tags");
        StringBuffer html = new StringBuffer();
        html
            .append("<SCRIPT type=\"text/javascript\" src=\"/javascript/multiselect.js\" > ");
        html.append("</script>                                                 ");

        html.append("<tr>  ");
        html
            .append("<td colspan=\"3\" bgcolor=\"#eeeeee\" style=\"border-top:1px #ffffff solid;\"> ");
        html.append("<span class=\"colHeader\">"
                + bundle.getString("copyrolesfromuser.label.copyfrom")
                + "</span> ");
        html
            .append("<input type=\"text\" name=\"copyFromUserName\" value=\""
                    + escapeAttribute(_username) + "\" size=\"25\"> &nbsp; ");
        // The field name given to launchUserPicker_user_ids matches the text input's name above,
        // with false as a third argument.
        html
            .append("<input type=\"button\" value=\""
                    + bundle.getString("button.label.browse")
                    + "\" name=\"browseRoles\" class=\"inputTypeButton\" onclick=\"launchUserPicker_user_ids('"
                    + _formName + "','copyFromUserName',false)\"> &nbsp; ");
        html
            .append("<input type=\"submit\" class=\"inputTypeButton\" name=\"go\" value=\""
                    + bundle.getString("button.label.go") + "\" >");

        html.append("</td> ");
        html.append("</tr> ");

        // The row is added to the enclosing tag's body HTML rather than printed, so where it
        // appears depends on the MultiSelectTag.
        multiSelect.addBodyHtml(html.toString());
        return EVAL_PAGE;

    }
    /**
     * Cached Class objects, null until first use; each lookup assigns them inside the conditional
     * expression that reads them.
     */
    static Class multiSelectTagClass;
    static Class bundleManagerClass;

    /**
     * Escapes each character on its own, so existing entities are escaped again. A null value
     * becomes the text "null". Example: O'Neil & "Co" gives O&#39;Neil &amp; &quot;Co&quot;.
     */
    private static String escapeAttribute(String value)
    {
        String s = String.valueOf(value);
        // The length is only a starting capacity; the buffer grows when entities lengthen the
        // text, e.g. one '&' adds four characters.
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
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

	/**
	 * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * lazy lookups can sit inside expressions without try blocks.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
