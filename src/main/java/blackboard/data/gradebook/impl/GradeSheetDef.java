/*
 * Single attribute key for a grade sheet's course id.
 */
package blackboard.data.gradebook.impl;

import blackboard.data.BbObjectDef;

public interface GradeSheetDef extends BbObjectDef
{
   public static final String COURSE_ID = "CourseId";
}
