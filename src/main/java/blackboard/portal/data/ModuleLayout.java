/*
 * Holds one module's placement on one layout as named attributes in the inherited _bbAttributes
 * store: the column, the position within it, and flags for required, minimized and manually added.
 * Each getter and setter reads or writes a single key, so the key strings here must match those
 * the persistence layer maps for this DATA_TYPE. Some checks are computed from the stored flags
 * (isRemovable, isMinimized), while isAvailable and isMinimizable always return true.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The data object which stores the relationship between a module and its layout.
 *
 */
public class ModuleLayout extends BbObject
{
    /**
     * Seeds every key so a fresh object reads as unplaced: both ids unset, column and position 0,
     * and all three flags false.
     */
    public ModuleLayout()
    {
        // Initialize all attributes:
        _bbAttributes.setInteger("ColumnNumber", 0);
        _bbAttributes.setBoolean("IsRequired", false);
        _bbAttributes.setId("LayoutId", Id.UNSET_ID);
        _bbAttributes.setBoolean("ManuallyAddedInd", false);
        _bbAttributes.setBoolean("MinimizedInd", false);
        _bbAttributes.setId("ModuleId", Id.UNSET_ID);
        _bbAttributes.setInteger("Position", 0);
    }

    public Id getModuleId()
    {
        return (_bbAttributes.getSafeId("ModuleId"));
    }

    public void setModuleId(Id id)
    {
        _bbAttributes.setId("ModuleId", id);
    }

    public Id getLayoutId()
    {
        return (_bbAttributes.getSafeId("LayoutId"));
    }

    public void setLayoutId(Id id)
    {
        _bbAttributes.setId("LayoutId", id);
    }

    public int getColumnNumber()
    {
        return (_bbAttributes.getSafeInteger("ColumnNumber"));
    }

    public void setColumnNumber(int nColumnNumber)
    {
        _bbAttributes.setInteger("ColumnNumber", nColumnNumber);
    }

    public int getPosition()
    {
        return (_bbAttributes.getSafeInteger("Position"));
    }

    public void setPosition(int nPosition)
    {
        _bbAttributes.setInteger("Position", nPosition);
    }

    public boolean getManuallyAddedInd()
    {
        return (_bbAttributes.getSafeBoolean("ManuallyAddedInd"));
    }

    public void setManuallyAddedInd(boolean bManuallyAddedInd)
    {
        _bbAttributes.setBoolean("ManuallyAddedInd", bManuallyAddedInd);
    }

    public boolean getMinimizedInd()
    {
        return (_bbAttributes.getSafeBoolean("MinimizedInd"));
    }

    public void setMinimizedInd(boolean bMinimizedInd)
    {
        _bbAttributes.setBoolean("MinimizedInd", bMinimizedInd);
    }

    // is required?
    public boolean getIsRequired()
    {
        return(_bbAttributes.getSafeBoolean("IsRequired"));
    }

    public void setIsRequired(boolean isRequired)
    {
        _bbAttributes.setBoolean("IsRequired",isRequired);
    }

    /**
     * Always the opposite of the IsRequired flag, so a required entry reports not removable; there
     * is no separate removable attribute to keep in step.
     */
    public boolean isRemovable()
    {
        return(!getIsRequired());
    }

    /**
     * Get availability
     *
     */
    public boolean isAvailable()
    {
        // Constant true; no stored attribute affects it.
        return(true);
    }

    /**
     * Is this minimized
     *
     */
    public boolean isMinimized()
    {
        return(getMinimizedInd());
    }

    public boolean isMinimizable()
    {
        return(true);
    }

    /**
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    static Class moduleLayoutClass = null;
    /**
     * Static fields initialise in textual order, so moduleLayoutClass is still null here and the
     * conditional always loads the class through classForName, caching it in that field.
     */
    public static final DataType DATA_TYPE = new DataType(moduleLayoutClass == null?
        (moduleLayoutClass = classForName("blackboard.portal.data.ModuleLayout")) : moduleLayoutClass);

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping its
     * message, so it can be called from a static field initialiser.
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
