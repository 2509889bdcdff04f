/*
 * Describes how GradeBookSettings fields map to columns of the gradebook_settings table. The map
 * is built once in a static initializer and shared through MAP by the settings loader and the
 * settings persister. It covers the row id, the course id, four boolean name-display flags and the
 * weight type, which is stored as a one-letter code.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.course.Course;
import blackboard.data.gradebook.impl.GradeBookSettings;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class GradeBookSettingsDbMap
{
  public static DbBbObjectMap MAP = null;
  
  static
  {
    // The weight type is stored as "C" for category and "I" for item. CategoryItemWeightsLoader's
    // SQL filters on the "C" code directly, so changing these codes breaks that query.
    DbBbEnumMapping WEIGHT_TYPE =
      new DbBbEnumMapping("WeightedBy", "weighted_by_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    WEIGHT_TYPE.bind(GradeBookSettings.WeightType.CATEGORY, "C");
    WEIGHT_TYPE.bind(GradeBookSettings.WeightType.ITEM, "I");
    WEIGHT_TYPE.setDefault(GradeBookSettings.WeightType.DEFAULT);

    MAP = new DbBbObjectMap(GradeBookSettings.class, "gradebook_settings");
    // Only the pk1 mapping is built with the final argument true. Every other mapping passes
    // false.
    MAP.addMapping(new DbIdMapping("Id", GradeBookSettings.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    MAP.addMapping(new DbBooleanMapping("LastFirstInd", "lf_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("FirstLastInd", "fl_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("UserIdInd", "uid_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbBooleanMapping("StudentIdInd", "sid_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // The enum mapping is built and bound first, then added last among the mappings.
    MAP.addMapping(WEIGHT_TYPE);
  }
}
