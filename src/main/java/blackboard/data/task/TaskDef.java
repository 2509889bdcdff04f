/*
 * Names the attribute keys a Task stores. Each string equals the literal key used in Task's
 * constructor and accessors, so the two must change together.
 */
package blackboard.data.task;

import blackboard.data.BbObjectDef;

public abstract interface TaskDef extends BbObjectDef
{
  public static final String COURSE_ID = "CourseId";
  public static final String PRIORITY = "Priority";
  public static final String TYPE = "Type";
  public static final String TITLE = "Title";
  public static final String DUE_DATE = "DueDate";
  public static final String DESCRIPTION = "Description";
  public static final String CREATOR_USER_ID = "CreatorUserId";
}
