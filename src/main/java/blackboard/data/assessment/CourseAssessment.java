/*
 * Stores how one QTI assessment is set up in a course: course and assessment ids, delivery mode,
 * attempt, password, window, completion, backtracking and randomizing flags, a time limit and a
 * feedback level. It keeps no fields of its own, because the constructor fills the inherited
 * _bbAttributes set under CourseAssessmentDef keys and each accessor reads or writes one key. The
 * two nested BbEnum types supply the values for the enum attributes. All three classes resolve
 * their Class objects lazily through the shared loadClass helper and the static caches declared
 * here.
 */
package blackboard.data.assessment;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class CourseAssessment extends BbObject {
	/**
	 * Same lazy pattern as the settings class: courseAssessmentClass is still null when this
	 * initializer runs, so loadClass fills it.
	 */
	public static final DataType DATA_TYPE = new DataType((CourseAssessment.courseAssessmentClass != null ? CourseAssessment.courseAssessmentClass : (CourseAssessment.courseAssessmentClass = loadClass("blackboard.data.assessment.CourseAssessment"))));

	static Class courseAssessmentClass;
    /**
     * Caches for the nested enum classes, filled on the first call to their getValues or
     * fromExternalString; both methods of each enum share one cache.
     */
    static Class feedbackClass;
    static Class deliveryTypeClass;

    /**
     * Stores a value under each of the twelve keys so a fresh object is complete. Both ids are
     * unset, DeliveryType.DEFAULT and Feedback.DEFAULT are set, all six indicator flags are false,
     * and the password and time limit are null.
     */
    public CourseAssessment() {
		_bbAttributes.setId(CourseAssessmentDef.COURSE_ID, Id.UNSET_ID);
		_bbAttributes.setId(CourseAssessmentDef.QTI_ASSESSMENT_ID, Id.UNSET_ID);
		_bbAttributes.setBbEnum(CourseAssessmentDef.DELIVERY_TYPE, DeliveryType.DEFAULT);
		_bbAttributes.setBoolean(CourseAssessmentDef.MULTI_ATTEMPTS_IND, false);
		_bbAttributes.setBoolean(CourseAssessmentDef.PASSWORD_IND, false);
		_bbAttributes.setString(CourseAssessmentDef.PASSWORD, null);
		_bbAttributes.setBoolean(CourseAssessmentDef.EXTERNAL_WINDOW_IND, false);
		_bbAttributes.setBoolean(CourseAssessmentDef.FORCE_COMPLETION_IND, false);
		_bbAttributes.setBoolean(CourseAssessmentDef.NO_BACKTRACK_IND, false);
		_bbAttributes.setBoolean(CourseAssessmentDef.RANDOMIZE_QUESTIONS_IND, false);
		_bbAttributes.setInteger(CourseAssessmentDef.TIME_LIMIT, null);
		_bbAttributes.setBbEnum(CourseAssessmentDef.FEEDBACK, Feedback.DEFAULT);
	}

	public DataType getDataType() {
		return DATA_TYPE;
	}
    
	public Id getCourseId() {
		return _bbAttributes.getSafeId(CourseAssessmentDef.COURSE_ID);
	}

	public void setCourseId(Id iCourseId) {
		_bbAttributes.setId(CourseAssessmentDef.COURSE_ID, iCourseId);
	}

	public Id getQtiAssessmentId() {
		return _bbAttributes.getSafeId(CourseAssessmentDef.QTI_ASSESSMENT_ID);
	}

	public void setQtiAssessmentId(Id iQtiAsmtId) {
		_bbAttributes.setId(CourseAssessmentDef.QTI_ASSESSMENT_ID, iQtiAsmtId);
	}

	/**
	 * Uses the plain getBbEnum plus a cast, unlike the safe accessors used for ids and flags, so
	 * the stored value must be a DeliveryType or the cast fails.
	 */
	public DeliveryType getDeliveryType() {
		return (DeliveryType)_bbAttributes.getBbEnum(CourseAssessmentDef.DELIVERY_TYPE);
	}

	public void setDeliveryType(DeliveryType dType) {
		_bbAttributes.setBbEnum(CourseAssessmentDef.DELIVERY_TYPE, dType);
	}

	public boolean getHasMultipleAttempts() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.MULTI_ATTEMPTS_IND);
	}

	public void setHasMultipleAttempts(boolean bMultipleAttemtps) {
		_bbAttributes.setBoolean(CourseAssessmentDef.MULTI_ATTEMPTS_IND, bMultipleAttemtps);
	}

	public String getPassword() {
		return _bbAttributes.getSafeString(CourseAssessmentDef.PASSWORD);
	}

	/**
	 * Only stores the text; PASSWORD_IND is a separate attribute, so setPasswordIndicator must be
	 * called as well, and neither setter changes the other.
	 */
	public void setPassword(String strPassword) {
		_bbAttributes.setString(CourseAssessmentDef.PASSWORD, strPassword);
	}

	public boolean getPasswordIndicator() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.PASSWORD_IND);
	}

	public void setPasswordIndicator(boolean bPasswordIndicator) {
		_bbAttributes.setBoolean(CourseAssessmentDef.PASSWORD_IND, bPasswordIndicator);
	}

	/**
	 * Reads through the plain accessor into an Integer, and the constructor stores null, so
	 * callers must handle null before unboxing.
	 */
	public Integer getTimeLimit() {
		return _bbAttributes.getInteger(CourseAssessmentDef.TIME_LIMIT);
	}

	public void setTimeLimit(Integer minutes) {
		_bbAttributes.setInteger(CourseAssessmentDef.TIME_LIMIT, minutes);
	}

	public boolean getStartInExternalWindow() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.EXTERNAL_WINDOW_IND);
	}

	public void setStartInExternalWindow(boolean bExternalWindow) {
		_bbAttributes.setBoolean(CourseAssessmentDef.EXTERNAL_WINDOW_IND, bExternalWindow);
	}

	public boolean getForcedCompletionIndicator() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.FORCE_COMPLETION_IND);
	}

	public void setForcedCompletionIndicator(boolean bForcedCompletion) {
		_bbAttributes.setBoolean(CourseAssessmentDef.FORCE_COMPLETION_IND, bForcedCompletion);
	}

	public boolean getIsBacktrackProhibited() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.NO_BACKTRACK_IND);
	}

	/**
	 * The argument goes into NO_BACKTRACK_IND, so true means backtracking is prohibited despite
	 * the parameter name.
	 */
	public void setIsBacktrackProhibited(boolean bBacktrack) {
		_bbAttributes.setBoolean(CourseAssessmentDef.NO_BACKTRACK_IND, bBacktrack);
	}

	public boolean getRandomizeQuestionsIndicator() {
		return _bbAttributes.getSafeBoolean(CourseAssessmentDef.RANDOMIZE_QUESTIONS_IND);
	}

	public void setRandomizeQuestionsIndicator(boolean bRandomize) {
		_bbAttributes.setBoolean(CourseAssessmentDef.RANDOMIZE_QUESTIONS_IND, bRandomize);
	}

	public Feedback getFeedback() {
		return (Feedback)_bbAttributes.getBbEnum(CourseAssessmentDef.FEEDBACK);
	}

	public void setFeedback(Feedback feedback) {
		_bbAttributes.setBbEnum(CourseAssessmentDef.FEEDBACK, feedback);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
	    }
	}
    
    /**
     * Feedback levels for the FEEDBACK attribute; the private constructor keeps outside code from
     * creating further instances.
     */
    public static final class Feedback extends BbEnum {
        public static final Feedback NO_FEEDBACK = new Feedback("NO_FEEDBACK");
        public static final Feedback FINAL_SCORE = new Feedback("FINAL_SCORE");
        public static final Feedback DETAILED_RESULTS = new Feedback("DETAILED_RESULTS");
        public static final Feedback DETAILED_CORRECTIONS = new Feedback("DETAILED_CORRECTIONS");
        public static final Feedback ALL = new Feedback("ALL");
        /**
         * Must stay below FINAL_SCORE because static fields initialize in order; placed above it,
         * defineDefault would receive null.
         */
        public static final Feedback DEFAULT = (Feedback)defineDefault(FINAL_SCORE);

        private Feedback(String enumFieldName) {
            super(enumFieldName);
        }

        public static Feedback[] getValues() {
            // Resolves the nested class by its binary name, where '$' joins outer and inner class,
            // and caches it in the outer feedbackClass field.
            return (Feedback[])BbEnum.getValues(feedbackClass != null ? feedbackClass : (feedbackClass = CourseAssessment.loadClass("blackboard.data.assessment.CourseAssessment$Feedback")));
        }

        public static Feedback fromExternalString(String externalString)
            throws IllegalArgumentException
        {
            return (Feedback)BbEnum.fromExternalString(externalString, feedbackClass != null ? feedbackClass : (feedbackClass = CourseAssessment.loadClass("blackboard.data.assessment.CourseAssessment$Feedback")));
        }
    }
    
    public static final class DeliveryType extends BbEnum {
        /**
         * The string given to each constant differs from its Java name: ALL_AT_ONCE is built from
         * "Assessment", SECTION_BY_SECTION from "Section" and QUESTION_BY_QUESTION from "Item".
         */
        public static final DeliveryType ALL_AT_ONCE = new DeliveryType("Assessment");
        public static final DeliveryType SECTION_BY_SECTION = new DeliveryType("Section");
        public static final DeliveryType QUESTION_BY_QUESTION = new DeliveryType("Item");
        /**
         * Must stay below ALL_AT_ONCE for the same initialization-order reason as
         * Feedback.DEFAULT.
         */
        public static final DeliveryType DEFAULT = (DeliveryType)defineDefault(ALL_AT_ONCE);

        private DeliveryType(String enumFieldName) {
            super(enumFieldName);
        }

        public static DeliveryType[] getValues() {
            return (DeliveryType[])BbEnum.getValues(deliveryTypeClass != null ? deliveryTypeClass : (deliveryTypeClass = CourseAssessment.loadClass("blackboard.data.assessment.CourseAssessment$DeliveryType")));
        }

        public static DeliveryType fromExternalString(String externalString)
            throws IllegalArgumentException
        {
            return (DeliveryType)BbEnum.fromExternalString(externalString, deliveryTypeClass != null ? deliveryTypeClass : (deliveryTypeClass = CourseAssessment.loadClass("blackboard.data.assessment.CourseAssessment$DeliveryType")));
        }
    }    
}
