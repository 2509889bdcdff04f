/*
 * Builds the static DbBbObjectMap that links Sponsorship properties to the sponsorships table.
 * SponsorshipDbLoaderImpl uses it for its queries and SponsorshipDbPersisterImpl uses it for
 * saves. Static members initialize in source order: the class-cache field, then MAP, then the
 * static block that registers the columns and the enum mapping for the sponsorship type.
 */
package blackboard.portal.persist.impl;

import blackboard.data.navigation.Tab;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbClobMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;
import blackboard.portal.data.Sponsorship;

public class SponsorshipDbMap
{
  static Class sponsorshipClass;

  public static DbBbObjectMap MAP = new DbBbObjectMap(sponsorshipClass == null ? (sponsorshipClass = classForName("blackboard.portal.data.Sponsorship")) : sponsorshipClass, "sponsorships");

  static
  {
    MAP.addMapping(new DbIdMapping("Id", Sponsorship.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // TabId and Area are the two properties that SponsorshipDbLoaderImpl filters its lists on.
    MAP.addMapping(new DbIdMapping("TabId", Tab.DATA_TYPE, "tab_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Area", "area_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Href", "href", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ImageSrc", "img", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Text is the only property mapped as a CLOB.
    MAP.addMapping(new DbClobMapping("Text", "out_sourced_text", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("ScreenShot", "screen_shot", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Position is the sort key for loadByTabId and loadByArea, and ImageHeight and ImageWidth are
    // the other integer columns.
    MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("ImageHeight", "img_height", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbIntegerMapping("ImageWidth", "img_width", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    DbBbEnumMapping mgtMap = new DbBbEnumMapping("SponsorshipType", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Two stored codes differ from the enum names: IMAGE is written as "LOCAL" and TEXT as "OUT",
    // while NONE is stored as "NONE". If a code here changes, rows that already hold the old code
    // would no longer match any binding.
    mgtMap.bind(Sponsorship.Type.NONE, "NONE");
    mgtMap.bind(Sponsorship.Type.IMAGE, "LOCAL");
    mgtMap.bind(Sponsorship.Type.TEXT, "OUT");
    // Type.DEFAULT is passed to setDefault and has no code of its own here.
    mgtMap.setDefault(Sponsorship.Type.DEFAULT);
    MAP.addMapping(mgtMap);
  }

  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
