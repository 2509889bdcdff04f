/*
 * Holds the static column mappings used to read and write ContentFile objects. MAP ties
 * ContentFile properties to the files table, including two enum columns stored as text codes.
 * COURSE_CONTENTS_FILES_MAP covers the join rows that link a file key to a content item key. Every
 * mapping is built once in the static initializer when the class loads.
 */
package blackboard.persist.content.impl;

import blackboard.data.content.Content;
import blackboard.data.content.ContentFile;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * <p>A DbMap for persisting {@link blackboard.data.content.ContentFile} objects to the database.</p>
 *
 */
public class ContentFileDbMap extends DbBbObjectMap
{
  /**
   * <p>A DbMap for persisting {@link blackboard.data.content.ContentFile} objects to the database.</p>
   * @param objectClass The objectClass used by this map.
   * @param strTableName The table name used by this map.
   */
  public ContentFileDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }
  
  /**
   * A DbMap for persisting blackboard.data.content.ContentFile objects to the database.
   */
  public static DbBbObjectMap MAP = null;
  
  /**
   * This is used to handle the join of ContentFile objects to Content objects
   */
  public static DbBbObjectMap COURSE_CONTENTS_FILES_MAP = null;
  
  /**
   * Stores ContentFile.Action in file_action as the short text codes bound below.
   */
  public static DbBbEnumMapping ACTION_MAPPING = null;
  
  public static DbBbEnumMapping STORAGE_TYPE_MAPPING = null;
    
  static {

    MAP = new ContentFileDbMap(ContentFile.class, "files");
    // Maps the key to pk1. It is the only mapping whose first use is OUTPUT and the only one whose
    // last argument is true; the data columns below use INPUT for both uses.
    MAP.addMapping(new DbIdMapping("Id", ContentFile.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // Both uses are NONE, so ModifiedDate is never passed as a parameter through this map.
    MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbBooleanMapping("IsRecycled", "recycled", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbLongMapping("Size", "file_size", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Name", "file_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("LinkName", "link_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    
    ACTION_MAPPING = 
      new DbBbEnumMapping("Action", "file_action", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    ACTION_MAPPING.bind(ContentFile.Action.BROKEN_IMAGE, "BRKIMG");
    ACTION_MAPPING.bind(ContentFile.Action.EMBED, "EMBED");
    ACTION_MAPPING.bind(ContentFile.Action.LINK, "LINK");
    ACTION_MAPPING.bind(ContentFile.Action.PACKAGE, "PACKAGE");
    // setDefault gives ACTION_MAPPING its fallback Action value on top of the four bound codes.
    ACTION_MAPPING.setDefault(ContentFile.Action.DEFAULT);
    MAP.addMapping(ACTION_MAPPING);

    STORAGE_TYPE_MAPPING = 
      new DbBbEnumMapping("StorageType", "storage_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    STORAGE_TYPE_MAPPING.bind(ContentFile.StorageType.LOCAL, "LOCAL");
    STORAGE_TYPE_MAPPING.bind(ContentFile.StorageType.CS, "CS");
    // StorageType has two bound codes, LOCAL and CS, and also a default.
    STORAGE_TYPE_MAPPING.setDefault(ContentFile.StorageType.DEFAULT);
    MAP.addMapping(STORAGE_TYPE_MAPPING);
    
    // A plain DbBbObjectMap on the join table. The persister uses it to delete a file's join rows.
    COURSE_CONTENTS_FILES_MAP = new DbBbObjectMap(ContentFile.class, "course_contents_files");
    // Here Id maps to files_pk1, not to the join row's own key, so an operation keyed on Id
    // targets every join row of that file.
    COURSE_CONTENTS_FILES_MAP.addMapping(new DbIdMapping("Id", ContentFile.DATA_TYPE, "files_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    COURSE_CONTENTS_FILES_MAP.addMapping(new DbIdMapping("ContentId", Content.DATA_TYPE, "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

  }
}
