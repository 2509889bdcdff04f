/*
 * Base for availability-rule criteria. The constructor seeds the rule type, score bounds, related
 * ids and date range in the attribute store. This class exposes the rule type and the id of the
 * rule the criteria belongs to. Subclasses fix the rule type to their own kind, as ACLCriteria
 * does with ACL.
 */
package blackboard.data.content.avlrule;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public abstract class AvailabilityCriteria extends BbObject {
    public AvailabilityCriteria() {
        // The type starts as null. A subclass constructor runs after this one and overwrites it.
        _bbAttributes.setBbEnum("RuleType", null);
        _bbAttributes.setFloat("MaxScore", null);
        _bbAttributes.setFloat("MinScore", null);
        _bbAttributes.setId("RuleId", Id.UNSET_ID);
        _bbAttributes.setId("ReviewedContentId", Id.UNSET_ID);
        _bbAttributes.setId("OutcomeDefinitionId", Id.UNSET_ID);
        _bbAttributes.setCalendar("StartDate", null);
        _bbAttributes.setCalendar("EndDate", null);
    }

    /**
     * This class has no public setter for the type, so a subclass constructor sets it through the
     * attribute store.
     */
    public RuleType getRuleType() {
        return (RuleType)_bbAttributes.getBbEnum("RuleType");
    }

    /**
     * Returns the id of the availability rule associated with <i>this</i>.<br><br>
     *
     * @return See method description.
     */
    public Id getRuleId() {
        return _bbAttributes.getSafeId("RuleId");
    }

    /**
     * Sets the id of the availability rule associated with <i>this</i>.
     *
     * @param iRuleId The availability rule id.
     */
    public void setRuleId(Id iRuleId) {
        _bbAttributes.setId("RuleId", iRuleId);
    }

    public DataType getDataType() {
        return DATA_TYPE;
    }

    public static final DataType DATA_TYPE = new DataType(AvailabilityCriteria.class);

    public static final class RuleType extends BbEnum {


        public static RuleType[] getValues() {
            return (RuleType[])BbEnum.getValues(RuleType.class);
        }

        public static RuleType fromExternalString(String externalString) throws IllegalArgumentException {
            return (RuleType)BbEnum.fromExternalString(externalString, RuleType.class);
        }

        public static RuleType fromFieldName(String fieldName) {
            return (RuleType)BbEnum.fromFieldName(fieldName, RuleType.class);
        }

        public static final RuleType ACL = new RuleType("ACL");
        public static final RuleType CONTENT_REVIEWED = new RuleType("CONTENT_REVIEWED");
        public static final RuleType DATE_RANGE = new RuleType("DATE_RANGE");
        public static final RuleType GRADE_RANGE = new RuleType("GRADE_RANGE");
        public static final RuleType GRADE_COMPLETED = new RuleType("GRADE_COMPLETED");
        /**
         * DEFAULT is null, not one of the five constants, which matches the null type the base
         * constructor stores.
         */
        public static final RuleType DEFAULT = null;

        private RuleType(String enumFieldName) {
            super(enumFieldName);
        }
    }
}
