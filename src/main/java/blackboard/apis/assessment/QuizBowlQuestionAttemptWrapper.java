package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.Response;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

/**
 * Provides a programmatic API for use of the QuizBowl question type beyond that of the QuestionAttemptWrapper
 * @see blackboard.apis.assessment.QuestionAttemptWrapper
 */
public class QuizBowlQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private QuizBowlQuestionWrapper _question;


  /**
   * Create a wrapper to simplify access to a QuizBowl question's attempt data.
   * @param qw
   * @param ro
   */
  public QuizBowlQuestionAttemptWrapper(QuestionWrapper qw, ResultObject ro)
  {
    super(qw, ro);
    // The super constructor stores qw in _qw; the cast fails unless qw is a
    // QuizBowlQuestionWrapper.
    _question = (QuizBowlQuestionWrapper)_qw;
  }

  /**
   * Grade the attempt and update the status of the attempt.
   * Survey questions are only marked completed.
   * Answers containing one of the answer phrases and one of the question words are scored as correct.
   * Answers containing one of the answer phrases but no question word get partial credit, if enabled.
   * If no question words or no answer phrases are defined, the attempt is marked completed without scoring.
   *
   * @throws PersistenceException
   */
  public void gradeAttempt() throws PersistenceException
  {
    if (_question.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      setStatus(IAttempt.Status.COMPLETED);
      return;
    }
    
    if ((_question.getQuestionWords().size() == 0) ||
        (_question.getAnswerPhrases().size() == 0))
    {
      // prevent the question from being scored if no valid words or phrases are provided
      setStatus(IAttempt.Status.COMPLETED);
      return;
    }
    
    // Zero points and NEEDS_GRADING are recorded before scoring, so if a later step throws, the
    // attempt keeps no score from an earlier grading.
    setAutoPoints(POINTS_ZERO);
    setStatus(IAttempt.Status.NEEDS_GRADING);

    // assume no points
    Float points = POINTS_ZERO;

    String givenAnswer = getGivenAnswer();
    // Matching runs on the answer as stored, which setGivenAnswer has XML-escaped, so a phrase
    // containing reserved XML characters is compared against escaped text.
    if (StringUtil.notEmpty(givenAnswer) && _question.hasAnswerPhrase(givenAnswer))
    {
      if (_question.hasQuestionWord(givenAnswer))
      {
        // answer contains both an answer phrase and a question word
        points = getPointsPossible();
      }
      else if (_question.getPartialCredit())
      {
        // answer phrase only, give partial credit if enabled
        points = _question.getPartialCreditPoints();
      }
    }
    // An answer phrase without a question word scores zero when partial credit is off.
    setAutoPoints(points);
    setStatus(IAttempt.Status.COMPLETED);
  }

  /**
   * Sets the given answer that the user entered when taking the assessment
   * @param answer
   */
  public void setGivenAnswer(String answer)
  {
    // Escape the reserved XML characters
    if (StringUtil.notEmpty(answer))
      answer = TextFormat.escape(answer);

    // A null or empty answer is stored unescaped as is.
    getResponseValue().setValue(answer);
  }

  /**
   * Gets the answer entered in this attempt for a Quiz Bowl question.
   * @return The answer, as stored.
   */
  public String getGivenAnswer()
  {
    return getResponseValue().getValue();
  }

  private ResponseValue getResponseValue()
  {
    // Expects the item result to already hold response 0. The value is created lazily, so even
    // reading the answer can add a ResponseValue.
    Response response = _itemResult.getResponse(0);
    if (response.getResponseValueCount() == 0)
      response.addResponseValue(new ResponseValue());
    return response.getResponseValue(0);
  }

  /**
   * A null or empty answer shows the bundle's placeholder text instead.
   */
  public String getAnswerAsString()
  {
    String answer = getGivenAnswer();
    // Return a placeholder text if nothing was answered
    if (StringUtil.isEmpty(answer))
      return BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    else
      return answer;
  }
}
