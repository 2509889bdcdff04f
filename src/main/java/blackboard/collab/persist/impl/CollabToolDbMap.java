/*
 * Declares, once at class initialization, the mapping between CollabTool and table collab_tool:
 * the Id goes to pk1, plus the Title, IconUrl and WebappContextPath string columns. The tool
 * loader and the tool persister both use this static MAP, and the container join query takes its
 * select list from it.
 */
package blackboard.collab.persist.impl;

import blackboard.collab.data.CollabTool;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class CollabToolDbMap {
    public static DbBbObjectMap MAP;

    static {
    	MAP = null;
    	MAP = new DbBbObjectMap(CollabTool.class, "collab_tool");
        MAP.addMapping(new DbIdMapping("Id", CollabTool.DATA_TYPE, "pk1", 
        					blackboard.persist.impl.mapping.DbMapping.Use.OUTPUT, 
        					blackboard.persist.impl.mapping.DbMapping.Use.NONE, 
        					true));
        MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("IconUrl", "icon_url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("WebappContextPath", "webapp_context_path", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
}
