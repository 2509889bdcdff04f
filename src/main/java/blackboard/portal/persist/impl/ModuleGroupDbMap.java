package blackboard.portal.persist.impl;

import blackboard.data.role.PortalRole;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.ModuleGroup;

/**
 * Class that contains the BbObjectMap for mapping a persistent module group
 * data object to the corresponding table.
 *
 *
 * @see blackboard.portal.data.ModuleGroup
 * @see blackboard.persist.impl.BbObjectMap
 * @see blackboard.persist.BbObject
 *
 */

public class ModuleGroupDbMap {
    /**
     * MAP is initialised at declaration, which runs before the static block below, so it exists
     * when the mappings are added.
     */
    public static DbBbObjectMap MAP = new DbBbObjectMap(ModuleGroup.class, "module_group");

    static {

        MAP.addMapping(new DbIdMapping("Id",                        // the java property
                        ModuleGroup.DATA_TYPE,                      // the type requested for the id
                        "pk1",                                      // the column for the id field
                        DbMapping.Use.OUTPUT,                       // the method type
                        DbMapping.Use.NONE,                         // the method type
                        true));                                     // always use insert

        MAP.addMapping(new DbStringMapping("Title",
                        "title",
                        DbMapping.Use.INPUT,
                        DbMapping.Use.INPUT,
                        false));                                    // do not always insert

        // loadByInstRole and loadByPortalRoleId filter on this column through the "PortalRoleId"
        // property name.
        MAP.addMapping(new DbIdMapping("PortalRoleId",              // the java property
                        PortalRole.DATA_TYPE,                   // the type requested for the id
                "institution_roles_pk1",                        // the column in the table
                        DbMapping.Use.INPUT,                        // the method type
                        DbMapping.Use.INPUT,                        // the method type
                        false));                                    // no forced insert

        DbBbEnumMapping mgtMap = new DbBbEnumMapping("ModuleGroupType",
                "module_group_type",
                DbMapping.Use.INPUT,
                DbMapping.Use.INPUT,
                false);
        // "E" and "R" are the stored codes. Changing either one changes how existing rows are read
        // and written.
        mgtMap.bind(ModuleGroup.Type.EVERYONE,  "E");
        mgtMap.bind(ModuleGroup.Type.INST_ROLE, "R");
        // Only EVERYONE and INST_ROLE have codes. DEFAULT is set as the mapping's default type.
        mgtMap.setDefault(ModuleGroup.Type.DEFAULT);

        // The enum mapping is added only after its bindings and default are set, so the registered
        // mapping is complete.
        MAP.addMapping(mgtMap);
    }
}
