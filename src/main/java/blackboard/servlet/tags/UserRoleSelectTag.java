/*
 * Renders a dual-list role selector as a JSP body tag through a UserRoleSelectRenderer. doStartTag
 * calls init, which clears the per-use HTML buffer and action list, fills in default titles,
 * select names and an invert-selection action when the type is PORTAL_ROLE, and builds the
 * renderer from the current attributes. The body is then evaluated, so nested tags can add markup
 * through addBodyHtml or action beans through getActionBeanList. doEndTag hands the action list
 * and collected HTML to the renderer, prints it and removes the userRoleSelect request attribute.
 * Attributes must be set before doStartTag, because the renderer is built there.
 */
package blackboard.servlet.tags;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.servlet.NestedJspTagException;
import blackboard.servlet.data.MultiSelectActionBean;
import blackboard.servlet.data.UserRoleSelectRenderer;
import blackboard.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class UserRoleSelectTag extends BodyTagSupport
{
    public static final String MULTI_SELECT_ATTRIBUTE = "userRoleSelect";
    public static final String TYPE_PORTAL_ROLE = "PORTAL_ROLE";
    /**
     * Built in init on each doStartTag and used in doEndTag, so doEndTag relies on doStartTag
     * having run first.
     */
    private UserRoleSelectRenderer _userRoleSelectRenderer;
    private static final String TAG_NAME = "UserRoleSelectTag";
    private String _primaryTitle = "";
    private String _primaryInputName;
    private String _leftTitle = "";
    private String _rightTitle = "";
    private String _secondaryTitle = "";
    private String _leftSelectName;
    private String _rightSelectName;
    private Collection _leftCollection;
    private Collection _rightCollection;
    private String _primaryRoleName;
    private String _primaryRoleId;
    private String _formName;
    private int _inputWidth = 250;
    /**
     * Rows shown in each list (default 8); like _width (default 250), it is passed to the renderer
     * as given.
     */
    private int _size = 8;
    private int _width = 250;
    /**
     * Also the prefix for default select names under PORTAL_ROLE; for example, "multiselect" gives
     * "multiselect_left_select".
     */
    private String _widgetName = "multiselect";
    /**
     * Matched case-insensitively against PORTAL_ROLE in init. Any other value, or null, leaves
     * titles and names as set and adds no actions.
     */
    private String _type = null;
    private Collection _actionBeanCollection = null;

    /**
     * Collects markup from nested tags during the body; it is replaced in init, so HTML added
     * before doStartTag is lost.
     */
    private StringBuffer _extraBodyHtml = new StringBuffer();

    public void setLeftTitle(String leftTitle)
    {
        this._leftTitle = leftTitle;
    }

    public String getLeftTitle()
    {
        return this._leftTitle;
    }

    public void setRightTitle(String rightTitle)
    {
        this._rightTitle = rightTitle;
    }

    public String getRightTitle()
    {
        return this._rightTitle;
    }

    public void setLeftSelectName(String leftSelectName)
    {
        this._leftSelectName = leftSelectName;
    }

    public String getLeftSelectName()
    {
        return this._leftSelectName;
    }

    public void setRightSelectName(String rightSelectName)
    {
        this._rightSelectName = rightSelectName;
    }

    public String getRightSelectName()
    {
        return this._rightSelectName;
    }

    public void setLeftCollection(Collection col)
    {
        this._leftCollection = col;
    }

    public Collection getLeftCollection()
    {
        return this._leftCollection;
    }

    public void setRightCollection(Collection col)
    {
        this._rightCollection = col;
    }

    public Collection getRightCollection()
    {
        return this._rightCollection;
    }

    public void setFormName(String formName)
    {
        this._formName = formName;
    }

    public String getFormName()
    {
        return this._formName;
    }

    public void setWidth(int width)
    {
        this._width = width;
    }

    public int getWidth()
    {
        return this._width;
    }

    public void setSize(int size)
    {
        this._size = size;
    }

    public int getSize()
    {
        return this._size;
    }

    public void setWidgetName(String widgetName)
    {
        this._widgetName = widgetName;
    }

    public String getWidgetName()
    {
        return this._widgetName;
    }

    public void setType(String type)
    {
        this._type = type;
    }

    public String getType()
    {
        return this._type;
    }

    /**
     * Returns the list that doEndTag later hands to the renderer, so beans a nested tag adds to it
     * during the body are included. It is null until the first doStartTag.
     */
    public Collection getActionBeanList()
    {
        return this._actionBeanCollection;
    }

    /**
     * Appends in call order; only calls made between doStartTag and doEndTag reach the output.
     */
    public void addBodyHtml(String html)
    {
        this._extraBodyHtml.append(html);
    }

    public int doStartTag()
    {
        init();
        // The body runs before doEndTag, so nested tags can add HTML first.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Resets per-use state, since a container may reuse one handler for several tags. Titles
     * filled in below are written into the fields, so they stay set on a reused handler; default
     * select names are not.
     */
    private void init()
    {
        this._extraBodyHtml = new StringBuffer();
        this._actionBeanCollection = new ArrayList();
        // Locals, so defaults computed below apply to this use only, and an unset name is
        // recomputed from the widget name on the next use.
        String leftSelectName = this._leftSelectName;
        String rightSelectName = this._rightSelectName;

        if ((this._type != null) && (this._type.equalsIgnoreCase("PORTAL_ROLE"))) {
            // All three labels used below come from the "tags" bundle.
            BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("tags");
            if (StringUtil.isEmpty(this._leftTitle)) {
                this._leftTitle = bundle.getString("roleselect.availroles.title");
            }

            if (StringUtil.isEmpty(this._rightTitle)) {
                this._rightTitle = bundle.getString("roleselect.selectedroles.title");
            }

            if (StringUtil.isEmpty(leftSelectName)) {
                leftSelectName = new StringBuffer().append(this._widgetName).append("_left_select").toString();
            }
            if (StringUtil.isEmpty(rightSelectName)) {
                rightSelectName = new StringBuffer().append(this._widgetName).append("_right_select").toString();
            }
            // Added to the freshly created list, so it comes before any bean a nested tag adds.
            this._actionBeanCollection.add(new MultiSelectActionBean(bundle.getString("roleselect.invert.label"), "invertSelection", null));
        }

        // The renderer gets the values current at doStartTag; setter calls made later do not reach
        // it.
        this._userRoleSelectRenderer = new UserRoleSelectRenderer(this._leftTitle, this._rightTitle, this._primaryTitle, this._secondaryTitle, leftSelectName, rightSelectName, this._primaryInputName, this._leftCollection, this._rightCollection, this._primaryRoleName, this._primaryRoleId, this._formName, this._size, this._width, this._widgetName, "UserRoleSelectTag");
    }

    public int doEndTag()
      throws JspException
    {
        try
        {
            // Set here rather than in init, so the list and HTML include whatever the body added.
            this._userRoleSelectRenderer.setActionList(this._actionBeanCollection);
            this._userRoleSelectRenderer.setExtraBodyHtml(this._extraBodyHtml.toString());
            this._userRoleSelectRenderer.print(this.pageContext.getOut());
        } catch (IOException e) {
            // I/O failures while printing are logged and rethrown with the cause kept; any other
            // exception takes the second branch with a different log message.
            BbServiceManager.getLogService().logError("IOException in UserRoleSelectTag: ", e);
            throw new NestedJspTagException("IOException in UserRoleSelectTag: ", e);
        } catch (Exception e) {
            BbServiceManager.getLogService().logError("Exception: ", e);
            throw new NestedJspTagException("Exception in UserRoleSelectTag: ", e);
        }
        // Same string as MULTI_SELECT_ATTRIBUTE, removed from request scope. This is skipped
        // when rendering throws.
        this.pageContext.removeAttribute("userRoleSelect", PageContext.REQUEST_SCOPE);

        return EVAL_PAGE;
    }

    public String getPrimaryInputName() {
        return this._primaryInputName;
    }

    public String getPrimaryTitle()
    {
        return this._primaryTitle;
    }

    public void setPrimaryInputName(String string) {
        this._primaryInputName = string;
    }

    public void setPrimaryTitle(String string)
    {
        this._primaryTitle = string;
    }

    public String getSecondaryTitle()
    {
        return this._secondaryTitle;
    }

    public void setSecondaryTitle(String string)
    {
        this._secondaryTitle = string;
    }

    public String getPrimaryRoleId()
    {
        return this._primaryRoleId;
    }

    public String getPrimaryRoleName()
    {
        return this._primaryRoleName;
    }

    public void setPrimaryRoleId(String string)
    {
        this._primaryRoleId = string;
    }

    public void setPrimaryRoleName(String string)
    {
        this._primaryRoleName = string;
    }
}
