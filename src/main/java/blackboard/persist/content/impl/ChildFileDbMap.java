package blackboard.persist.content.impl;

import blackboard.data.content.ChildFile;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * Static mapping between ChildFile and the "files" table. MAP and ACTION_MAPPING are null until
 * the static initializer below fills them. That happens once, when the class is initialized.
 */
public class ChildFileDbMap extends DbBbObjectMap
{
  /**
   * This variable is the main ChildFileDbMap object
   */
  public static DbBbObjectMap MAP = null;
 /**
   * This variable contains the enum mapping for the Action
   * field
   */
  public static DbBbEnumMapping ACTION_MAPPING = null;
   static Class childFileClass;
  /**
   * Constructor of the ChildFileDbMap.
   *
   * @param objectClass Class of the BbObject being mapped
   * @param strTableName String name of the table to which to map.
   */
  public ChildFileDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Populate the Map object with all the DbMapping objects. This
   * enables the database persistence layer code to efficiently map
   * BbObjects to the database.
   */
  static {
   // The class is looked up by name and cached in childFileClass. If the class is missing, the
   // failure surfaces as NoClassDefFoundError during class initialization.
   MAP = new ChildFileDbMap(childFileClass == null ? (childFileClass = classForName("blackboard.data.content.ChildFile")) : childFileClass, "files");
   MAP.addMapping(new DbIdMapping("Id", ChildFile.DATA_TYPE, "pk1",
                                  DbMapping.Use.OUTPUT, DbMapping.Use.NONE,
                                  true));
   MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified",
                                        DbMapping.Use.NONE, DbMapping.Use.NONE,
                                        false));
   MAP.addMapping(new DbIdMapping("ParentId", ChildFile.DATA_TYPE,
                                  "parent_pk1", DbMapping.Use.INPUT,
                                  DbMapping.Use.INPUT, false));
   MAP.addMapping(new DbBooleanMapping("IsRecycled", "recycled",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                       false));
   MAP.addMapping(new DbLongMapping("Size", "file_size", DbMapping.Use.INPUT,
                                    DbMapping.Use.INPUT, false));
   MAP.addMapping(new DbStringMapping("Name", "file_name", DbMapping.Use.INPUT,
                                      DbMapping.Use.INPUT, false));
   MAP.addMapping(new DbStringMapping("LinkName", "link_name",
                                      DbMapping.Use.INPUT, DbMapping.Use.INPUT,
                                      false));
   ACTION_MAPPING = new DbBbEnumMapping("Action", "file_action",
                                       DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
   // Only BROKEN_IMAGE gets an explicit stored code. The default set next is
   // ChildFile.Action.DEFAULT.
   ACTION_MAPPING.bind(ChildFile.Action.BROKEN_IMAGE, "BRKIMG");
   ACTION_MAPPING.setDefault(ChildFile.Action.DEFAULT);
   // ACTION_MAPPING is also exposed on its own so other code can use the same Action-to-code
   // binding.
   MAP.addMapping(ACTION_MAPPING);

  }
  static Class classForName(String className)
              {
                  try
                  {
                      return Class.forName(className);
                  }
                  catch(ClassNotFoundException e)
                  {
                      // Converted to an Error because the static initializer that calls this
                      // cannot throw checked exceptions.
                      throw new NoClassDefFoundError(e.getMessage());
                  }
              }

}
