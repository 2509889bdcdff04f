/*
 * An AsiControl for assessments, adding nothing beyond its constructor.
 */
package blackboard.data.qti.asi.assessment;

import blackboard.data.qti.asi.common.AsiControl;

public class AssessmentControl extends AsiControl
{
    public AssessmentControl() {
        super();
    }
}
