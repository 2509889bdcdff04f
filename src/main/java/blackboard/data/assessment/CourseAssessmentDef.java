/*
 * Names the attribute keys CourseAssessment uses with its inherited attribute set. Some values,
 * such as "NoBackTrackInd", are spelled differently from their constant names, so code should go
 * through the constants.
 */
package blackboard.data.assessment;

import blackboard.data.BbObjectDef;

public interface CourseAssessmentDef extends BbObjectDef {
	String COURSE_ID = "CourseId";
	String QTI_ASSESSMENT_ID = "QtiAssessmentId";	
	String DELIVERY_TYPE = "DeliveryType";	
	String MULTI_ATTEMPTS_IND = "MultiAttemptsInd";
	String PASSWORD_IND = "PasswordInd";
	String PASSWORD = "Password";
	String TIME_LIMIT = "TimeLimit";
	String EXTERNAL_WINDOW_IND = "ExternalWindowInd";
	String FORCE_COMPLETION_IND = "ForceCompletionInd";
	String NO_BACKTRACK_IND = "NoBackTrackInd";
	String RANDOMIZE_QUESTIONS_IND = "RandomizeQuestionsInd";
	String FEEDBACK = "Feedback";
}
