/*
 * Declares, once at class initialization, how CollabToolContainerType maps to table
 * collab_tool_ctr_type: the Id goes to pk1 and Name goes to name. The container type loader builds
 * its queries from this shared static MAP.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabToolContainerType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CollabToolContainerTypeDbMap {
    public static DbBbObjectMap MAP;

    static {
    	MAP = null;
    	MAP = new DbBbObjectMap(CollabToolContainerType.class, "collab_tool_ctr_type");
        MAP.addMapping(new DbIdMapping("Id", CollabToolContainerType.DATA_TYPE, "pk1", blackboard.persist.impl.mapping.DbMapping.Use.OUTPUT, 
        				blackboard.persist.impl.mapping.DbMapping.Use.NONE, true));
        MAP.addMapping(new DbStringMapping("Name", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
}
