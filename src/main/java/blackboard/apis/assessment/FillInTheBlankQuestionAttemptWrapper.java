/*
 * Wraps one learner's result for a fill-in-the-blank question: the typed answer lives in the first
 * value of the result's first response. Non-empty input is escaped with TextFormat before it is
 * stored. Grading and feedback both look that text up through the question's findAnswerByText,
 * which trims both sides and ignores case. Survey questions are only marked completed and get no
 * points.
 */
package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import java.util.List;

public class FillInTheBlankQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private FillInTheBlankQuestionWrapper _fitbqW;

  protected FillInTheBlankQuestionAttemptWrapper(FillInTheBlankQuestionWrapper fitbqW, ResultObject ro)
  {
    super(fitbqW, ro);
    _fitbqW = fitbqW;
  }

  public String getGivenAnswer()
  {
    return(getResponseValue().getValue());
  }

  public void setGivenAnswer(String answer)
  {
    if(StringUtil.notEmpty(answer))
      answer = TextFormat.escape(answer);
    getResponseValue().setValue(answer);
  }

  protected ResponseValue getResponseValue()
  {
    ResponseValue responseValue = null;
    try
    {
      // Only a missing value at index 0 is handled; an empty ResponseValue is then appended so
      // later setValue calls land in the result.
      responseValue = _itemResult.getResponse(0).getResponseValue(0);
    }
    catch(IndexOutOfBoundsException oobe)
    {
      // there wasn't a response value for the first item
      responseValue = new ResponseValue();
      _itemResult.getResponse(0).addResponseValue(responseValue);
    }
    return(responseValue);
  }

  public List getFeedback() throws PersistenceException, NotGradedException
  {
    List lst = super.getFeedback();

    String givenAnswer = getGivenAnswer();
    FillInTheBlankQuestionWrapper.FillInTheBlankAnswer fitba =
      _fitbqW.findAnswerByText(givenAnswer);
    // A null match means no stored answer text equals the given one, so only the base feedback is
    // returned.
    if(null != fitba)
      lst.add(fitba.getFeedback());

    return(lst);
  }

  public void gradeAttempt()
  {
    boolean correct = false;
    // if it's for a Survey, don't try to grade it
    if(_fitbqW.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      // we need to set status
      setStatus(IAttempt.Status.COMPLETED);
      return;
    }

    IAttempt.Status status = getStatus();
    _fitbqW.getAnswerCount();
    String givenAnswer = getGivenAnswer();
    FillInTheBlankQuestionWrapper.FillInTheBlankAnswer fitba =
      _fitbqW.findAnswerByText(givenAnswer);

    boolean needsGrading = true;

    if(null != fitba)
    {
      String text = fitba.getText();
      if(StringUtil.notEmpty(text))
      {
        needsGrading = false;
        correct = true;
      }
    }
    else
    {
      // No matching answer, so it is graded as incorrect without manual grading
      needsGrading = false;
    }

    // needsGrading stays true only when the match has empty text, e.g. a blank answer against a
    // blank stored answer; that case waits for manual grading unless it is already completed or
    // has manual points.
    if( (status == null || status != IAttempt.Status.COMPLETED)
        && needsGrading
        && getManualPoints() == null)
    {
      setStatus(IAttempt.Status.NEEDS_GRADING);
      return;
    }

    // Non-matching answers reach here with correct false and score zero.
    if(correct)
      setAutoPoints(getPointsPossible());
    else
      setAutoPoints(POINTS_ZERO);

    setStatus(IAttempt.Status.COMPLETED);
  }

  public String getAnswerAsString()
  {
    String answer = getGivenAnswer();
    // A null or empty answer shows the assessment bundle's "download.answer_none" text.
    if(StringUtil.isEmpty(answer))
      answer = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    return(answer);
  }
}
