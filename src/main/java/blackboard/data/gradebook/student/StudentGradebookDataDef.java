/*
 * Adds attribute key constants for attempt date and class average to the inherited gradebook keys.
 */
package blackboard.data.gradebook.student;

import blackboard.data.gradebook.impl.GradebookDef;

public interface StudentGradebookDataDef extends GradebookDef
{
	
	public static final String ATTEMPT_DATE = "AttemptDate";
	public static final String CLASS_AVERAGE = "ClassAverage";
}
