/*
 * Builds three column-to-property maps for student gradebook rows, all bound to the
 * StudentGradebookData class loaded by name. GRADE_MAP joins mappings borrowed from the outcome
 * definition and attempt maps with its own columns for attempt date, score, grade, attempt key,
 * class average and outcome definition key. TOTAL_MAP and WEIGHTED_TOTAL_MAP each take the same
 * five mappings (title, score, possible, scaleId, isVisible) by name from GRADE_MAP, so GRADE_MAP
 * must be filled first. All three maps are built once, in the static initializer, when the class
 * is initialized.
 */
package blackboard.persist.gradebook.student.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.gradebook.student.StudentGradebookDataDef;
import blackboard.persist.gradebook.impl.impl.AttemptDbMap;
import blackboard.persist.gradebook.impl.impl.OutcomeDefinitionDbMap;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class StudentGradebookDataDbMap implements StudentGradebookDataDef
{
  public static final DbBbObjectMap GRADE_MAP;
  public static final DbBbObjectMap TOTAL_MAP;
  public static final DbBbObjectMap WEIGHTED_TOTAL_MAP;
  /**
   * Holds the loaded data class; it is null until the first map is built, and the later two maps
   * reuse the cached value instead of loading it again.
   */
  static Class studentGradebookDataClass;

  static
  {
    GRADE_MAP = new DbBbObjectMap(
      studentGradebookDataClass == null ? (studentGradebookDataClass = loadClass("blackboard.data.gradebook.student.StudentGradebookData")) : studentGradebookDataClass, "");

    // These mappings are the same objects the outcome definition map uses, looked up by property
    // name, so a name missing there leaves nothing usable here.
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("title"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("date"));

    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("courseId"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("contentId"));

    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("possible"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("weight"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("scaleId"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("isVisible"));

    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("scoreProviderHandle"));
    GRADE_MAP.addMapping(OutcomeDefinitionDbMap.MAP.getMapping("handlerUrl"));

    // Attempt date, score, grade, attempt key, class average and outcome definition key are
    // created here rather than borrowed, each with the same use flags and a false last argument.
    GRADE_MAP.addMapping(new DbCalendarMapping("AttemptDate", "attempt_date", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

    // The total maps below look up "score" by this name, so renaming it here breaks both of them.
    GRADE_MAP.addMapping(new DbFloatMapping("score", "score", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    GRADE_MAP.addMapping(new DbStringMapping("grade", "grade", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    GRADE_MAP.addMapping(AttemptDbMap.MAP.getMapping("status"));

    GRADE_MAP.addMapping(new DbIdMapping("attemptId",Attempt.DATA_TYPE, "attempt_pk1", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    GRADE_MAP .addMapping(AttemptDbMap.MAP.getMapping("resultObjectId"));

    GRADE_MAP.addMapping(new DbFloatMapping("ClassAverage", "class_average", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

    GRADE_MAP.addMapping(new DbIdMapping("outcomeDefinitionId",OutcomeDefinition.DATA_TYPE, "outcome_definition_pk", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

    TOTAL_MAP = new DbBbObjectMap(
      studentGradebookDataClass == null ? (studentGradebookDataClass = loadClass("blackboard.data.gradebook.student.StudentGradebookData")) : studentGradebookDataClass, "");
    // Every name looked up from GRADE_MAP must already have been added above; title, possible,
    // scaleId and isVisible arrive through the outcome definition map.
    TOTAL_MAP.addMapping(GRADE_MAP.getMapping("title"));
    TOTAL_MAP.addMapping(GRADE_MAP.getMapping("score"));

    TOTAL_MAP.addMapping(GRADE_MAP.getMapping("possible"));
    TOTAL_MAP.addMapping(GRADE_MAP.getMapping("scaleId"));
    TOTAL_MAP.addMapping(GRADE_MAP.getMapping("isVisible"));

    // Receives exactly the same five mappings as TOTAL_MAP, so the two maps differ only as
    // separate objects.
    WEIGHTED_TOTAL_MAP = new DbBbObjectMap(
      studentGradebookDataClass == null ? (studentGradebookDataClass = loadClass("blackboard.data.gradebook.student.StudentGradebookData")) : studentGradebookDataClass, "");
    WEIGHTED_TOTAL_MAP.addMapping(GRADE_MAP.getMapping("title"));
    WEIGHTED_TOTAL_MAP.addMapping(GRADE_MAP.getMapping("score"));

    WEIGHTED_TOTAL_MAP.addMapping(GRADE_MAP.getMapping("possible"));
    WEIGHTED_TOTAL_MAP.addMapping(GRADE_MAP.getMapping("scaleId"));
    WEIGHTED_TOTAL_MAP.addMapping(GRADE_MAP.getMapping("isVisible"));
  }

  /**
   * Resolves a class by its fully qualified name and rethrows ClassNotFoundException as
   * NoClassDefFoundError, which is unchecked and so can escape the static initializer; only the
   * message is kept, not the cause.
   */
  static Class loadClass(String className)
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
