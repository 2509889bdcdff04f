/*
 * Builds, once at class load, the static map that ties Outcome objects to rows of the
 * gradebook_grade table. The static block creates the map and fills an enum mapping for the
 * aggregation model. It then registers three id mappings and that enum mapping, so callers read a
 * finished MAP. If the Outcome class cannot be loaded, loadClass throws an Error and class
 * initialization fails.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

/**
 * A db map for Outcome.
 * 
 * @see blackboard.data.gradebook.impl.Outcome
 */
public class OutcomeDbMap
{
  /**
   * The actual db map for this class.
   */
  public static DbBbObjectMap MAP = null;

  static Class outcomeClass;
  static
  {
    // outcomeClass is always null when this block first runs, so loadClass is called once here and
    // its result is cached in the field.
    MAP = new DbBbObjectMap(outcomeClass == null ? (outcomeClass = loadClass("blackboard.data.gradebook.impl.Outcome")) : outcomeClass, "gradebook_grade");
    // Each AggregationModel constant is stored as a numeric string code; for example, BEST is
    // written as "2". DEFAULT gets no code of its own and is only registered through setDefault.
    DbBbEnumMapping AGGREGATION_MODEL = new DbBbEnumMapping("aggregationModel", "aggregation_model", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.LAST, "1");
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.BEST, "2");
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.WORST, "3");
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.AVERAGE, "4");
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.SUM, "5");
    AGGREGATION_MODEL.bind(blackboard.data.gradebook.impl.Outcome.AggregationModel.OVERRIDDEN, "6");
    AGGREGATION_MODEL.setDefault(blackboard.data.gradebook.impl.Outcome.AggregationModel.DEFAULT);

    // outcome id
    MAP.addMapping(new DbIdMapping("Id", blackboard.data.gradebook.impl.Outcome.DATA_TYPE, 
        "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    // course membership id
    MAP.addMapping(new DbIdMapping("courseMembershipId", 
        blackboard.data.course.CourseMembership.DATA_TYPE, "course_users_pk1", 
        DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // outcome definition id
    MAP.addMapping(new DbIdMapping("outcomeDefinitionId", OutcomeDefinition.DATA_TYPE, 
        "gradebook_main_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(AGGREGATION_MODEL);
  }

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
