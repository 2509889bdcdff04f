/*
 * Attribute keys that AdminCourse adds on top of CourseDef and AdminObjectDef. X_ORGANIZATION_ID
 * holds the string "CourseId", so organization ids live under the same key as course ids.
 */
package blackboard.admin.data.course;

import blackboard.admin.data.AdminObjectDef;
import blackboard.data.course.CourseDef;

public interface AdminCourseDef
    extends AdminObjectDef, CourseDef
{
  /**
   * Additional columns for the parent table for Organizations and CourseSites
   */
  public static final String X_ORGANIZATION_ID = "CourseId";
  public static final String ROW_STATUS = "RowStatus";
  public static final String REPLACEMENT_BATCH_UID = "ReplacementBatchUid";
  public static final String TEMPLATE_BATCH_UID = "TemplateBatchUid";
  public static final String CLASSIFICATION_BATCH_UID = "ClassificationBatchUid";
}
