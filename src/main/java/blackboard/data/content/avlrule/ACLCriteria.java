package blackboard.data.content.avlrule;

import java.util.List;

/**
 * The ACL rule type is set after the super constructor has stored a null RuleType, so this order
 * decides the final value.
 */
public class ACLCriteria extends AvailabilityCriteria {

    public ACLCriteria() {
        _bbAttributes.setBbEnum("RuleType", RuleType.ACL);
        // Each list starts without a list, so the getters return null until a setter runs; callers
        // must handle null as well as an empty list.
        _bbAttributes.setObject("GroupPredicates");
        _bbAttributes.setObject("PortalRolePredicates");
        _bbAttributes.setObject("UserPredicates");
    }

    /**
     * Returns the list of group predicates, if any, for <i>this</i>.
     *
     * @return list or null
     */
    public List getGroupPredicates() {
        return (List)_bbAttributes.getObject("GroupPredicates");
    }

    /**
     * Sets a list of the group predicates for <i>this</i>.
     *
     * @param predicates list of group predicates
     */
    public void setGroupPredicates(List predicates) {
        _bbAttributes.setObject("GroupPredicates", predicates);
    }

    /**
     * Returns the list of portal role predicates, if any, for <i>this</i>.
     *
     * @return list or null
     */
    public List getPortalRolePredicates() {
        return (List)_bbAttributes.getObject("PortalRolePredicates");
    }

    /**
     * Sets a list of the portal role predicates for <i>this</i>.
     *
     * @param predicates list of portal role predicates
     */
    public void setPortalRolePredicates(List predicates) {
        _bbAttributes.setObject("PortalRolePredicates", predicates);
    }

    /**
     * Returns the list of user predicates, if any, for <i>this</i>.
     *
     * @return list or null
     */
    public List getUserPredicates() {
        return (List)_bbAttributes.getObject("UserPredicates");
    }

    /**
     * Sets a list of the user predicates for <i>this</i>.
     *
     * @param predicates list of user predicates
     */
    public void setUserPredicates(List predicates) {
        _bbAttributes.setObject("UserPredicates", predicates);
    }
}
