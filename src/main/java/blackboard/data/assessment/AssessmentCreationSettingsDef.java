/*
 * Names the attribute keys under which AssessmentCreationSettings stores its values in the
 * inherited attribute set; as interface fields they are implicitly public static final.
 */
package blackboard.data.assessment;

import blackboard.data.BbObjectDef;

public interface AssessmentCreationSettingsDef extends BbObjectDef {
	/**
	 * Each string is the exact key shared by the constructor, getters and setters, which all go
	 * through these constants.
	 */
	String DEFAULT_POINT_VALUE = "DefaultPointValue";
	String IS_ANSWER_ATTACHMENTS_ENABLED = "IsAnswerAttachmentsEnabled";
	String IS_ANSWER_FEEDBACK_ENABLED = "IsAnswerFeedbackEnabled";
	String IS_ANSWER_NUMBER_OPTIONS_ENABLED = "IsAnswerNumberOptionsEnabled";
	String IS_ANSWER_ORIENTATION_ENABLED = "IsAnswerOrientationEnabled";
	String IS_ANSWER_PARTIAL_CREDIT_ENABLED = "IsAnswerPartialCreditEnabled";
	String IS_ANSWER_RANDOM_ORDER_ENABLED = "IsAnswerRandomOrderEnabled";
	String IS_DEFAULT_POINT_VALUE_ENABLED = "IsDefaultPointValueEnabled";
	String IS_QUESTION_ATTACHMENTS_ENABLED = "IsQuestionAttachmentsEnabled";
	String IS_QUESTION_METADATA_ENABLED = "IsQuestionMetadataEnabled";
	String QTI_ASSESSMENT_ID = "QtiAssessmentId";
}
