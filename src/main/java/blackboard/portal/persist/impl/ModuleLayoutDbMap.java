/*
 * Builds, at class load, one static map between ModuleLayout properties and module_layout columns.
 * The loader uses it to generate select lists and read rows, and the persisters use it to save and
 * to delete by property.
 */
package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.portal.data.Layout;
import blackboard.portal.data.Module;
import blackboard.portal.data.ModuleLayout;

public class ModuleLayoutDbMap {
    public static DbBbObjectMap MAP;
    /**
     * Holds the resolved Class. It is still null when the static block first runs, so the block
     * calls classForName.
     */
    static Class moduleLayoutClass;

    static {
        MAP = 
            new DbBbObjectMap(moduleLayoutClass == null
                ? (moduleLayoutClass = classForName("blackboard.portal.data.ModuleLayout"))
                : moduleLayoutClass, "module_layout");
        MAP.addMapping(new DbIdMapping("Id", ModuleLayout.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        
        // Property names such as ModuleId and LayoutId are the names that
        // SimpleDeleteQuery.addWhere uses in ModuleLayoutDbPersisterImpl to reach these columns.
        MAP.addMapping(new DbIdMapping("ModuleId", Module.DATA_TYPE, "module_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIdMapping("LayoutId", Layout.DATA_TYPE, "layout_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("ColumnNumber", "column_number", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("ManuallyAddedInd", "manually_added_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("MinimizedInd", "minimized_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing class makes
     * this static initializer fail with an Error.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
