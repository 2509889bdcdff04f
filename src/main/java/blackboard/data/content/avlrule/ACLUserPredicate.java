/*
 * Links one availability criteria, by its id, to one user id, and stores both as Id attributes.
 * Both start as Id.UNSET_ID until set. Every instance reports the single DATA_TYPE created once in
 * the static initializer.
 */
package blackboard.data.content.avlrule;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class ACLUserPredicate extends BbObject {

    public ACLUserPredicate() {
        _bbAttributes.setId("CriteriaId", Id.UNSET_ID);
        _bbAttributes.setId("UserId", Id.UNSET_ID);
    }

    public Id getCriteriaId() {
        return _bbAttributes.getSafeId("CriteriaId");
    }

    public void setCriteriaId(Id iCriteriaId) {
        _bbAttributes.setId("CriteriaId", iCriteriaId);
    }

    public Id getUserId() {
        return _bbAttributes.getSafeId("UserId");
    }

    public void setUserId(Id iUserId) {
        _bbAttributes.setId("UserId", iUserId);
    }

    public DataType getDataType() {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;

    static {
        DATA_TYPE = new DataType(ACLUserPredicate.class);
    }
}//public class ACLUserPredicate extends BbObject
