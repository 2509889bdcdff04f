/*
 * Feedback for assessments, adding nothing beyond a no-argument constructor.
 */
package blackboard.data.qti.asi.assessment;

import blackboard.data.qti.asi.common.Feedback;

public class AssessmentFeedback extends Feedback
{
    public AssessmentFeedback() {
        super();
    }
}
