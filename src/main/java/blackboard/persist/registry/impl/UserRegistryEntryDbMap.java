/*
 * Maps UserRegistryEntry properties onto user_registry columns in a static block that runs once
 * when the class is initialized. The resulting MAP is what the user registry loader and persister
 * query through. The property names registered here, Id, Key, Value and UserId, are the ones those
 * classes filter on.
 */
package blackboard.persist.registry.impl;

import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class UserRegistryEntryDbMap
{
    /**
     * Shared by every user registry query; assigned once by the static block below.
     */
    public static DbBbObjectMap MAP;

    static Class userRegistryEntryClass;

    static
    {
        MAP = null;

        // Resolves the entry class by name on first use and stores it in userRegistryEntryClass,
        // so the lookup by name is done once.
        MAP =
            new DbBbObjectMap(userRegistryEntryClass == null ?
                (userRegistryEntryClass = classForName("blackboard.data.registry.UserRegistryEntry"))
                : userRegistryEntryClass, "user_registry");

        // Id, output only
        MAP.addMapping(
            new DbIdMapping("Id", UserRegistryEntry.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

        // Date Created
        MAP.addMapping(
            new DbCalendarMapping("CreatedDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

        // Date Modified
        MAP.addMapping(
            new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

        // Key, input only
        MAP.addMapping(
            new DbStringMapping("Key", "registry_key", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Value, input only
        MAP.addMapping(
            new DbStringMapping("Value", "registry_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // User ID
        MAP.addMapping(
            new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", "users_sos_id_pk2", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        // Row Status
        MAP.addMapping(
            new DbIntegerMapping("RowStatus", "row_status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }

    /**
     *  Helper function to get a class object for a class name.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // This error is unchecked, so the static initializer can let it propagate, and
            // initialization of this map then fails.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
