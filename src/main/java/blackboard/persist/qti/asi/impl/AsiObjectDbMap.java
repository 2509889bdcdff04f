/*
 * Builds, once at class load, two static table descriptions for AsiObject. ASI_OBJECT_MAP binds
 * bean properties to the columns of qti_asi_data. ASI_STRUCTURE_MAP describes x_qti_asi_data,
 * whose ancestor, descendant and distance columns relate pairs of AsiObject ids. Plain fields use
 * the stock id, string, integer, boolean, calendar and float mappings; the Data column goes
 * through AsiDataMapping so it is stored as XML; and six enumerations are translated to numeric
 * string codes by DbBbEnumMapping instances.
 */
package blackboard.persist.qti.asi.impl;

import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AsiObjectDbMap
{
  /**
   * These null initializers run before the static block because static initializers run in textual
   * order. The block's assignments therefore win, but moving these declarations below the block
   * would reset both maps to null.
   */
  public static DbBbObjectMap  ASI_OBJECT_MAP    = null;
  public static DbBbObjectMap  ASI_STRUCTURE_MAP = null;

  /**
   * Filled on first use by loadClass and then reused when the second map is built.
   */
  static Class asiObjectClass;

  static
  {
    ASI_OBJECT_MAP = new DbBbObjectMap((asiObjectClass == null ? (asiObjectClass = loadClass("blackboard.data.qti.asi.AsiObject")) : asiObjectClass), "qti_asi_data");
    // Id is the only mapping in this map flagged as primary key and the only one using OUTPUT on
    // insert. Every other column here is INPUT for both insert and update.
    ASI_OBJECT_MAP.addMapping(new DbIdMapping("Id", AsiObject.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // ContainerId refers to another AsiObject through parent_pk1, typed with the same DATA_TYPE as
    // Id.
    ASI_OBJECT_MAP.addMapping(new DbIdMapping("ContainerId", AsiObject.DATA_TYPE, "parent_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbStringMapping("PlirId", "plirid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbIntegerMapping("Position", "position", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // Routes the Data property through AsiDataMapping, so the whole object is written to and read
    // from this column as XML.
    ASI_OBJECT_MAP.addMapping(new AsiDataMapping("Data", "data", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // CourseId is typed with Course.DATA_TYPE; the other id columns use AsiObject.DATA_TYPE.
    ASI_OBJECT_MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbIdMapping("ObjectBankPk", AsiObject.DATA_TYPE, "objectbank_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Each enum mapping pairs a constant with a string code, and each enumeration starts its codes
    // at "1" again. The same digit therefore means different things in different columns: "2" is
    // SECTION in bbmd_asi_type but QUIZ in bbmd_assessmenttype.
    DbBbEnumMapping BBMD_ASI_TYPE  = new DbBbEnumMapping("bbmd_asi_type",  "bbmd_asi_type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_ASI_TYPE.bind(AsiMetadata.BbmdAsiType.ASSESSMENT, "1");
    BBMD_ASI_TYPE.bind(AsiMetadata.BbmdAsiType.SECTION, "2");
    BBMD_ASI_TYPE.bind(AsiMetadata.BbmdAsiType.ITEM, "3");
    BBMD_ASI_TYPE.setDefault(AsiMetadata.BbmdAsiType.DEFAULT);

    DbBbEnumMapping BBMD_ASSESSMENT_TYPE  = new DbBbEnumMapping("bbmd_assessmenttype",  "bbmd_assessmenttype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_ASSESSMENT_TYPE.bind(AsiMetadata.BbmdAssessmentType.TEST, "1");
    BBMD_ASSESSMENT_TYPE.bind(AsiMetadata.BbmdAssessmentType.QUIZ, "2");
    BBMD_ASSESSMENT_TYPE.bind(AsiMetadata.BbmdAssessmentType.SURVEY, "3");
    BBMD_ASSESSMENT_TYPE.bind(AsiMetadata.BbmdAssessmentType.POOL, "4");
    BBMD_ASSESSMENT_TYPE.setDefault(AsiMetadata.BbmdAssessmentType.DEFAULT);

    DbBbEnumMapping BBMD_SECTION_TYPE  = new DbBbEnumMapping("bbmd_sectiontype",  "bbmd_sectiontype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_SECTION_TYPE.bind(AsiMetadata.BbmdSectionType.MAIN_SECTION, "1");
    BBMD_SECTION_TYPE.bind(AsiMetadata.BbmdSectionType.SUB_SECTION, "2");
    BBMD_SECTION_TYPE.bind(AsiMetadata.BbmdSectionType.RANDOM_BLOCK, "3");
    BBMD_SECTION_TYPE.setDefault(AsiMetadata.BbmdSectionType.DEFAULT);

    // Seventeen question types use codes "1" to "17" in the order bound; ESSAY is stored as "7"
    // and BINARY_CHOICE as "17". A new type needs a code not already bound here, or stored rows
    // would read back as the wrong constant.
    DbBbEnumMapping BBMD_QUESTION_TYPE  = new DbBbEnumMapping("bbmd_questiontype",  "bbmd_questiontype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE, "1");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.TRUE_FALSE, "2");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER, "3");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.ORDERING, "4");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.MATCHING, "5");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK, "6");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.ESSAY, "7");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.NUMERIC, "8");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.CALCULATED, "9");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.FILE_UPLOAD, "10");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.HOTSPOT, "11");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.FIB_PLUS, "12");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.JUMBLED_SENTENCE, "13");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.QUIZ_BOWL, "14");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.LIKERT_SCALE, "15");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.SHORT_ANSWER, "16");
    BBMD_QUESTION_TYPE.bind(AsiMetadata.BbmdQuestionType.BINARY_CHOICE, "17");
    BBMD_QUESTION_TYPE.setDefault(AsiMetadata.BbmdQuestionType.DEFAULT);

    // Number and orientation types come from ItemMetadata rather than AsiMetadata, but they are
    // stored in the same qti_asi_data row as the other enumerations.
    DbBbEnumMapping BBMD_NUMBER_TYPE  = new DbBbEnumMapping("bbmd_numbertype",  "bbmd_numbertype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_NUMBER_TYPE.bind(ItemMetadata.BbmdNumberType.NONE, "1");
    BBMD_NUMBER_TYPE.bind(ItemMetadata.BbmdNumberType.ARABIC, "2");
    BBMD_NUMBER_TYPE.bind(ItemMetadata.BbmdNumberType.ROMAN, "3");
    BBMD_NUMBER_TYPE.bind(ItemMetadata.BbmdNumberType.LETTER_UPPER, "4");
    BBMD_NUMBER_TYPE.bind(ItemMetadata.BbmdNumberType.LETTER_LOWER, "5");
    BBMD_NUMBER_TYPE.setDefault(ItemMetadata.BbmdNumberType.DEFAULT);

    DbBbEnumMapping BBMD_ORIENTATION_TYPE  = new DbBbEnumMapping("bbmd_orientationtype",  "bbmd_orientationtype", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    BBMD_ORIENTATION_TYPE.bind(ItemMetadata.BbmdOrientationType.VERTICAL, "1");
    BBMD_ORIENTATION_TYPE.bind(ItemMetadata.BbmdOrientationType.HORIZONTAL, "2");
    BBMD_ORIENTATION_TYPE.setDefault(ItemMetadata.BbmdOrientationType.DEFAULT);

    // The enum mappings built above become part of the table map only when added here.
    ASI_OBJECT_MAP.addMapping(BBMD_ASI_TYPE);
    ASI_OBJECT_MAP.addMapping(BBMD_ASSESSMENT_TYPE);
    ASI_OBJECT_MAP.addMapping(BBMD_SECTION_TYPE);
    ASI_OBJECT_MAP.addMapping(BBMD_QUESTION_TYPE);
    ASI_OBJECT_MAP.addMapping(BBMD_NUMBER_TYPE);
    ASI_OBJECT_MAP.addMapping(BBMD_ORIENTATION_TYPE);
    // From here on, each property name is identical to its column name, unlike the camel-case
    // names used for the first seven columns.
    ASI_OBJECT_MAP.addMapping(new DbBooleanMapping("bbmd_partialcredit", "bbmd_partialcredit", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbCalendarMapping("bbmd_date_added", "bbmd_date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbCalendarMapping("bbmd_date_modified", "bbmd_date_modified", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbBooleanMapping("bbmd_is_from_cartridge", "bbmd_is_from_cartridge", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbStringMapping("bbmd_keywords", "bbmd_keywords", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbFloatMapping("qmd_absolutescore_max", "qmd_absolutescore_max", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    ASI_OBJECT_MAP.addMapping(new DbFloatMapping("qmd_weighting", "qmd_weighting", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // Uses the same AsiObject class, already cached by the first map, but points at the
    // x_qti_asi_data table.
    ASI_STRUCTURE_MAP = new DbBbObjectMap((asiObjectClass == null ? (asiObjectClass = loadClass("blackboard.data.qti.asi.AsiObject")) : asiObjectClass), "x_qti_asi_data");
    // All three columns use NONE for both insert and update, and none is flagged as primary key,
    // unlike every entry in ASI_OBJECT_MAP.
    ASI_STRUCTURE_MAP.addMapping(new DbIdMapping("AncestorId", AsiObject.DATA_TYPE, "ancestor_pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    ASI_STRUCTURE_MAP.addMapping(new DbIdMapping("DescendantId", AsiObject.DATA_TYPE, "descendant_pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    ASI_STRUCTURE_MAP.addMapping(new DbIntegerMapping("Distance", "distance", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
  }

  /**
   * Has the same body as AsiDataMapping.loadClass. Here it resolves AsiObject, and a missing class
   * surfaces as NoClassDefFoundError during static initialization.
   */
  static Class loadClass(String c) {
    try {
      return Class.forName(c);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
