package blackboard.data.qti.results;

import blackboard.data.BbObjectDef;

/**
 * Attribute names used as keys into a ResultObject's attribute set. ResultObject's constructor
 * initializes CONTAINER_ID, ASI_OBJECT_ID, ASI_PLIRID, ASI_TITLE, POSITION, DATA, METADATA and
 * ASI_OBJECT; the other names are not set there. The string value is the key itself, so changing
 * one changes where that attribute is stored and looked up.
 */
public interface ResultObjectDef extends BbObjectDef{

	/**
	 * The identifier of the ancestor in the structure.
	 */
	public static final String		ANCESTOR_ID = "AncestorId";

	/**
	 * The ASI object associated with this instance.
	 */
	public static final String		ASI_OBJECT = "AsiObject";

	/**
	 * The ID reference to the corresponding ASI object.
	 */
	public static final String		ASI_OBJECT_ID = "AsiObjectId";
	
	/**
	 * This will be the plirid tag for the ASI element of this record.
	 */
	public static final String		ASI_PLIRID = "AsiPlirId";

	/**
	 * This will be the title tag for the ASI element of this record.
	 */
	public static final String		ASI_TITLE = "AsiTitle";

	/**
	 * The identifier of the assessment for this instance.
	 */
	public static final String		ASSESSMENT_ID = "AssessmentId";

	/**
	 * The identifier of the enclosing result object for this instance.
	 */
	public static final String		CONTAINER_ID = "ContainerId";

	/**
	 * The Course associated with this instance.
	 */
	public static final String		COURSE = "Course";

	/**
	 * The ID reference to the Course object associated with this instance.
	 */
	public static final String		COURSE_ID = "CourseId";

	/**
	 * This will be the data object for this instance.
	 */
	public static final String		DATA = "Data";

	/**
	 * The identifier of the descendant in the structure.
	 */
	public static final String		DESCENDANT_ID = "DescendantId";

	/**
	 * The difference between the ancestor and descendant values in the structure.
	 */
	public static final String		DISTANCE = "Distance";

	/**
	 * The identity representation from the ASI element wrapped by this object.
	 */
	public static final String		IDENT = "Ident";

	/**
	 * The identifier of the item for this instance.
	 */
	public static final String		ITEM_ID = "ItemId";

	/**
	 * This will be the metadata object for this instance.
	 */
	public static final String		METADATA = "Metadata";

	/**
	 * The identifier of the parent for this instance.
	 */
	public static final String		PARENT_ID = "ParentId";

	/**
	 * The ID reference to the corresponding PLIR object.
	 */
	public static final String		PLIRID = "PlirId";

	/**
	 * This will be the key used to specify order within the enclosing collection of this instance.
	 */
	public static final String		POSITION = "Position";

	/**
	 * The identifier of the section for this instance.
	 */
	public static final String		SECTION_ID = "SectionId";

	/**
	 * The structure attribute.
	 */
	public static final String		STRUCTURE = "Structure";

}
