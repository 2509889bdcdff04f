package blackboard.data.qti.results;

import blackboard.base.BbEnum;
import blackboard.data.BbAttributes;
import blackboard.data.BbObject;
import blackboard.persist.DataType;

import java.util.Calendar;

/**
 * Metadata of a result object.
 *
 */
public class ResultMetadata extends BbObject {
	public static final DataType DATA_TYPE = new DataType(ResultMetadata.class);

	/**
	 * initialize all scalar fields to their default values.
	 */
	public ResultMetadata() {
		// Writes the defaults into the attribute set inherited from BbObject.
		initAttributes();
	}
	
	/**
	 * This constructor is used internally for data initialization
	 * @param bbAttrs Attributes from the parent result wrapper object.
	 */
	public ResultMetadata(BbAttributes bbAttrs){
		// The parent's attribute set is adopted before initAttributes runs, so the defaults are
		// written into that shared set and overwrite any values already stored under the bbmd_*
		// keys.
		_bbAttributes = bbAttrs;
		initAttributes();
	}
	///////////////////// initAttributes() & mergeAttributes() ////////////////////////////////////
	
	/**
	 * Initialize the attributes for this instance.
	 */
	private void initAttributes() {
		// One timestamp is taken so the added and modified dates start equal.
		Calendar rightNow = Calendar.getInstance();
		
		_bbAttributes.setString("bbmd_asi_object_id", null);
		_bbAttributes.setCalendar("bbmd_date_added", rightNow);
		_bbAttributes.setCalendar("bbmd_date_modified", rightNow);
		_bbAttributes.setString("bbmd_result_object_id", null);
		// Result type defaults to ITEM until a caller sets another type.
		_bbAttributes.setBbEnum("bbmd_resulttype", BbmdResultType.DEFAULT);
	}

	/**
	 * Merge the attributes from this object into the passed value.
	 * @param bbAttrs Destination attributes.
	 */
	void mergeAttributes(BbAttributes bbAttrs){
		// Only the two ids and the result type are copied; the dates are not carried into the
		// destination set.
		bbAttrs.setString("bbmd_asi_object_id", getBbmdAsiObjectId());
		bbAttrs.setString("bbmd_result_object_id", getBbmdResultObjectId());
		bbAttrs.setBbEnum("bbmd_resulttype", getBbmdResultType());
		// Switched after copying because the getters above still read from the old set; after
		// this, setters on this object change the destination set directly.
		_bbAttributes = bbAttrs;
	}
	
	///////////////////// Getter/Setter for fields ////////////////////////////////////////////////
	/**
	 * @return DataType for this instance.
	 */
	public DataType getDataType() {
		return DATA_TYPE;
	}

	/**
	 * This will be the ID of the root element for the entire ASI tree represented by this record.
	 * @return Object level identifier.
	 */
	public String getBbmdAsiObjectId() {
		return _bbAttributes.getString("bbmd_asi_object_id");
	}

	/**
	 * This will be the ID of the root element for the entire ASI tree represented by this record.
	 * @param bbmdAsiObjectId ID of root element for the entire ASI tree represented by this record.
	 */
	public void setBbmdAsiObjectId(String bbmdAsiObjectId) {
		_bbAttributes.setString("bbmd_asi_object_id", bbmdAsiObjectId);
	}

	/**
	 * This will be the ID of the result object corresponding to the main element of this record.
	 * @return Result object level ID.
	 */
	public String getBbmdResultObjectId() {
		return _bbAttributes.getString("bbmd_result_object_id");
	}

	/**
	 * This will be the ID of the result object corresponding to the main element of this record.
	 * @param bbmdResultObjectId ID of result object of leaf element of this record.
	 */
	public void setBbmdResultObjectId(String bbmdResultObjectId) {
		_bbAttributes.setString("bbmd_result_object_id", bbmdResultObjectId);
	}

	/**
	 * Get the type of this object record.
	 * @return bbmdResultType Value of root element type for this record.
	 */
	public BbmdResultType getBbmdResultType() {
		return (BbmdResultType)_bbAttributes.getBbEnum("bbmd_resulttype");
	}

	/**
	 * Get the type of this object record as a String.
	 * @return bbmdResultType
	 */
	public String getBbmdResultTypeAsString() {
		return _bbAttributes.getBbEnum("bbmd_resulttype").toFieldName();
	}
	
	/**
	 * This will be the type of object represented by this record (Assessment, Section, Item or Summary).
	 * @param resultType Value of root element type for this record.
	 */
	public void setBbmdResultType(BbmdResultType resultType) {
		_bbAttributes.setBbEnum("bbmd_resulttype", resultType);
	}
	
	/**
	 * This will be the type of object represented by this record (Assessment, Section, Item or Summary).
	 * @param resultTypeStr Value of root element type for this record.
	 */
	public void setBbmdResultTypeAsString(String resultTypeStr) {
		// The Class is looked up once and cached in bbmdResultTypeClass; it names the same class
		// as BbmdResultType.class. A null argument throws NullPointerException from trim().
		BbmdResultType result = (BbmdResultType)BbEnum.fromFieldName(resultTypeStr.trim(), bbmdResultTypeClass == null ? (bbmdResultTypeClass = 
			classForName("blackboard.data.qti.results.ResultMetadata$BbmdResultType")) : bbmdResultTypeClass);
		_bbAttributes.setBbEnum("bbmd_resulttype", result);
	}

	/**
	 * Get the date the record was added.
	 * @return dateAdded
	 */
	public Calendar getDateAdded() {
		return _bbAttributes.getCalendar("bbmd_date_added");
	}
	
	/**
	 * Set the date the record was added.
	 * @param dateAdded The date added
	 */
	public void setDateAdded(Calendar dateAdded) {
		_bbAttributes.setCalendar("bbmd_date_added", dateAdded);
	}
	
	/**
	 * Get the date the record was last modified.
	 * @return dateModified
	 */
	public Calendar getDateModified() {
		return _bbAttributes.getCalendar("bbmd_date_modified");
	}
	
	/**
	 * Set the date the record was last modified.
	 * @param dateModified The date modified
	 */
	public void setDateModified(Calendar dateModified) {
		_bbAttributes.setCalendar("bbmd_date_modified", dateModified);
	}

	/**
	 * Typesafe enumeration of bbmd_resulttype types.
	 *
	 */
	public final static class BbmdResultType extends BbEnum{
		private BbmdResultType(String fieldName){super(fieldName);}
		public static final BbmdResultType ASSESSMENT = new BbmdResultType("Assessment");
		public static final BbmdResultType SECTION = new BbmdResultType("Section");
		public static final BbmdResultType ITEM = new BbmdResultType("Item");
		public static final BbmdResultType SUMMARY = new BbmdResultType("Summary");
		public static final BbmdResultType[] getValues(){
			return (BbmdResultType[])BbEnum.getValues(BbmdResultType.class);
		}
		public static final BbmdResultType fromFieldName(String fieldName) throws IllegalArgumentException{
			return (BbmdResultType)BbEnum.fromFieldName(fieldName, BbmdResultType.class);
		}
		/**
		 * Must stay after ITEM, since static fields initialize in textual order.
		 */
		public static final BbmdResultType DEFAULT = (BbmdResultType)defineDefault(BbmdResultType.ITEM);
	}//BbmdResultType
	
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error so callers need no throws clause for the checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Filled on first use by setBbmdResultTypeAsString; concurrent first calls may each look it
	 * up, but they store the same Class.
	 */
	static Class bbmdResultTypeClass;
}
