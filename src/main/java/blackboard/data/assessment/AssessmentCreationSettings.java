/*
 * Holds the question-authoring options and default point value for one assessment as named
 * attributes on the inherited _bbAttributes set, using keys from AssessmentCreationSettingsDef.
 * The constructor seeds each of the eleven keys that interface declares. Each getter reads its key
 * through a safe accessor, and each setter writes the same key, so all state lives in that shared
 * attribute set rather than in fields. DATA_TYPE and the static loadClass helper bind the class to
 * its DataType, and toString lists every attribute.
 */
package blackboard.data.assessment;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class AssessmentCreationSettings extends BbObject {
	/**
	 * Static initializers run in textual order, so when this runs assessmentCreationSettingsClass
	 * still holds its default null; the conditional then calls loadClass and caches the result in
	 * that field. The field below must therefore stay without an initializer, because writing "=
	 * null" there would wipe the cached class right after DATA_TYPE is built.
	 */
	public static final DataType DATA_TYPE = new DataType((AssessmentCreationSettings.assessmentCreationSettingsClass != null ? AssessmentCreationSettings.assessmentCreationSettingsClass : (AssessmentCreationSettings.assessmentCreationSettingsClass = loadClass("blackboard.data.assessment.AssessmentCreationSettings"))));

	/**
	 * Cache for the Class object, filled by the DATA_TYPE initializer above.
	 */
	static Class assessmentCreationSettingsClass;

	/**
	 * Gives every getter a stored value from the start. The QTI assessment id is Id.UNSET_ID and
	 * the default is 10.0 points with the default-point option on. Question metadata, partial
	 * credit, orientation, number options and random order are on, while answer attachments,
	 * answer feedback and question attachments are off.
	 */
	public AssessmentCreationSettings() {
		_bbAttributes.setId(AssessmentCreationSettingsDef.QTI_ASSESSMENT_ID, Id.UNSET_ID);
		_bbAttributes.setFloat(AssessmentCreationSettingsDef.DEFAULT_POINT_VALUE, 10.0F);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ATTACHMENTS_ENABLED, false);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_FEEDBACK_ENABLED, false);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_DEFAULT_POINT_VALUE_ENABLED, true);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_QUESTION_ATTACHMENTS_ENABLED, false);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_QUESTION_METADATA_ENABLED, true);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_PARTIAL_CREDIT_ENABLED, true);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ORIENTATION_ENABLED, true);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_NUMBER_OPTIONS_ENABLED, true);
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_RANDOM_ORDER_ENABLED, true);
	}

	public DataType getDataType() {
		return DATA_TYPE;
	}

	/**
	 * A fresh object returns Id.UNSET_ID here until setQtiAssessmentId stores a real id.
	 */
	public Id getQtiAssessmentId() {
		return _bbAttributes.getSafeId(AssessmentCreationSettingsDef.QTI_ASSESSMENT_ID);
	}

	public void setQtiAssessmentId(Id iQtiAsmtId) {
		_bbAttributes.setId(AssessmentCreationSettingsDef.QTI_ASSESSMENT_ID, iQtiAsmtId);
	}

	public float getDefaultPointValue() {
		return _bbAttributes.getSafeFloat(AssessmentCreationSettingsDef.DEFAULT_POINT_VALUE);
	}

	/**
	 * Stores the value as given with no range check, so 0 or a negative value is accepted. It is
	 * independent of the IS_DEFAULT_POINT_VALUE_ENABLED flag, and setting one never changes the
	 * other.
	 */
	public void setDefaultPointValue(float fDefaultPnts) {
		_bbAttributes.setFloat(AssessmentCreationSettingsDef.DEFAULT_POINT_VALUE, fDefaultPnts);
	}

	public boolean getIsAnswerAttachmentsEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ATTACHMENTS_ENABLED);
	}

	public void setIsAnswerAttachmentsEnabled(boolean bIsAnsrAtt) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ATTACHMENTS_ENABLED, bIsAnsrAtt);
	}

	public boolean getIsAnswerFeedbackEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_FEEDBACK_ENABLED);
	}

	public void setIsAnswerFeedbackEnabled(boolean bIsAnsrFdbk) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_FEEDBACK_ENABLED, bIsAnsrFdbk);
	}

	public boolean getIsDefaultPointValueEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_DEFAULT_POINT_VALUE_ENABLED);
	}

	public void setIsDefaultPointValueEnabled(boolean bDfltPnts) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_DEFAULT_POINT_VALUE_ENABLED, bDfltPnts);
	}

	public boolean getIsQuestionAttachmentsEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_QUESTION_ATTACHMENTS_ENABLED);
	}

	public void setIsQuestionAttachmentsEnabled(boolean bIsQstnAtt) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_QUESTION_ATTACHMENTS_ENABLED, bIsQstnAtt);
	}

	public boolean getIsQuestionMetadataEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_QUESTION_METADATA_ENABLED);
	}

	public void setIsQuestionMetadataEnabled(boolean bIsQstnMdata) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_QUESTION_METADATA_ENABLED, bIsQstnMdata);
	}

	public boolean getIsAnswerPartialCreditEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_PARTIAL_CREDIT_ENABLED);
	}

	public void setIsAnswerPartialCreditEnabled(boolean bIsPartialCredit) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_PARTIAL_CREDIT_ENABLED, bIsPartialCredit);
	}

	public boolean getIsAnswerOrientationEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ORIENTATION_ENABLED);
	}

	public void setIsAnswerOrientationEnabled(boolean bIsOrientationChange) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_ORIENTATION_ENABLED, bIsOrientationChange);
	}

	public boolean getIsAnswerNumberOptionsEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_NUMBER_OPTIONS_ENABLED);
	}

	public void setIsAnswerNumberOptionsEnabled(boolean bIsNumberOptions) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_NUMBER_OPTIONS_ENABLED, bIsNumberOptions);
	}

	public boolean getIsAnswerRandomOrderEnabled() {
		return _bbAttributes.getSafeBoolean(AssessmentCreationSettingsDef.IS_ANSWER_RANDOM_ORDER_ENABLED);
	}

	public void setIsAnswerRandomOrderEnabled(boolean bIsRandomOrder) {
		_bbAttributes.setBoolean(AssessmentCreationSettingsDef.IS_ANSWER_RANDOM_ORDER_ENABLED, bIsRandomOrder);
	}

	/**
	 * Appends one newline-prefixed line per attribute after the header, in an order that differs
	 * from the getters below. A fresh object gives "AssessmentCreationSettings: ", then "
	 * DATA_TYPE: ...", " QtiAssessmentId: ...", " DefaultPointValue: 10.0" and so on. A newly
	 * added attribute needs its own append here to show up.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer("AssessmentCreationSettings: ");
		str.append(new StringBuffer().append("\n DATA_TYPE: ").append(getDataType()).toString());
		str.append(new StringBuffer().append("\n QtiAssessmentId: ").append(getQtiAssessmentId()).toString());
		str.append(new StringBuffer().append("\n DefaultPointValue: ").append(getDefaultPointValue()).toString());
		str.append(new StringBuffer().append("\n IsAnswerAttachmentsEnabled: ").append(getIsAnswerAttachmentsEnabled()).toString());
		str.append(new StringBuffer().append("\n IsAnswerFeedbackEnabled: ").append(getIsAnswerFeedbackEnabled()).toString());
		str.append(new StringBuffer().append("\n IsDefaultPointValueEnabled: ").append(getIsDefaultPointValueEnabled()).toString());
		str.append(new StringBuffer().append("\n IsQuestionAttachmentsEnabled: ").append(getIsQuestionAttachmentsEnabled()).toString());
		str.append(new StringBuffer().append("\n IsQuestionMetadataEnabled: ").append(getIsQuestionMetadataEnabled()).toString());
		str.append(new StringBuffer().append("\n IsAnswerRandomOrderEnabled: ").append(getIsAnswerRandomOrderEnabled()).toString());
		str.append(new StringBuffer().append("\n IsAnswerNumberOptionsEnabled: ").append(getIsAnswerNumberOptionsEnabled()).toString());
		str.append(new StringBuffer().append("\n IsAnswerPartialCreditEnabled: ").append(getIsAnswerPartialCreditEnabled()).toString());
		str.append(new StringBuffer().append("\n IsAnswerOrientationEnabled: ").append(getIsAnswerOrientationEnabled()).toString());
		return str.toString();	
	}

	/**
	 * Lets the static initializers call Class.forName without a try block by turning the checked
	 * ClassNotFoundException into the unchecked NoClassDefFoundError, which carries only the
	 * exception's message. Thrown during static initialization, that error makes class
	 * initialization fail if the name is wrong.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
