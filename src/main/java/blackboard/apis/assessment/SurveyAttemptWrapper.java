package blackboard.apis.assessment;

import blackboard.data.qti.results.ResultObject;

/**
 * SurveyAttemptWrapper is currently just a stub class.
 * @see blackboard.apis.assessment.AssessmentAttemptWrapper
 *
 */
public class SurveyAttemptWrapper
    extends blackboard.apis.assessment.AssessmentAttemptWrapper
{
    //
    // constructors
    //
        protected SurveyAttemptWrapper(AssessmentWrapper aw,
                                    ResultObject resultObject)
        {
            // Adds nothing; all attempt behaviour comes from AssessmentAttemptWrapper.
            super(aw, resultObject);
        }
}
