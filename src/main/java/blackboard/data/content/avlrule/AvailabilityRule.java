/*
 * Holds an availability rule as a BbObject attribute set: a title, the id of the content item it
 * belongs to, and a raw list of criteria. Each accessor reads or writes one of the keys set up in
 * the constructor.
 */
package blackboard.data.content.avlrule;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.List;

public class AvailabilityRule extends BbObject {
	
	/**
	 * Registers all three keys so getters work before any setter runs; the id starts unset and the
	 * title null.
	 */
	public AvailabilityRule() {
		_bbAttributes.setString("Title", null);
		_bbAttributes.setId("ContentId", Id.UNSET_ID);
		_bbAttributes.setObject("Criteria");
	}

	public Id getContentId() {
		return _bbAttributes.getSafeId("ContentId");
	}
	
	public void setContentId(Id iContentId) {
		_bbAttributes.setId("ContentId", iContentId);
	}
	
	public String getTitle() {
		return _bbAttributes.getSafeString("Title");
	}
		
	public void setTitle(String title) {
		_bbAttributes.setString("Title", title);
	}

	public List getAvailabilityCriteria() {
		return (List)_bbAttributes.getObject("Criteria");
	}
	
	public void setAvailabilityCriteria(List criteria) {
		_bbAttributes.setObject("Criteria", criteria);
	}
	
	public DataType getDataType() {
		return DATA_TYPE;
	}
	
	public static final DataType DATA_TYPE = new DataType(AvailabilityRule.class);
}
