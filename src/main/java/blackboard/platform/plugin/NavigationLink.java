/*
 * Mutable bean for one navigation link: name, handle, family, description, href, icon,
 * availability, its own key and its plug-in's key. Validation checks the same four fields (name,
 * family, href and icon) in two ways. getValidationMessage returns localized text from the
 * "plugin" bundle, while validate appends ValidationWarning objects to a vector that keeps growing
 * until clearValidationWarnings is called. String fields start as "" and availability as true, so
 * a fresh instance fails all four checks.
 */
package blackboard.platform.plugin;

import blackboard.data.ValidationWarning;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.util.Vector;

public class NavigationLink
{

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getHandle()
    {
        return _handle;
    }

    public void setHandle(String handle)
    {
        _handle = handle;
    }

    public String getFamily()
    {
        return _family;
    }

    public void setFamily(String family)
    {
        _family = family;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String desc)
    {
        _description = desc;
    }

    public boolean isAvailable()
    {
        return _available;
    }

    /**
     * The setter for availability is an overload of isAvailable that takes a boolean, not a
     * setAvailable method.
     */
    public void isAvailable(boolean avail)
    {
        _available = avail;
    }

    public String getHref()
    {
        return _href;
    }

    public void setHref(String href)
    {
        _href = href;
    }

    public String getIcon()
    {
        return _icon;
    }

    public void setIcon(String icon)
    {
        _icon = icon;
    }

    public SimplePK getPK()
    {
        return _pk;
    }

    public void setPK(SimplePK pk)
    {
        _pk = pk;
    }

    /**
     * Builds a SimplePK from the string and delegates to setPK(SimplePK); parsing is left to
     * SimplePK's constructor.
     */
    public void setPK(String strPk1Pk2)
    {
        setPK(new SimplePK(strPk1Pk2));
    }

    public SimplePK getPlugInPK()
    {
        return _pluginPK;
    }

    public void setPlugInPK(SimplePK pk)
    {
        _pluginPK = pk;
    }

    public void setPlugInPK(String strPk1Pk2)
    {
        setPlugInPK(new SimplePK(strPk1Pk2));
    }

    /**
     * These are the two family values defined here; setFamily accepts any string.
     */
    public static final String FAMILY_COMMUNICATIONS = "communication";
    public static final String FAMILY_TOOLS  = "tools_area";

    SimplePK _pk;
    SimplePK _pluginPK;
    String _name = "";
    String _description = "";
    String _href = "";
    String _handle  = "";
    String _family = "";
    boolean _available = true;
    String _icon = "";
    /**
     * The vector is shared across calls to validate, so validating twice without clearing doubles
     * the warnings.
     */
    Vector _warnings = new Vector();

    /**
    * Returns a String to display to the user.  This String contains
    * information about the missing fields that were detected in this
    * object.  If there are no missing fields, then an empty string is
    * returned.
    *
    * @return a String describing the missing fields
    */
    public String getValidationMessage()
    {
        StringBuffer strMessage = new StringBuffer("");
        String strLineSep = System.getProperty("line.separator");
        // The bundle is looked up on every call rather than cached.
        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("plugin");
        // Every message receives the name and the line separator as arguments, even the one
        // reporting that the name is empty.
        Object[] argList = {getName(), strLineSep};
        // Messages are appended in a fixed order: name, family, url, icon. For example, name
        // "Grades" with an empty href and icon yields the url text followed by the icon text.
        if (stringIsEmpty(getName()))
        {
            strMessage.append(_bundle.getString("navigation.message.name", argList));
        }
        if (stringIsEmpty(getFamily()))
        {
            strMessage.append(_bundle.getString("navigation.message.invalid", argList));
        }
        if (stringIsEmpty(getHref()))
        {
            strMessage.append(_bundle.getString("navigation.message.url", argList));
        }
        if (stringIsEmpty(getIcon()))
        {
            strMessage.append(_bundle.getString("navigation.message.icon", argList));
        }
    return strMessage.toString();
    }

    /**
     * add warnings to the warnings vector if fields are missing
    */
    public void validate()
    {
        // Only appends. Callers wanting a fresh result must call clearValidationWarnings first.
        BbResourceBundle _bundle = BbServiceManager.getBundleManager().getBundle("plugin");
        if (stringIsEmpty(getName()))
        {
            _warnings.add(new ValidationWarning(_bundle.getString("navigation.warning.link"), _bundle.getString("navigation.warning.name")));
        }
        if (stringIsEmpty(getFamily()))
        {
            _warnings.add(new ValidationWarning(_bundle.getString("navigation.warning.link"), _bundle.getString("navigation.warning.family")));
        }
        if (stringIsEmpty(getHref()))
        {
            _warnings.add(new ValidationWarning(_bundle.getString("navigation.warning.link"), _bundle.getString("navigation.warning.href")));
        }
        if (stringIsEmpty(getIcon()))
        {
            _warnings.add(new ValidationWarning(_bundle.getString("navigation.warning.link"), _bundle.getString("navigation.warning.icon")));
        }
    }


    /**
    ** Return the vector containing the validation warnings
     */
    public Vector getValidationWarnings(){
        // Returns the live vector, so changes made by the caller affect later reads.
        return _warnings;
    }

     /**
     ** Clear the vector containing the validation warnings
     */
    public void clearValidationWarnings(){
        _warnings.clear();
    }

    /**
     ** Tests if a string is empty
     */
    public static boolean stringIsEmpty(String str)
    {
        // Only null and "" count as empty; a value of " " passes every check.
        return (str == null || str.equals(""));
    }

    /**
     * Returns a string representation of this object
     * This is mostly for the error log, it should not really be displayed to a
     * user.
     */
    public String toString()
    {
        StringBuffer strMessage = new StringBuffer("");
        String strLineSep = System.getProperty("line.separator");
        // A null key prints as "null" through string concatenation.
        strMessage.append("PK: " + getPK() + strLineSep);
        strMessage.append("PlugIn PK: " + getPlugInPK() + strLineSep);
        strMessage.append("Name: " + getName() + strLineSep);
        strMessage.append("Description: " + getDescription() + strLineSep);
        strMessage.append("Handle: " + getHandle() + strLineSep);
        strMessage.append("Family: " + getFamily() + strLineSep);
        strMessage.append("Href: " + getHref() + strLineSep);
        strMessage.append("Icon:  " + getIcon() + strLineSep);
        strMessage.append("Available: " + isAvailable() + strLineSep);
        return strMessage.toString();
    }

}
