package blackboard.data.content.avlrule;

/**
 * Availability criteria met when the user's grade for the given gradebook item lies between a
 * minimum and a maximum score; a null bound leaves that side open.
 */
public class GradeRangeCriteria extends GradeCompletedCriteria {

    public GradeRangeCriteria() {
        _bbAttributes.setBbEnum("RuleType", RuleType.GRADE_RANGE);
    }

    public Float getMinScore() {
        return _bbAttributes.getFloat("MinScore");
    }

    public void setMinScore(Float fMinScore) {
        _bbAttributes.setFloat("MinScore", fMinScore);
    }

    public Float getMaxScore() {
        return _bbAttributes.getFloat("MaxScore");
    }

    public void setMaxScore(Float fMaxScore) {
        _bbAttributes.setFloat("MaxScore", fMaxScore);
    }
}
