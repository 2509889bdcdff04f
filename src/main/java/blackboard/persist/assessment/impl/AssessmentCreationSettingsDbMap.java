/*
 * Builds the one table map that ties AssessmentCreationSettings properties to columns of
 * a_creation_setting; the DB loader and persister both read it through MAP. Static initializers
 * run in text order, so QTI_ASSESSMENT_DATA_TYPE is set before the static block that uses it.
 * Classes are resolved by name through loadClass and cached in the two static Class fields.
 */
package blackboard.persist.assessment.impl;

import blackboard.data.assessment.AssessmentCreationSettings;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class AssessmentCreationSettingsDbMap
{
  // cached class lookups
  static Class assessmentClass;
  /**
   * Together with assessmentClass, this is a cache filled on first use by the conditional
   * expressions below; null means the class has not been looked up yet.
   */
  static Class creationSettingsClass;

  /**
   * Public and non-final, this is assigned in the static block, so it stays null only until class
   * initialization completes.
   */
  public static DbBbObjectMap MAP = null;

  /**
   * Data type of the referenced QTI assessment, used by the QtiAssessmentId mapping. It is
   * declared above the static block so that it is already set when that block runs.
   */
  private static final DataType QTI_ASSESSMENT_DATA_TYPE =
      new DataType((assessmentClass == null ? (assessmentClass = loadClass("blackboard.data.qti.asi.assessment.Assessment")) : assessmentClass));

  static
  {
    MAP = new DbBbObjectMap((creationSettingsClass == null ? (creationSettingsClass = loadClass("blackboard.data.assessment.AssessmentCreationSettings")) : creationSettingsClass), "a_creation_setting");

    // Only this mapping passes Use.OUTPUT and Use.NONE and a true final flag; every other mapping
    // passes INPUT, INPUT and false. Its property name "Id" must match the name the loader and
    // persister use in their where clauses and parameters.
    MAP.addMapping(new DbIdMapping("Id", AssessmentCreationSettings.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // This foreign key is typed with the QTI assessment data type rather than the settings' own
    // DATA_TYPE.
    MAP.addMapping(new DbIdMapping("QtiAssessmentId", QTI_ASSESSMENT_DATA_TYPE, "qti_asi_data_pk1", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));

    // settings
    MAP.addMapping(new DbFloatMapping("DefaultPointValue", "dflt_point_value", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // This and the eight boolean mappings after it follow one pattern: a property name, its
    // column, and INPUT for both uses.
    MAP.addMapping(new DbBooleanMapping("IsAnswerAttachmentsEnabled", "ansr_att_enabled", DbMapping.Use.INPUT, DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbBooleanMapping("IsAnswerFeedbackEnabled", "ansr_fdbk_enabled", DbMapping.Use.INPUT, DbMapping.Use.INPUT,
        false));
    MAP.addMapping(new DbBooleanMapping("IsDefaultPointValueEnabled", "dflt_point_value_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsQuestionAttachmentsEnabled", "qstn_att_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsQuestionMetadataEnabled", "qstn_metadata_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAnswerPartialCreditEnabled", "ansr_partial_credit_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAnswerRandomOrderEnabled", "ansr_random_order_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAnswerOrientationEnabled", "ansr_orientation_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("IsAnswerNumberOptionsEnabled", "ansr_number_options_enabled", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
  }

  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can be used in
   * static initializers. A failure there fails initialization of the whole class.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
