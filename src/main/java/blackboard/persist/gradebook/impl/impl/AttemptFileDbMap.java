/*
 * Builds the static mapping definitions that read and write AttemptFile rows. MAP covers the files
 * table columns. ATTEMPT_FILES_MAP covers the attempt_files join table that links a file to its
 * attempt. FILE_TYPE_MAPPING converts between FileType constants and the codes in the file_type
 * column. All three are built once in the static initializer when the class loads. The same
 * FILE_TYPE_MAPPING instance is registered in the join map and is also used directly to bind and
 * read file_type values.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.AttemptFile;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbLongMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * The DB mapping definition for the AttemptFile object, covering the
 * files table, the attempt_files join table and the file type column.
 *
 * @see       AttemptFile
 */
public class AttemptFileDbMap extends DbBbObjectMap
{
  /**
   * Column mappings for the files table; its Id is the files.pk1 key.
   */
  public static DbBbObjectMap MAP = null;
  public static DbBbObjectMap ATTEMPT_FILES_MAP = null;
  /**
   * Shared with ATTEMPT_FILES_MAP, so a change to its bindings affects both uses.
   */
  public static DbBbEnumMapping FILE_TYPE_MAPPING = null;

  /**
   * Create a new AttemptFileMap.
   *
   * @param   objectClass   the object class
   * @param   strTableName  the storage table name
   */
  public AttemptFileDbMap(Class objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  static
  {
    MAP = new AttemptFileDbMap(blackboard.data.gradebook.impl.AttemptFile.class, "files");
    MAP.addMapping(new DbIdMapping("Id", AttemptFile.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
      MAP.addMapping(new DbCalendarMapping("ModifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    MAP.addMapping(new DbIdMapping("ParentId", AttemptFile.DATA_TYPE, "parent_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsRecycled", "recycled", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbLongMapping("FileSize", "file_size", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("Name","file_name",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));
    MAP.addMapping(new DbStringMapping("LinkName","link_name",DbMapping.Use.INPUT,DbMapping.Use.INPUT,false));

    // Each Action constant is bound to the literal text stored in file_action, so EMBED is written
    // as "EMBED".
    DbBbEnumMapping mapping = new DbBbEnumMapping("Action", "file_action", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    mapping.bind(AttemptFile.Action.EMBED, "EMBED");
    mapping.bind(AttemptFile.Action.LINK, "LINK");
    mapping.bind(AttemptFile.Action.PACKAGE, "PACKAGE");
    mapping.setDefault(AttemptFile.Action.DEFAULT);
    MAP.addMapping(mapping);

    // Maps the same AttemptFile class onto attempt_files; its Id maps to files_pk1, so the file's
    // own key doubles as the join row key.
    ATTEMPT_FILES_MAP = new DbBbObjectMap(blackboard.data.gradebook.impl.AttemptFile.class, "attempt_files");

    ATTEMPT_FILES_MAP.addMapping(new DbIdMapping("Id", AttemptFile.DATA_TYPE, "files_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ATTEMPT_FILES_MAP.addMapping(new DbIdMapping("AttemptId", Attempt.DATA_TYPE, "attempt_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    FILE_TYPE_MAPPING = new DbBbEnumMapping("FileType", "file_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // FileType is stored as a single-character code: STUDENT is written as "S" and a stored "N"
    // reads back as INSTRUCTOR_NOTES.
    FILE_TYPE_MAPPING.bind(AttemptFile.FileType.STUDENT, "S");
    FILE_TYPE_MAPPING.bind(AttemptFile.FileType.INSTRUCTOR_COMMENTS, "C");
    FILE_TYPE_MAPPING.bind(AttemptFile.FileType.INSTRUCTOR_NOTES, "N");
    FILE_TYPE_MAPPING.setDefault(AttemptFile.FileType.DEFAULT);
    ATTEMPT_FILES_MAP.addMapping(FILE_TYPE_MAPPING);
  }
}
