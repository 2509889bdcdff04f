/*
 * Declares how a Tab maps onto the tab table. A single DbBbObjectMap holds one mapping per bean
 * property, each naming its column and value type. The map is built once during class
 * initialisation and is shared by TabDbLoaderImpl's queries and TabDbPersisterImpl's persist and
 * delete calls. Those calls refer to properties such as Id, NavigationItemHandle and Position by
 * the names given here, so renaming a property here also changes the name those callers must use.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.Tab;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class TabDbMap
{

    /**
     * This field is declared before MAP, so it is still null when MAP's initialiser runs, and
     * classForName is always called.
     */
    static Class tabClass;
    public static DbBbObjectMap MAP = new DbBbObjectMap(tabClass != null ? tabClass : (tabClass = classForName("blackboard.data.navigation.Tab")), "tab");

    /**
     * Static initialisers run in textual order, so MAP already exists when these addMapping calls
     * run.
     */
    static
    {
        // Id is the only mapping that uses OUTPUT and NONE and passes true as the last flag; every
        // other column uses INPUT for both uses and false.
        MAP.addMapping(new DbIdMapping("Id", Tab.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        MAP.addMapping(new DbBooleanMapping("AllowDelete", "allow_delete", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("AllowDisable", "allow_disable", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsEnabled", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Label", "label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("NavigationItemHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Url", "url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // RestrictToRoles is a plain boolean column; the per-role rows are mapped separately by
        // TabInstitutionRoleDbMap.
        MAP.addMapping(new DbBooleanMapping("RestrictToRoles", "restrict_to_roles", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // Each of the four availability flags (links, search, sponsors, tools) has a matching
        // label column mapped further down.
        MAP.addMapping(new DbBooleanMapping("IsLinksAvailable", "links_avl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsSearchAvailable", "search_avl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsSponsorsAvailable", "sponsors_avl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbBooleanMapping("IsToolsAvailable", "tools_avl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("LinksLabel", "links_label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("SearchLabel", "search_label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("SponsorsLabel", "sponsors_label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("ToolsLabel", "tools_label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // Tab types add MODULES to the APPLICATION and HREF values that palette items use. Each
        // bound string is what the type column holds, and Type.DEFAULT is registered as the
        // mapping's default.
        DbBbEnumMapping ttMap = new DbBbEnumMapping("Type", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        ttMap.bind(Tab.Type.APPLICATION, "APPLICATION");
        ttMap.bind(Tab.Type.HREF, "HREF");
        ttMap.bind(Tab.Type.MODULES, "MODULES");
        ttMap.setDefault(Tab.Type.DEFAULT);
        MAP.addMapping(ttMap);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * static initialiser of MAP needs no throws clause.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
