/*
 * Maps UploadedFile objects to the "files" table through one shared DbBbObjectMap. MAP is created
 * by its field initializer and then filled by the static block. Static initialization runs in
 * textual order, so MAP exists before the block adds mappings to it. The file action column is
 * stored as short codes through an enum mapping.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.UploadedFile;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Database mapping for uploaded files, stored in the "files" table.
 */
public class UploadedFileDbMap
{
  /**
   * The field initializer runs before the static block and loads the UploadedFile class by name
   * through loadClass on first use.
   */
  public static final DbBbObjectMap MAP = new DbBbObjectMap(UploadedFileDbMap.uploadedFileClassCache == null ? (UploadedFileDbMap.uploadedFileClassCache = loadClass("blackboard.data.content.UploadedFile")) : UploadedFileDbMap.uploadedFileClassCache, "files");

  /**
   * This field has no initializer, so the value stored while initializing MAP above is not
   * overwritten later.
   */
  static Class uploadedFileClassCache;

  static
  {
    MAP.addMapping(new DbIdMapping     ("Id",           UploadedFile.DATA_TYPE, "pk1",           DbMapping.Use.OUTPUT, DbMapping.Use.NONE,  true));
    MAP.addMapping(new DbCalendarMapping("ModifiedDate",                    "dtmodified",   DbMapping.Use.NONE,   DbMapping.Use.NONE,  false));
    MAP.addMapping(new DbIdMapping     ("ParentId",     UploadedFile.DATA_TYPE, "parent_pk1",   DbMapping.Use.INPUT,  DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbStringMapping("FileName",   "file_name",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The file size is stored through a long mapping.
    MAP.addMapping(new DbLongMapping  ("FileSize",   "file_size",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Each bound action is stored as its code: BROKEN_IMAGE as "BRKIMG", EMBED as "EMBED", and so
    // on. Action.DEFAULT is registered as the mapping's default.
    DbBbEnumMapping ACTION_MAPPING = new DbBbEnumMapping("FileAction", "file_action", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    ACTION_MAPPING.bind(UploadedFile.Action.BROKEN_IMAGE, "BRKIMG");
    ACTION_MAPPING.bind(UploadedFile.Action.EMBED,        "EMBED");
    ACTION_MAPPING.bind(UploadedFile.Action.LINK,         "LINK");
    ACTION_MAPPING.bind(UploadedFile.Action.PACKAGE,      "PACKAGE");
    ACTION_MAPPING.setDefault(UploadedFile.Action.DEFAULT);
    MAP.addMapping(ACTION_MAPPING);

    MAP.addMapping(new DbStringMapping("LinkName",   "link_name",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("Recycled",   "recycled",   DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }

  static Class loadClass (String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException err)
    {
      // This is an unchecked Error, so the field initializer that calls this needs no try/catch.
      throw new NoClassDefFoundError(err.getMessage());
    }
  }
}
