package blackboard.data.content.avlrule;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

/**
 * One portal role entry for an ACL criteria, linked only by CriteriaId. Both ids start as
 * Id.UNSET_ID, not null, until set.
 */
public class ACLPortalRolePredicate extends BbObject {

    public ACLPortalRolePredicate() {
        _bbAttributes.setId("CriteriaId", Id.UNSET_ID);
        _bbAttributes.setId("PortalRoleId", Id.UNSET_ID);
    }

    /**
     * Returns the id of the criteria associated with <i>this</i>.<br><br>
     *
     * @return See method description.
     */
    public Id getCriteriaId() {
        return _bbAttributes.getSafeId("CriteriaId");
    }

    /**
     * Sets the id of the criteria associated with <i>this</i>.<br><br>
     *
     * @param iCriteriaId The criteria id.
     */
    public void setCriteriaId(Id iCriteriaId) {
        // Nothing here checks that the id names an existing criteria; any Id, including
        // Id.UNSET_ID, is stored as given.
        _bbAttributes.setId("CriteriaId", iCriteriaId);
    }

    /**
     * Returns the id of the portal role associated with <i>this</i>.<br><br>
     *
     * @return See method description.
     */
    public Id getPortalRoleId() {
        return _bbAttributes.getSafeId("PortalRoleId");
    }

    /**
     * Sets the id of the portal role associated with <i>this</i>.<br><br>
     *
     * @param iPortalRoleId The portal role id.
     */
    public void setPortalRoleId(Id iPortalRoleId) {
        _bbAttributes.setId("PortalRoleId", iPortalRoleId);
    }

    public DataType getDataType() {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE;

    static {
        DATA_TYPE = new DataType(ACLPortalRolePredicate.class);
    }

}//public class ACLPortalRolePredicate extends BbObject
