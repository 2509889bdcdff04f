/*
 * Describes how LayoutFamily objects map to the layout_family table. The shared MAP is created at
 * class initialization. The static block then registers the id, the tab and header/footer module
 * ids, a boolean flag, and three enum columns stored as one-letter codes.
 * LayoutFamilyDbPersisterImpl hands MAP to its base persister.
 */
package blackboard.portal.persist.impl;

import blackboard.data.navigation.Tab;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping.Use;
import blackboard.portal.data.LayoutFamily;
import blackboard.portal.data.Module;

public class LayoutFamilyDbMap
{
  /**
   * Field initializers run in text order, so layoutFamilyClass is still null here; findClass runs
   * and its result is cached in that field.
   */
  public static DbBbObjectMap MAP = new DbBbObjectMap(LayoutFamilyDbMap.layoutFamilyClass == null ? (LayoutFamilyDbMap.layoutFamilyClass = findClass("blackboard.portal.data.LayoutFamily")) : LayoutFamilyDbMap.layoutFamilyClass, "layout_family");
  /**
   * Must stay without an initializer, since one would run after MAP's and overwrite the cached
   * class.
   */
  static Class layoutFamilyClass;

  static
  {
    MAP.addMapping(new DbIdMapping("Id", LayoutFamily.DATA_TYPE, "pk1", Use.OUTPUT, Use.NONE, true));
    MAP.addMapping(new DbIdMapping("TabId", Tab.DATA_TYPE, "tab_pk1", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("HeaderModuleId", Module.DATA_TYPE, "header_module_pk1", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbIdMapping("FooterModuleId", Module.DATA_TYPE, "footer_module_pk1", Use.INPUT, Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("CustomizableInd", "customizable_ind", Use.INPUT, Use.INPUT, false));
    DbBbEnumMapping lftMap = new DbBbEnumMapping("LayoutFamilyType", "layout_family_type", Use.INPUT, Use.INPUT, false);
    // Codes only need to differ within one mapping, so "A" means USER_1COL here but ALLCOLUMNS in
    // the header and footer width columns below.
    lftMap.bind(LayoutFamily.Type.COURSE, "C");
    lftMap.bind(LayoutFamily.Type.USER, "U");
    lftMap.bind(LayoutFamily.Type.USER_1COL, "A");
    lftMap.setDefault(LayoutFamily.Type.DEFAULT);
    MAP.addMapping(lftMap);
    DbBbEnumMapping lfHeaderWidthMap = new DbBbEnumMapping("HeaderWidth", "header_width", Use.INPUT, Use.INPUT, false);
    lfHeaderWidthMap.bind(LayoutFamily.Header.ALLCOLUMNS, "A");
    lfHeaderWidthMap.bind(LayoutFamily.Header.CONTENTCOLUMNS, "C");
    lfHeaderWidthMap.setDefault(LayoutFamily.Header.DEFAULT);
    MAP.addMapping(lfHeaderWidthMap);
    DbBbEnumMapping lfFooterWidthMap = new DbBbEnumMapping("FooterWidth", "footer_width", Use.INPUT, Use.INPUT, false);
    lfFooterWidthMap.bind(LayoutFamily.Footer.ALLCOLUMNS, "A");
    lfFooterWidthMap.bind(LayoutFamily.Footer.CONTENTCOLUMNS, "C");
    lfFooterWidthMap.setDefault(LayoutFamily.Footer.DEFAULT);
    MAP.addMapping(lfFooterWidthMap);
  }

  /**
   * Rethrows as NoClassDefFoundError, an unchecked Error, because a static field initializer
   * cannot throw a checked exception.
   */
  static Class findClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
