/*
 * String constants naming metadata keys, each with the bbmd_ prefix, which keeps them apart from
 * the qmd_ keys in QmdDef.
 */
package blackboard.data.qti.asi;

import blackboard.data.BbObjectDef;

public interface BbmdDef extends BbObjectDef
{
	public static final String DATE_ADDED = "bbmd_date_added";
	public static final String DATE_MODIFIED = "bbmd_date_modified";
	public static final String ASI_OBJECT_ID = "bbmd_asi_object_id";
	public static final String ASI_TYPE = "bbmd_asi_type";
	public static final String ASSESSMENT_TYPE = "bbmd_assessmenttype";
	public static final String NUMBER_TYPE = "bbmd_numbertype";
	public static final String ORIENTATION_TYPE = "bbmd_orientationtype";
	public static final String PARTIAL_CREDIT = "bbmd_partialcredit";
	public static final String SECTION_TYPE = "bbmd_sectiontype";
	public static final String QUESTION_TYPE = "bbmd_questiontype";
	public static final String RESULT_OBJECT_ID = "bbmd_result_object_id";
	public static final String RESULT_TYPE = "bbmd_resulttype";
	public static final String IS_FROM_CARTRIDGE = "bbmd_is_from_cartridge";
	public static final String KEYWORDS = "bbmd_keywords";
	/**
	 * This differs from AsiObjectDef.OBJECTBANK_PK, the key AsiObject uses for its own object bank
	 * id, so the two constants can't stand in for each other.
	 */
	public static final String OBJECTBANK_ID = "bbmd_objectbank_id";
}
