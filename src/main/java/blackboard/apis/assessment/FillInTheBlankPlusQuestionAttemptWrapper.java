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
 * This class represents a QuestionAttempt for fill in the blank
 * with variants questions. It contains the fill in the blank
 * variant response and score information.
 *
 */
public class FillInTheBlankPlusQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private FillInTheBlankPlusQuestionWrapper _question;

  /**
   * Constructor called by QuestionWrapper. This class should never be
   * instantiated by end-user development.
   *
   * @param qw the question associated with this attempt
   * @param ro stores the user response and score associated with this attempt
   */
  public FillInTheBlankPlusQuestionAttemptWrapper(QuestionWrapper qw, ResultObject ro)
  {
    super(qw, ro);
    // Relies on _qw set by the superclass constructor. A question of another type throws
    // ClassCastException here.
    _question = (FillInTheBlankPlusQuestionWrapper) _qw;
  }

  /**
   * Returns the answer given by the user for the response with the specified ident.
   *
   * @param varIdent the ident of the response specifying the value to get
   * @return the answer given by the user
   */
  public String getGivenAnswer(String varIdent)
  {
    // Returns null when the blank has no value. Otherwise it returns the value as stored by
    // setGivenAnswer, in escaped form.
    Response response = getResponse(varIdent);
    return (response.getResponseValueCount() == 0 ? null :
        response.getResponseValue(0).getValue());
  }

  /**
   * Sets the user's answer for this attempt.
   *
   * @param varIdent the ident of the response specifying the value to set
   * @param value the answer to set
   */
  public void setGivenAnswer(String varIdent, String value)
  {
    // answer (XML escaped)
    ResponseValue responseValue = new ResponseValue();
    if (StringUtil.notEmpty(value))
    {
      // Null and empty values are stored as given, without escaping.
      value = TextFormat.escape(value);
    }
    responseValue.setValue(value);

    Response response = getResponse(varIdent);
    // Old values are cleared first so the blank always holds exactly one value, at index 0, where
    // the readers look.
    response.setResponseValues(new ResponseValue[0]);
    response.addResponseValue(responseValue);
  }

  /**
   * Returns the feedback for a response to this question with the specified ident.
   *
   * @param ident the answer ident for which to get the feedback
   * @return the correct feedback if the given answer is correct, otherwise the incorrect feedback
   */
  public QuestionFeedback getFeedback(String ident)
  {
    String answer = getGivenAnswer(ident);
    // An empty or missing answer always gets the incorrect feedback, and isCorrect is not
    // consulted.
    return (StringUtil.notEmpty(answer) && _question.getAnswers().getAnswer(ident).isCorrect(answer) ?
        _question.getCorrectFeedbackForDisplay(ident) :
        _question.getIncorrectFeedbackForDisplay(ident));
  }

  /**
   * Calculates the points for one attempt at this question and saves
   * the resulting score and status information.
   */
  public void gradeAttempt() throws PersistenceException
  {
    // everything is correct in survey mode!
    if (_question.getAssessmentType() == AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      setStatus(IAttempt.Status.COMPLETED);
      return;
    }

    // no answers == everything counts!
    FillInTheBlankPlusQuestionWrapper.Answers answers = _question.getAnswers();
    // Completes without setting auto points.
    if (answers.getSize() == 0)
    {
      setStatus(IAttempt.Status.COMPLETED);
      return;
    }

    // by default, auto-points for this attempt are 0
    // and this attempt still needs grading
    setAutoPoints(POINTS_ZERO);
    setStatus(IAttempt.Status.NEEDS_GRADING);

    double points = POINTS_ZERO.doubleValue();
    double maxPoints = getPointsPossible().doubleValue();
    // Each result response is one blank, matched to its answer by the plirid reference. Blanks
    // with no value count as wrong.
    Response[] responses = _itemResult.getResponses();
    int correctAnswerCount = 0;
    for (int i = 0; i < responses.length; i++)
    {
      Response response = responses[i];
      String givenAnswer = (response.getResponseValueCount() == 0 ? null :
          response.getResponseValue(0).getValue());
      if (givenAnswer != null && answers.getAnswer(response.getPliridReference()).isCorrect(givenAnswer))
      {
        correctAnswerCount++;
      }
    }

    if (_question.getPartialCredit())
    {
      // Partial credit scales by correct blanks. For example, 2 of 3 correct with 10 possible
      // gives 2 * 10 / 3, about 6.67 points. Without partial credit, anything short of all blanks
      // correct keeps 0.
      points = correctAnswerCount * maxPoints / responses.length;
    }
    else if (correctAnswerCount == responses.length)  // all correct
    {
      points = maxPoints;
    }

    // set score and status information
    setAutoPoints(new Float(points));
    setStatus(IAttempt.Status.COMPLETED);
  }

  /**
   * Returns a comma-separated string representation of the given answers.
   *
   * @return a String representation of the given answer
   */
  public String getAnswerAsString()
  {
    StringBuffer buf = new StringBuffer();
    boolean hasAnswer = false;
    String noAnswer = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    Response[] responses = _itemResult.getResponses();
    for (int i = 0; i < responses.length; i++)
    {
      Response response = responses[i];
      String givenAnswer = (response.getResponseValueCount() == 0 ? null : response.getResponseValue(0).getValue());
      if (StringUtil.isEmpty(givenAnswer))
      {
        givenAnswer = noAnswer;
      }
      else
        hasAnswer = true;
      // Every blank adds an entry, and empty ones get the no-answer label, so positions line up
      // with responses. For example, blanks "a", empty, "c" give a,label,c.
      buf.append(",").append(givenAnswer);
    }

    // remove leading comma
    if (responses.length > 0)
      buf.deleteCharAt(0);

    String answer = buf.toString();
    // If no blank has a value, the result is a single no-answer label rather than one label per
    // blank.
    return (StringUtil.isEmpty(answer) || !hasAnswer ? noAnswer : answer);
  }
}
