package blackboard.apis.assessment;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.results.ResultObject;

/**
 * TestWrapper is a stub class.
 * @see blackboard.apis.assessment.AssessmentWrapper
 *
 */
public class TestWrapper
    extends blackboard.apis.assessment.AssessmentWrapper
{
    //
    // constructors: hidden behind factory methods
    //
    protected TestWrapper(Assessment qtiAssessment)
    {
        super(qtiAssessment);
    }

    public static AssessmentWrapper createWrapper(Assessment qtiAssessment)
    {
        // Entry point for test wrappers, since the constructor is protected.
        return new TestWrapper(qtiAssessment);
    }

    //
    // overrides AssessmentWrapper
    //
    /**
     * Creates and returns a TestAttemptWrapper
     */
    public AssessmentAttemptWrapper createAttempt(ResultObject resultObject)
    {
        // A test always produces a TestAttemptWrapper for its attempts.
        return new TestAttemptWrapper(this, resultObject);
    }
}
