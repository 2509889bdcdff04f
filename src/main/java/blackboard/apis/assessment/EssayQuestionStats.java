package blackboard.apis.assessment;

import blackboard.base.FormattedText;

import java.util.Set;

/**
 * Tallies each essay answer twice: as whole formatted text for the distinct-answer set, and as
 * trimmed plain text for the unanswered counts.
 */
public class EssayQuestionStats extends QuestionStats
{
  protected EssayQuestionWrapper _essqw;
  protected ResponseStats _answerStats;
  protected ResponseStats _answerTextStats;

  public EssayQuestionStats(EssayQuestionWrapper essqw)
  {
    super(essqw);
    _essqw = essqw;
    _answerStats = new ResponseStats();
    _answerTextStats = new ResponseStats();
  }
  
  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);   

    // Throws ClassCastException for an attempt of any other question type.
    EssayQuestionAttemptWrapper essqaw = (EssayQuestionAttemptWrapper)qaw;

    // Null answers and null text become empty values, so every attempt is tallied in both stats.
    FormattedText givenAnswer = essqaw.getGivenAnswer();
    if(givenAnswer == null)
     givenAnswer = new FormattedText();
    String givenAnswerText = givenAnswer.getText();
    if(givenAnswerText == null)
      givenAnswerText = "";

    _answerStats.addResponse(givenAnswer);
    // Trimming puts whitespace-only answers under the empty-string key that the unanswered methods
    // read.
    _answerTextStats.addResponse(givenAnswerText.trim());
  }

  /**
   * Returns the number of students that did not answer this question.
   *
   * @return the number of students that did not answer this question
   */
  public int getNumberUnanswered()
  {
    return _answerTextStats.getResponseCount("");
  }

  /**
   * Returns the percentage of students that did not answer this question.
   *
   * @return the percentage of students that did not answer this question
   */
  public float getPercentUnanswered()
  {
    return _answerTextStats.getResponsePercent("");
  }

  /**
   * Returns the collection of distinct answers for this question.
   * @return the collection of distinct answers for this question
   */
  public Set getGivenAnswers()
  {
    return _answerStats.getGivenResponses();
  }

}
