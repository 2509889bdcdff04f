package blackboard.data.content.avlrule;

import blackboard.persist.Id;

/**
 * Availability criteria met once the user has a grade for the given gradebook item.
 */
public class GradeCompletedCriteria extends AvailabilityCriteria {

    public GradeCompletedCriteria() {
        _bbAttributes.setBbEnum("RuleType", RuleType.GRADE_COMPLETED);
    }

    public Id getOutcomeDefinitionId() {
        return _bbAttributes.getSafeId("OutcomeDefinitionId");
    }

    public void setOutcomeDefinitionId(Id id) {
        _bbAttributes.setId("OutcomeDefinitionId", id);
    }
}
