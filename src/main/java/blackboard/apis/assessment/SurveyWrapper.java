package blackboard.apis.assessment;

import blackboard.data.qti.asi.assessment.Assessment;
import blackboard.data.qti.results.ResultObject;

/**
 * SurveyWrapper is currently just a stub class.
 * @see blackboard.apis.assessment.AssessmentWrapper
 *
 */
public class SurveyWrapper
    extends blackboard.apis.assessment.AssessmentWrapper
{
    //
    // constructors: hidden behind factory methods
    //
    protected SurveyWrapper(Assessment qtiAssessment)
    {
        super(qtiAssessment);
    }

    public static AssessmentWrapper createWrapper(Assessment qtiAssessment)
    {
        // Entry point for survey wrappers, since the constructor is protected.
        return new SurveyWrapper(qtiAssessment);
    }

    //
    // overrides AssessmentWrapper
    //
    public AssessmentAttemptWrapper createAttempt(ResultObject resultObject)
    {
        // A survey always produces a SurveyAttemptWrapper for its attempts.
        return new SurveyAttemptWrapper(this, resultObject);
    }
}
