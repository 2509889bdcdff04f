/*
 * Links one module to one module group by storing the two ids as attributes in the inherited
 * store. Both ids start unset until the setters are called, and DATA_TYPE identifies this kind of
 * record to the persistence layer.
 */
package blackboard.portal.data;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * The data object which stores the relationship between a module and module group.
 *
 *
 */
public class ModuleModuleGroup extends BbObject
{
    public ModuleModuleGroup()
    {
        // Initialize all attributes:
        _bbAttributes.setId("ModuleId", Id.UNSET_ID);
        _bbAttributes.setId("ModuleGroupId", Id.UNSET_ID);
    }

    public Id getModuleId()
    {
        return (_bbAttributes.getSafeId("ModuleId"));
    }

    public void setModuleId(Id id)
    {
        _bbAttributes.setId("ModuleId", id);
    }

    public Id getModuleGroupId()
    {
        return (_bbAttributes.getSafeId("ModuleGroupId"));
    }

    public void setModuleGroupId(Id id)
    {
        _bbAttributes.setId("ModuleGroupId", id);
    }

    /**
     * @return DataType
     */
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    static Class moduleModuleGroupClass = null;
    /**
     * The cache field is still null when this runs, so classForName resolves the class, and a
     * missing class surfaces as NoClassDefFoundError during class initialisation.
     */
    public static final DataType DATA_TYPE = new DataType(moduleModuleGroupClass == null?
        (moduleModuleGroupClass = classForName("blackboard.portal.data.ModuleModuleGroup")) : moduleModuleGroupClass);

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
