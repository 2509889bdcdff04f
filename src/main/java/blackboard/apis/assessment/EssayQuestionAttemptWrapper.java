package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

/**
 * Attempt at an essay question. The answer is kept as formatted text in the first value of the
 * first response, and scoring is always manual.
 */
public class EssayQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private EssayQuestionWrapper _eqW;

  /**
   * Constructor called by QuestionWrapper. This class should never be
   * instantiated by end-user development.
   *
   * @param eqW the essay question associated with this attempt
   * @param ro stores the user response and score associated with this attempt
   */
  protected EssayQuestionAttemptWrapper(EssayQuestionWrapper eqW, ResultObject ro)
  {
    super(eqW, ro);
    _eqW = eqW;
  }

  /**
   * Returns a copy of the answer given by the user.
   *
   * @return a copy of the answer given by the user
   */
  public FormattedText getGivenAnswer()
  {
    // Builds a new FormattedText from the stored text and type, and returns null when no text was
    // stored.
    MatFormattedText text = getResponseValue().getFormattedText();
    if(null != text)
      return new FormattedText(text.getText(),text.getType());
    return null;
  }

  /**
   * Sets the user's answer for this attempt.
   *
   * @param obj the answer to set
   */
  public void setGivenAnswer(FormattedText obj)
  {
    // A null answer is stored as an empty FormattedText instead of clearing the value.
    if(null == obj)
      obj = new FormattedText();
    MatFormattedText text = new MatFormattedText();
    text.setFormattedText(obj);
    getResponseValue().setFormattedText(text);
  }

  /**
   * Grades the attempt. Since essay questions are always scored manually,
   * the attempt is completed only if the manual score is set.
   */
  public void gradeAttempt()
  {
    // survey questions are never graded
    if( _eqW.isSurveyQuestion() )
      setStatus(IAttempt.Status.COMPLETED);
    else if(null == getManualPoints())
      setStatus(IAttempt.Status.NEEDS_GRADING);
    else
      setStatus(IAttempt.Status.COMPLETED);
  }

  protected ResponseValue getResponseValue()
  {
    ResponseValue responseValue = null;
    try
    {
      // Only value 0 of response 0 holds the essay text. A missing value is created and attached
      // here, so later reads and writes share the same object.
      responseValue = _itemResult.getResponse(0).getResponseValue(0);
    }
    catch (IndexOutOfBoundsException oobe)
    {
      // if object does not exist, need to create one
      responseValue = new ResponseValue();
      _itemResult.getResponse(0).addResponseValue(responseValue);
    }
    return responseValue;
  }

  public String getAnswerAsString(){
    FormattedText text = getGivenAnswer();
    String answer = null;
    
    if(text != null)
      answer = text.getText();
    
    // Null or empty text is reported as the bundle's no-answer label.
    return (StringUtil.isEmpty(answer)) ? BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none"): answer;
  }
}
