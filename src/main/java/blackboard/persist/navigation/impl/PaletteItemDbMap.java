/*
 * Describes how a PaletteItem maps onto the palette_item table. A single DbBbObjectMap holds one
 * mapping per bean property, each naming the property, its column and its type. The loader and the
 * persister share MAP, and the property names here are the ones they pass to where, order-by and
 * delete parameters. The map is filled once, during class initialisation.
 */
package blackboard.persist.navigation.impl;

import blackboard.data.navigation.PaletteItem;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class PaletteItemDbMap
{

    /**
     * This field is declared before MAP, so it is still null when MAP's initialiser runs, and the
     * conditional always calls classForName.
     */
    static Class paletteItemClass;
    public static DbBbObjectMap MAP = new DbBbObjectMap(paletteItemClass != null ? paletteItemClass : (paletteItemClass = classForName("blackboard.data.navigation.PaletteItem")), "palette_item");

    /**
     * Static initialisers run in textual order, so MAP already exists when these addMapping calls
     * run.
     */
    static
    {

        // Id is the only mapping that uses OUTPUT and NONE and passes true as the last flag; every
        // other column uses INPUT for both uses and false.
        MAP.addMapping(new DbIdMapping("Id", PaletteItem.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        MAP.addMapping(new DbBooleanMapping("IsEnabled", "enabled_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Label", "label", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("NavigationItemHandle", "internal_handle", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("PaletteFamily", "palette_family", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping("Url", "url", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        // The type column holds the strings bound below for each enum value, and Type.DEFAULT is
        // registered as the mapping's default.
        DbBbEnumMapping ttMap = new DbBbEnumMapping("Type", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        ttMap.bind(PaletteItem.Type.APPLICATION, "APPLICATION");
        ttMap.bind(PaletteItem.Type.HREF, "HREF");
        ttMap.setDefault(PaletteItem.Type.DEFAULT);
        MAP.addMapping(ttMap);
    }

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, because
     * the static field initialiser that calls this method cannot throw a checked exception.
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
