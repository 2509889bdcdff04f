package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;

/**
 * TrueFalseQuestionAttemptWrapper is a child of QuestionAttemptWrapper
 * @see blackboard.apis.assessment.QuestionAttemptWrapper
 *
 */
public class TrueFalseQuestionAttemptWrapper extends QuestionAttemptWrapper
{

    //
    // member variables
    //
    private TrueFalseQuestionWrapper _tfqW;


    //
    // constructor
    //
    protected TrueFalseQuestionAttemptWrapper(TrueFalseQuestionWrapper tfqW, ResultObject ro)
    {
        super(tfqW, ro);
        _tfqW = tfqW;
    }

    //
    // accessors
    //
    /**
     * getGivenAnswer
     *
     * Method to retrieve the student given answer
     *
     * @return the given answer for this question
     */
    public Boolean getGivenAnswer()
    {
        // The answer is stored as a string. Boolean.valueOf yields true only for "true", ignoring
        // case, and false for any other non-null value.
        String given = getResponseValue().getValue();
        if (given != null) {
          return Boolean.valueOf(given);
        } else {
          return null;    
        }
    }

    /**
     * setGivenAnswer
     *
     * Method to set the student given answer
     */

    public void setGivenAnswer(Boolean blnObj)
    {
        // Passing null clears the stored value, so the attempt reads back as unanswered.
        if (blnObj == null)
            getResponseValue().setValue(null);
        else
            getResponseValue().setValue(blnObj.toString());
    }

    //
    // overrides QuestionAttemptWrapper
    //

    /**
     * gradeAttempt
     *
     * Method to Grade this attempt.  For survey questions, this method only
     * marks the attempt as completed.
     */
    public void gradeAttempt()
    {
        // Survey questions are never scored; they only move to COMPLETED.
        if (_tfqW.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY) {
            IAttempt.Status s = getStatus();
            Boolean answer = _tfqW.getAnswer();

            // Manual grading is needed only when there is no answer key, no manual points, and the
            // attempt is not already completed.
            if ((s == null || s != IAttempt.Status.COMPLETED) && null == answer && getManualPoints() == null) {
                setStatus(IAttempt.Status.NEEDS_GRADING);
                return;
            } else {
                // An unanswered or wrong response scores zero. Only an exact match earns full
                // points.
                if (getGivenAnswer() != null
                    && getGivenAnswer().equals(answer))
                    setAutoPoints(getPointsPossible());
                else
                    setAutoPoints(POINTS_ZERO);
            }
        }
        setStatus(IAttempt.Status.COMPLETED);
    }


    /**
     * getResponseValue
     *
     * Retrieves the selected response value, creating an empty one if
     * none exists yet.
     *
     * @return the student's response value
     */
    protected ResponseValue getResponseValue()
    {
        ResponseValue responseValue = null;
        try
        {
            // Only the first value of the first response is used.
            responseValue = _itemResult.getResponse(0).getResponseValue(0);
        }
        catch(IndexOutOfBoundsException oobe)
        {
            // A missing value is created and attached, so later setValue calls are stored in the
            // result.
            responseValue = new ResponseValue();
            _itemResult.getResponse(0).addResponseValue(responseValue);
        }
        return responseValue;
    }

    //
    // overrides QuestionAttemptWrapper
    //
    /**
     * getAnswerAsString
     *
     * @return a localized String indicating the student selected response
     */
    public String getAnswerAsString()
    {
       Boolean answer = getGivenAnswer();
        // Labels always come from the TRUE_FALSE type, whatever label style the question itself
        // uses.
        return answer == null
                   ? BbServiceManager.getBundleManager().getBundle(
                       "assessment").getString("download.answer_none")
                   : answer.booleanValue()
                         ? TrueFalseQuestionWrapper.TfType.TRUE_FALSE.
                           getTrueLabel()
                         : TrueFalseQuestionWrapper.TfType.TRUE_FALSE.
                           getFalseLabel();
    }
}
