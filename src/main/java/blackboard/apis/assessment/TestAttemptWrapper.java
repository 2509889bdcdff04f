package blackboard.apis.assessment;

import blackboard.data.qti.results.ResultObject;

/**
 * TestAttemptWrapper is currently just a place holder class.
 * @see blackboard.apis.assessment.AssessmentAttemptWrapper
 *
 */
public class TestAttemptWrapper
    extends blackboard.apis.assessment.AssessmentAttemptWrapper
{
    //
    // constructors
    //
        protected TestAttemptWrapper(AssessmentWrapper aw,
                                    ResultObject resultObject)
        {
            // Adds nothing; all attempt behaviour comes from AssessmentAttemptWrapper.
            super(aw, resultObject);
        }
}
