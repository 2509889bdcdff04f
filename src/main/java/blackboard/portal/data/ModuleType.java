/*
 * Describes a kind of portal module rather than one placed instance: the class name to use for it,
 * its JSP directory and view, edit and admin pages, enabled and UI-creatable flags, the plug-in id
 * and a webapp context. Every value lives in the inherited attribute store under a string key. The
 * title is stored raw and translated on read through the module_type resource bundle, so callers
 * choose between the stored form (getPersistentTitle) and the localized form (getTitle).
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.intl.LocalizationUtil;

/**
 * Defines a module type, or class of modules (as opposed to a specific instance of a module).
 *
 *
 */
public class ModuleType extends BbObject
{
    /**
     * Bundle name passed to LocalizationUtil by getTitle; the stored title serves as the lookup
     * key within it.
     */
    public static final String RESOURCE_BUNDLE = "module_type";
    public ModuleType()
    {
        _bbAttributes.setString("ExtRef", null);
        _bbAttributes.setString("Title", null);
        // The only string with a non-null default: unless setClassName replaces it, a new module
        // type names JspModuleClass as its class.
        _bbAttributes.setString("ClassName", "blackboard.portal.servlet.JspModuleClass");
        _bbAttributes.setString("JspDir", null);
        _bbAttributes.setString("ViewJsp", null);
        _bbAttributes.setString("EditJsp", null);
        _bbAttributes.setString("AdminJsp", null);
        _bbAttributes.setBoolean("UICreatableInd", false);
        _bbAttributes.setBoolean("EnabledInd", false);
        _bbAttributes.setId("PlugInId", Id.UNSET_ID);
        _bbAttributes.setString("WebappContext", null);
    }

    public String getExtRef()
    {
        return (_bbAttributes.getSafeString("ExtRef"));
    }

    public void setExtRef(String strExtRef)
    {
        _bbAttributes.setString("ExtRef", strExtRef);
    }

    public Id getPlugInId()
    {
        return (_bbAttributes.getSafeId("PlugInId"));
    }

    public void setPlugInId(Id id)
    {
        _bbAttributes.setId("PlugInId", id);
    }

    /**
     * Returns the raw stored title; use it when saving or comparing, since getTitle may return
     * translated text instead.
     */
    public String getPersistentTitle()
    {
        return (_bbAttributes.getSafeString("Title"));
    }

    /**
     * Passes the stored title as the key into the module_type bundle. setTitle writes the key
     * rather than translated text, so setTitle(getTitle()) can replace the key with its
     * translation.
     */
    public String getTitle()
    {
        return LocalizationUtil.getBundleString(RESOURCE_BUNDLE,getPersistentTitle());
    }

    public void setTitle(String strTitle)
    {
        _bbAttributes.setString("Title", strTitle);
    }

    public String getClassName()
    {
        return (_bbAttributes.getSafeString("ClassName"));
    }

    public void setClassName(String strClass)
    {
        _bbAttributes.setString("ClassName", strClass);
    }

    public String getJspDir()
    {
        return (_bbAttributes.getSafeString("JspDir"));
    }

    public void setJspDir(String strJspDir)
    {
        _bbAttributes.setString("JspDir", strJspDir);
    }

    public String getViewJsp()
    {
        return (_bbAttributes.getSafeString("ViewJsp"));
    }

    public void setViewJsp(String strViewJsp)
    {
        _bbAttributes.setString("ViewJsp", strViewJsp);
    }

    public String getEditJsp()
    {
        return (_bbAttributes.getSafeString("EditJsp"));
    }

    public void setEditJsp(String strEditJsp)
    {
        _bbAttributes.setString("EditJsp", strEditJsp);
    }

    public String getAdminJsp()
    {
        return (_bbAttributes.getSafeString("AdminJsp"));
    }

    public void setAdminJsp(String strAdminJsp)
    {
        _bbAttributes.setString("AdminJsp", strAdminJsp);
    }

    public boolean getUICreatableInd()
    {
        return (_bbAttributes.getSafeBoolean("UICreatableInd"));
    }

    public void setUICreatableInd(boolean bUICreatableInd)
    {
        _bbAttributes.setBoolean("UICreatableInd", bUICreatableInd);
    }

    public boolean getEnabledInd()
    {
        return _bbAttributes.getSafeBoolean("EnabledInd");
    }

    public void setEnabledInd(boolean bVal)
    {
        _bbAttributes.setBoolean("EnabledInd", bVal);
    }

    public String getWebappContext()
    {
        return _bbAttributes.getSafeString("WebappContext");
    }

    public void setWebappContext(String value)
    {
        _bbAttributes.setString("WebappContext", value);
    }

    /**
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    static Class moduleTypeClass = null;
    /**
     * moduleTypeClass is still null when this runs, so the class is loaded through classForName
     * and cached in that field.
     */
    public static final DataType DATA_TYPE = new DataType(moduleTypeClass == null?
        (moduleTypeClass = classForName("blackboard.portal.data.ModuleType")) : moduleTypeClass);

    /**
     * Lets a static field initialiser load a class by name; a missing class becomes an unchecked
     * NoClassDefFoundError carrying the original message.
     */
    static Class classForName(String className)
     {
         try
         {
             return Class.forName(className);
         }
         catch(ClassNotFoundException e)
         {
             throw new NoClassDefFoundError(e.getMessage());
         }
     }
}
