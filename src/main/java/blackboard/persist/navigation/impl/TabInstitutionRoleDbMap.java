/*
 * Maps TabInstitutionRole onto the tab_institution_roles table: the row's own Id plus two Id
 * columns that tie a tab to a portal role. MAP is built once at class initialisation and is used
 * by TabInstitutionRoleDbLoaderImpl's queries.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.Tab;
import blackboard.data.navigation.TabInstitutionRole;
import blackboard.data.role.PortalRole;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class TabInstitutionRoleDbMap
{

    /**
     * This field is declared before MAP, so it is still null when MAP's initialiser runs, and
     * classForName is always called.
     */
    static Class tabInstitutionRoleClass;
    public static DbBbObjectMap MAP = new DbBbObjectMap(tabInstitutionRoleClass != null ? tabInstitutionRoleClass : (tabInstitutionRoleClass = classForName("blackboard.data.navigation.TabInstitutionRole")), "tab_institution_roles");

    static
    {
        MAP.addMapping(new DbIdMapping("Id", TabInstitutionRole.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        // TabId and PortalRoleId are given the data types of the rows they reference, Tab and
        // PortalRole, rather than TabInstitutionRole's.
        MAP.addMapping(new DbIdMapping("TabId", Tab.DATA_TYPE, "tab_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIdMapping("PortalRoleId", PortalRole.DATA_TYPE, "institution_roles_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError for use
     * in the static initialiser.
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
