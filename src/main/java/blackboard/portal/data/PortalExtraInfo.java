/*
 * Stores one module's extra data for one portal viewer: the module id, the viewer id, a folder
 * name and an ExtraInfo object held as a plain attribute. Both ids start unset and the folder name
 * null, and callers fill them in through the setters.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Defines the place where we store the extra information that each module type
 * uses
 *
 *
 */
public class PortalExtraInfo extends BbObject
{
    public PortalExtraInfo()
    {
        _bbAttributes.setId("ModuleId", Id.UNSET_ID);
        _bbAttributes.setId("PortalViewerId", Id.UNSET_ID);
        // Each new object gets its own fresh ExtraInfo, so getExtraInfo returns a non-null value
        // before any setter is called.
        _bbAttributes.setObject("ExtraInfo", new ExtraInfo());
        _bbAttributes.setString("FolderName", null);
    }

    public Id getModuleId()
    {
        return (_bbAttributes.getSafeId("ModuleId"));
    }

    public void setModuleId(Id iModuleId)
    {
        _bbAttributes.setId("ModuleId", iModuleId);
    }

    public Id getPortalViewerId()
    {
        return (_bbAttributes.getSafeId("PortalViewerId"));
    }

    public void setPortalViewerId(Id iPortalViewerId)
    {
        _bbAttributes.setId("PortalViewerId", iPortalViewerId);
    }

    public String getFolderName()
    {
        return (_bbAttributes.getSafeString("FolderName"));
    }

    public void setFolderName(String val)
    {
        _bbAttributes.setString("FolderName", val);
    }

    public ExtraInfo getExtraInfo()
    {
      // Casts the stored attribute back to ExtraInfo; the constructor and setExtraInfo both store
      // ExtraInfo values under this key.
      return((ExtraInfo)_bbAttributes.getObject("ExtraInfo"));
    }

    public void setExtraInfo(ExtraInfo eiModuleExtraInfo)
    {
       _bbAttributes.setObject("ExtraInfo", eiModuleExtraInfo);
    }

    /**
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    static Class portalExtraInfoClass = null;
    /**
     * portalExtraInfoClass is still null when this runs, so the class is resolved through
     * classForName and cached.
     */
    public static final DataType DATA_TYPE = new DataType(portalExtraInfoClass == null?
        (portalExtraInfoClass = classForName("blackboard.portal.data.PortalExtraInfo")) : portalExtraInfoClass);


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
