package blackboard.data.qti.results;

import blackboard.data.BbObject;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * Wrapper around an assessment, section or item result.
 *
 */
public class ResultObject extends BbObject {
	public static final DataType DATA_TYPE = new DataType(ResultObject.class);

	/**
	 * Initialize all attributes to their default values.
	 */
	public ResultObject() {
		// Ids start as Id.UNSET_ID rather than null; createResultWrapper calls toExternalString on
		// the ASI object id before a real one is assigned.
		_bbAttributes.setId(ResultObjectDef.CONTAINER_ID, Id.UNSET_ID);
		_bbAttributes.setId(ResultObjectDef.ASI_OBJECT_ID, Id.UNSET_ID);
		_bbAttributes.setString(ResultObjectDef.ASI_PLIRID, null);
		_bbAttributes.setString(ResultObjectDef.ASI_TITLE, null);
		_bbAttributes.setInteger(ResultObjectDef.POSITION, null);
		_bbAttributes.setObject(ResultObjectDef.DATA, null);
		// The metadata shares this object's attribute set, so its bbmd_* entries live alongside
		// these fields, and metadata setters change this wrapper's attributes directly.
		_bbAttributes.setObject(ResultObjectDef.METADATA, new ResultMetadata(_bbAttributes));
		_bbAttributes.setBbObject(ResultObjectDef.ASI_OBJECT);
	}
	
	///////////////////// Getter/Setter for fields ////////////////////////////////////////////////
	/**
	 * @return DataType for this instance.
	 */
	public DataType getDataType() {
		return DATA_TYPE;
	}

	/**
	 * Get the enclosing ResultObject ID.
	 * @return containerId ID of enclosing ResultObject
	 */
	public Id getContainerId() {
		return _bbAttributes.getId(ResultObjectDef.CONTAINER_ID);
	}

	/**
	 * Set the enclosing ResultObject ID.
	 * @param containerId ID of enclosing ResultObject
	 */
	public void setContainerId(Id containerId) {
		_bbAttributes.setId(ResultObjectDef.CONTAINER_ID, containerId);
	}

	/**
	 * Get the ordinality of this instance enclosing collection.
	 * @return Value of integer ordering attribute.
	 */
	public int getPosition() {
		return _bbAttributes.getInteger(ResultObjectDef.POSITION);
	}

	/**
	 * Set the ordinality of this instance enclosing collection.
	 * @param position Value of integer ordering attribute.
	 */
	public void setPosition(int position) {
		_bbAttributes.setInteger(ResultObjectDef.POSITION, position);
	}

	/**
	 * Get the ID of the matching ASI object.
	 * @return The id of the ASI object.
	 */
	public Id getAsiObjectId() {
		return _bbAttributes.getId(ResultObjectDef.ASI_OBJECT_ID);
	}

	/**
	 * Set the ID of the matching ASI object.
	 * @param id The ID of the matching ASI object.
	 */
	public void setAsiObjectId(Id id) {
		_bbAttributes.setId(ResultObjectDef.ASI_OBJECT_ID, id);
	}

	/**
	 * Get the  object matching the ASI object.
	 * @return ASI object.
	 */
	public AsiObject getAsiObject(){
		// The cast goes through Object because the compiler rejects a direct cast between these
		// types; a stored value that is not an AsiObject fails with ClassCastException at run
		// time.
		return (AsiObject)(Object)_bbAttributes.getBbObject(ResultObjectDef.ASI_OBJECT);
	}
	
	/**
	 * Get the plirid of the ASI object.
	 * @return The plirid of the ASI object.
	 */
	public String getAsiPlirId() {
		return _bbAttributes.getString(ResultObjectDef.ASI_PLIRID);
	}

	/**
	 * Set the plirid of the ASI object.
	 * @param plirid The plirid of the matching ASI object.
	 */
	public void setAsiPlirId(String plirid) {
		_bbAttributes.setString(ResultObjectDef.ASI_PLIRID, plirid);
	}

	/**
	 * Get the data associated with this object.
	 * @return The wrapped attempt object.
	 */
	public Object getData() {
		return _bbAttributes.getObject(ResultObjectDef.DATA);
	}

	/**
	 * Set the data associated with this object.
	 * @param data The wrapped attempt object.
	 */
	public void setData(Object data) {
		_bbAttributes.setObject(ResultObjectDef.DATA, data);
	}

	/**
	 * Get the metadata for this object.
	 * @return The metadata for the enclosing element.
	 */
	public ResultMetadata getMetadata() {
		return (ResultMetadata)_bbAttributes.getObject(ResultObjectDef.METADATA);
	}

	/**
	 * Set the metadata for this object.
	 * @param metadata The metadata for the enclosing element.
	 */
	public void setMetadata(ResultMetadata metadata) {
		// The metadata is stored first, then merged: its ids and result type are copied into this
		// wrapper's attributes, and it switches to this attribute set. Null metadata is stored,
		// and then the merge call throws NullPointerException.
		_bbAttributes.setObject(ResultObjectDef.METADATA, metadata);
		metadata.mergeAttributes(_bbAttributes);
	}
}
