/*
 * Holds one answer to a two-choice question as the first value of the result's first response and
 * grades it by exact match against the question's answer field name. Surveys skip scoring and are
 * only marked completed.
 */
package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

public class EitherOrQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private EitherOrQuestionWrapper _eoQw;

  /**
   * Creates a EitherOrQuestionAttemptWrapper instance.
   *
   */
  protected EitherOrQuestionAttemptWrapper(EitherOrQuestionWrapper eoQw,
    ResultObject ro)
  {
    super(eoQw, ro);
    _eoQw = eoQw;
  }

  public String getGivenAnswer()
  {
    return getResponseValue().getValue();
  }

  public void setGivenAnswer(String answer)
  {
    getResponseValue().setValue(answer);
  }

  public void gradeAttempt()
  {
    if (_eoQw.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      IAttempt.Status status = getStatus();
      String answer = _eoQw.getStringAnswer();
      // An attempt that is not yet completed, on a question with no stored answer and no manual
      // points, is left for manual grading and gets no auto points.
      if ((status == null || status != IAttempt.Status.COMPLETED) &&
          (null == answer) && getManualPoints() == null)
      {
        // Give it manual grading status
        setStatus(IAttempt.Status.NEEDS_GRADING);
        return;
      }

      // its not survey so its got to be either true or false
      if (getGivenAnswer() != null &&
          getGivenAnswer().equals(answer))
      {
        setAutoPoints(getPointsPossible());
      }
      else
      {
        setAutoPoints(POINTS_ZERO);
      }
    }
    setStatus(IAttempt.Status.COMPLETED);
  }

  /**
   * The first response must already exist; only a missing first value is created and attached, so
   * later reads and writes reach the same value.
   */
  protected ResponseValue getResponseValue()
  {
    ResponseValue responseValue = null;
    try
    {
      responseValue = _itemResult.getResponse(0).getResponseValue(0);
    }
    catch(IndexOutOfBoundsException oobe)
    {
      responseValue = new ResponseValue();
      _itemResult.getResponse(0).addResponseValue(responseValue);
    }
    return responseValue;
  }

  public String getAnswerAsString()
  {
    String answer = getGivenAnswer();
    if(StringUtil.isEmpty(answer))
    {
      return BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    }
    else
    {
      return TrueFalseQuestionWrapper.TfType.getLabel(answer);
    }
  }
}
