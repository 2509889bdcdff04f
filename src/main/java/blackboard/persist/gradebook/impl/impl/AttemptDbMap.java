/*
 * Builds the one shared mapping between Attempt properties and columns of the attempt table when
 * the class loads. The loader and persister in this package both query and write through this
 * mapping. The status enum is bound to its stored codes before it is added with the other
 * mappings.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFloatMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

public class AttemptDbMap
{
  public static DbBbObjectMap MAP = null;
  static {
    MAP = new DbBbObjectMap(Attempt.class, "attempt");
    // Data type for the resultObjectId mapping below, naming the QTI result class by its string
    // name.
    DataType RESULT_OBJECT_DATA_TYPE = new DataType("blackboard.data.qti.results.ResultObject");

    // Attempt status values are stored as numeric codes in the status column
    DbBbEnumMapping STATUS = new DbBbEnumMapping("status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
    // Each status gets its own code, so a stored 7 reads back as COMPLETED and COMPLETED is
    // written as 7. Changing a code changes how rows that already exist are read.
    STATUS.bind(IAttempt.Status.NOT_ATTEMPTED, "1");
    STATUS.bind(IAttempt.Status.ABANDONED, "2");
    STATUS.bind(IAttempt.Status.IN_PROGRESS, "3");
    STATUS.bind(IAttempt.Status.SUSPENDED, "4");
    STATUS.bind(IAttempt.Status.CANCELED, "5");
    STATUS.bind(IAttempt.Status.NEEDS_GRADING, "6");
    STATUS.bind(IAttempt.Status.COMPLETED, "7");
    // DEFAULT is given as the fallback value for the status mapping.
    STATUS.setDefault(IAttempt.Status.DEFAULT);

    // Only this key mapping uses OUTPUT and NONE with a true last flag. Every other mapping here
    // uses INPUT, INPUT and false.
    MAP.addMapping(new DbIdMapping("Id", Attempt.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
    MAP.addMapping(new DbIdMapping("resultObjectId", RESULT_OBJECT_DATA_TYPE, "qti_result_data_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    // gradebook_grade_pk1 is the column that the loader's outcome-definition join matches against
    // the grade row's pk1.
    MAP.addMapping(new DbIdMapping("outcomeId", Outcome.DATA_TYPE, "gradebook_grade_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("grade", "grade", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbFloatMapping("score", "score", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("dateAttempted", "attempt_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("dateCreated", "date_added", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbCalendarMapping("dateModified", "date_modified", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(STATUS);
    MAP.addMapping(new DbStringMapping("LinkRefId", "linkrefid", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("sComments", "student_comments", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("iComments", "instructor_comments", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    MAP.addMapping(new DbStringMapping("iNotes", "instructor_notes", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
  }
}
