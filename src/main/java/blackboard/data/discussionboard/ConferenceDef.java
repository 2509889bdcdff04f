/*
 * Names the attribute keys of a conference as string constants; each of these strings except
 * "Forums" is the exact key Conference uses in its _bbAttributes map.
 */
package blackboard.data.discussionboard;

import blackboard.data.BbObjectDef;

public interface ConferenceDef extends BbObjectDef
{
	public static final String COURSE_ID = "CourseId";
	public static final String FORUMS = "Forums";
	public static final String GROUP_ID = "GroupId";
	public static final String AREA = "Area";
	public static final String DESCRIPTION = "Description";
	public static final String ICON = "Icon";
	public static final String IS_AVAILABLE = "IsAvailable";
	public static final String POSITION = "Position";
	public static final String ROW_STATUS = "RowStatus";
	public static final String TITLE = "Title";

}
