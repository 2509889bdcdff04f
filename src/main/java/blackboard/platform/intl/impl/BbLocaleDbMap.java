/*
 * Builds the mapping between BbLocale properties and columns of the locales table once, when the
 * class is initialised. The loader's select and the persister's insert both use this mapping. In
 * each mapping the first string is the object property and the second the column; IsAvailable is
 * stored in the is_enabled column.
 */
package blackboard.platform.intl.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.intl.BbLocale;

public class BbLocaleDbMap
{
    public static DbBbObjectMap MAP = null;

    static 
    {
        MAP = new DbBbObjectMap(BbLocaleDbMap.bbLocaleClass == null ? (bbLocaleClass = loadClass("blackboard.platform.intl.BbLocale")) : BbLocaleDbMap.bbLocaleClass, "locales");
        // Only Id carries the OUTPUT and NONE flags and the trailing true. Every other mapping
        // below is INPUT for both uses with false.
        MAP.addMapping(new DbIdMapping("Id", BbLocale.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        MAP.addMapping(new DbStringMapping("Locale", "locale", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Alias", "alias", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsCourseEnabled", "is_enabled_course", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsOrganizationEnabled", "is_enabled_organization", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsUserEnabled", "is_enabled_user", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsAvailable", "is_enabled", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsDefault", "is_default", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    
    static Class loadClass(String className)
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
    
    /**
     * Has no initializer, so the value assigned in the static block above survives. Adding an
     * initializer here would run after the block and overwrite it.
     */
    static Class bbLocaleClass;
}
