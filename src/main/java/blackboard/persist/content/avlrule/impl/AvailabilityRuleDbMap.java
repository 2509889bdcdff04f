/*
 * Builds, once when the class is first initialized, the one shared mapping between
 * AvailabilityRule properties and the columns of the avl_rule table; the database persister passes
 * this same MAP to its save and delete calls, so a property added here is picked up by both.
 */
package blackboard.persist.content.avlrule.impl;

import blackboard.data.content.Content;
import blackboard.data.content.avlrule.AvailabilityRule;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Map for AvailabilityRuleDbPersister.
 *
 */
public class AvailabilityRuleDbMap
{
    public static DbBbObjectMap MAP = null;
    
    static
    {
        MAP = new DbBbObjectMap(loadClass("blackboard.data.content.avlrule.AvailabilityRule"), "avl_rule");
    
        MAP.addMapping(new DbIdMapping("Id", AvailabilityRule.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));        
        MAP.addMapping(new DbStringMapping("Title", "title", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIdMapping("ContentId", Content.DATA_TYPE, "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError because a checked exception cannot
     * escape the static initializer that calls this; an Error can, so a missing class stops class
     * initialization.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
