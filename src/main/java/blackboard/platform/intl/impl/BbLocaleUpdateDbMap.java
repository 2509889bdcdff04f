/*
 * Holds a second mapping of BbLocale to the locales table, which the persister's update path uses
 * to call the locales_ud procedure. It lists the same properties and columns as BbLocaleDbMap. The
 * one difference is the Id mapping, which is INPUT for both uses here, so the existing key is
 * passed along with the other values.
 */
package blackboard.platform.intl.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.intl.BbLocale;

public class BbLocaleUpdateDbMap
{

    /**
     * All members are static, so an instance carries no state.
     */
    public BbLocaleUpdateDbMap()
    {
    }

    public static DbBbObjectMap MAP = null;

    static 
    {
        MAP = new DbBbObjectMap(BbLocaleUpdateDbMap.bbLocaleClass == null ? (bbLocaleClass = loadClass("blackboard.platform.intl.BbLocale")) : BbLocaleUpdateDbMap.bbLocaleClass, "locales");
        // The mappings from here on repeat BbLocaleDbMap one for one, so a column change made
        // there needs the same change here.
        MAP.addMapping(new DbIdMapping("Id", BbLocale.DATA_TYPE, "pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, true));
        MAP.addMapping(new DbStringMapping("Locale", "locale", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT ,DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Alias", "alias", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsCourseEnabled", "is_enabled_course", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsOrganizationEnabled", "is_enabled_organization", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsUserEnabled", "is_enabled_user", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsAvailable", "is_enabled", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsDefault", "is_default", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, which makes a missing BbLocale
     * fail initialisation of this class.
     */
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
     * Caches the Class so later lookups skip Class.forName. Having no initializer keeps the value
     * the static block assigns.
     */
    static Class bbLocaleClass;
}
