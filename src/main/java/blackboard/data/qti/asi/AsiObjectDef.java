/*
 * String constants naming the keys of an ASI object's attributes. Several equal the literal keys
 * that AsiObject's constructor and accessors store in its attribute map, such as "ContainerId",
 * "CourseId" and "ObjectBankPk", so a changed value here no longer matches those stored keys.
 */
package blackboard.data.qti.asi;

import blackboard.data.BbObjectDef;

public interface AsiObjectDef extends BbObjectDef
{
	/**
	 * ItemCategory stores its question link under this same literal key, and getQuestionId reads
	 * it back.
	 */
	public static final String ASI_OBJECT_ID = "AsiObjectId";
	public static final String CONTAINER_ID = "ContainerId";
	public static final String COURSE = "Course";
	public static final String COURSE_ID = "CourseId";
	public static final String DATA = "Data";
	public static final String IDENT = "Ident";
	public static final String ITEM_ID = "ItemId";
	public static final String METADATA = "Metadata";
	/**
	 * AsiObject's getObjectBankId and setObjectBankId read and write this key.
	 */
	public static final String OBJECTBANK_PK = "ObjectBankPk";
	public static final String STRUCTURE = "Structure";
	public static final String POSITION = "Position";
	public static final String PLIRID = "PlirId";
	public static final String TITLE = "Title";
	public static final String DESCENDANT_ID = "DescendantId";
	public static final String ANCESTOR_ID = "AncestorId";
	public static final String DISTANCE = "Distance";
	public static final String ASSESSMENT_ID = "AssessmentId";
	public static final String SECTION_ID = "SectionId";
	public static final String PARENT_ID = "ParentId";
}
