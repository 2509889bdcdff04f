/*
 * Describes how SystemConfigRegistry objects map onto the bb_config_registry table, and supplies
 * the MAP that the SystemConfigRegistry loader and persister build their queries from. The static
 * block runs once, when the class is initialized, and registers the Id, HostName and BbConfigProps
 * properties against their columns.
 */
package blackboard.persist.registry.impl;

import blackboard.data.registry.SystemConfigRegistry;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class SystemConfigRegistryDbMap
{
    public static DbBbObjectMap MAP;

    static Class systemConfigRegistryClass;

    static
    {
        MAP = null;

        // The target class is resolved by name once and cached in systemConfigRegistryClass; if it
        // is missing, classForName raises NoClassDefFoundError and initialization of this map
        // fails.
        MAP = new DbBbObjectMap(systemConfigRegistryClass == null ?
                (systemConfigRegistryClass = classForName(
                        "blackboard.data.registry.SystemConfigRegistry")) :
                systemConfigRegistryClass, "bb_config_registry");

        // Id, output only
        MAP.addMapping(new DbIdMapping(
                "Id",
                SystemConfigRegistry.DATA_TYPE,
                "pk1",
                DbMapping.Use.OUTPUT,
                DbMapping.Use.NONE,
                true));

        // HostName, input only
        MAP.addMapping(new DbStringMapping(
                "HostName",
                "hostname",
                DbMapping.Use.INPUT,
                DbMapping.Use.INPUT,
                false));

        // BbConfigProps, input only
        MAP.addMapping(new DbClobMapping(
                "BbConfigProps",
                "bb_config_props",
                DbMapping.Use.INPUT,
                DbMapping.Use.INPUT,
                false));
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, because a static
     * initializer cannot throw checked exceptions.
     */
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
