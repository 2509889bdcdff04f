/*
 * Maps SystemRegistryEntry properties onto system_registry columns. MAP is built once in the
 * static block and shared by the system registry loader and persister for their selects and
 * deletes. The property names given here, such as Id and Key, are the names those classes pass to
 * addWhere.
 */
package blackboard.persist.registry.impl;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * System Registry Entry db map
 *
 */
public class SystemRegistryEntryDbMap {

    public static DbBbObjectMap MAP;
    static Class systemRegistryEntryClass;

    static {
        MAP = null;

        // The entry class is resolved by name once and cached in systemRegistryEntryClass, as in
        // the other registry maps.
        MAP = new DbBbObjectMap(systemRegistryEntryClass == null ? (systemRegistryEntryClass = classForName("blackboard.data.registry.SystemRegistryEntry")) : systemRegistryEntryClass, "system_registry");

        // Id, output only
        MAP.addMapping(new DbIdMapping("Id", SystemRegistryEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

        // Date Modified
        MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

        // Key, input only
        MAP.addMapping(new DbStringMapping("Key", "registry_key", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Value, input only
        MAP.addMapping(new DbStringMapping("Value", "registry_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // CanBeModified is a boolean kept in the permissions column, with the same INPUT, INPUT
        // use as Key and Value.
        MAP.addMapping(new DbBooleanMapping("CanBeModified", "permissions", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Description
        MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, which the static initializer may
     * let escape because it is unchecked.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
