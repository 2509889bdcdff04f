package blackboard.data.content.avlrule;

import blackboard.persist.Id;

/**
 * Availability criteria met once the user has reviewed the given content item.
 */
public class ContentReviewedCriteria extends AvailabilityCriteria {

    public ContentReviewedCriteria() {
        _bbAttributes.setBbEnum("RuleType", RuleType.CONTENT_REVIEWED);
    }

    public Id getReviewedContentId() {
        return _bbAttributes.getSafeId("ReviewedContentId");
    }

    public void setReviewedContentId(Id id) {
        _bbAttributes.setId("ReviewedContentId", id);
    }
}
