/*
 * Links one availability criteria, by its id, to one group id, and stores both as Id attributes.
 * Both start as Id.UNSET_ID until the setters run. Every instance reports the single DATA_TYPE
 * built in the static block.
 */
package blackboard.data.content.avlrule;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class ACLGroupPredicate extends BbObject {

    public ACLGroupPredicate() {
        _bbAttributes.setId("CriteriaId", Id.UNSET_ID);
        _bbAttributes.setId("GroupId", Id.UNSET_ID);
    }

    public Id getCriteriaId() {
        return _bbAttributes.getSafeId("CriteriaId");
    }


    public void setCriteriaId(Id iCriteriaId) {
        _bbAttributes.setId("CriteriaId", iCriteriaId);
    }


    public Id getGroupId() {
        return _bbAttributes.getSafeId("GroupId");
    }

        
    public void setGroupId(Id iGroupId) {
        _bbAttributes.setId("GroupId", iGroupId);
    }

    public DataType getDataType() {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;

    static {
        DATA_TYPE = new DataType(ACLGroupPredicate.class);
    }
}
