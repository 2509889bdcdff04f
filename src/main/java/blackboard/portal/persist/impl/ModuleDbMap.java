package blackboard.portal.persist.impl;

import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.platform.plugin.PlugIn;
import blackboard.portal.data.Module;

/**
 * Class that contains the BbObjectMap for mapping a persistent module
 * data object to the corresponding table.
 *
 * @see blackboard.portal.data.Module
 * @see blackboard.persist.impl.BbObjectMap
 * @see blackboard.persist.BbObject
 *
 */

public class ModuleDbMap
{
    /**
     * This is built once in the static block below and shared by the module loader, the persister
     * and their queries.
     */
    public static DbBbObjectMap MAP = null;

    static
    {
        MAP = new DbBbObjectMap(Module.class, "module");

        // The property names given here ("Id", "ModuleTypeExtRef", "EnabledInd",
        // "InstallAvailable", "SortPriority") are the strings ModuleDbLoaderImpl passes to
        // addWhere and addOrderBy. Renaming one breaks those queries.
        MAP.addMapping(new DbIdMapping("Id",               // the java property
                                       Module.DATA_TYPE,   // the type requested for the id
                                       "pk1",              // the column for the id field
                                       DbMapping.Use.OUTPUT,  // the method type
                                       DbMapping.Use.NONE,  // the method type
                                       true));             // always use insert

        MAP.addMapping(new DbIdMapping("PlugInId",        // the java property
                                       PlugIn.DATA_TYPE,  // the type requested for the id
                                       "plugins_pk1",     // the column in the table
                                       DbMapping.Use.INPUT,  // the method type
                                       DbMapping.Use.INPUT,  // the method type
                                       false));            // no forced insert


        // Column names must match the hand-written SQL in ModuleDbLoaderImpl, which names title,
        // enabled_ind, install_available, user_addable_ind and sort_priority directly.
        MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ExtRef", "ext_ref", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ModuleTypeExtRef", "module_type_ext_ref", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Description", "description", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        MAP.addMapping(new DbBooleanMapping("EnabledInd", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("UserAddableInd", "user_addable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("DeletableInd", "deletable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("DetachableInd", "detachable_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The property and column names differ here. Queries by property use "DisplayTitleInd",
        // while raw SQL uses hide_title_ind.
        MAP.addMapping(new DbBooleanMapping("DisplayTitleInd", "hide_title_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AdminInd", "admin_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowPersonalization", "allow_personalize", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

        MAP.addMapping(new DbBooleanMapping("InstallAvailable", "install_available", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("SortPriority", "sort_priority", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
}
