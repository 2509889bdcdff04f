package blackboard.apis.assessment;

/**
 * Class used to calculate stat information for file upload questions.
 */
public class FileUploadQuestionStats extends QuestionStats
{

  private ResponseStats _answerStats;

  public FileUploadQuestionStats(FileUploadQuestionWrapper fuqw)
  {
    super(fuqw);
    _answerStats = new ResponseStats();
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);
    // Tallies the display name. Only values stored as an empty string, as removeGivenAnswer sets,
    // match the "" key read below.
    _answerStats.addResponse(((FileUploadQuestionAttemptWrapper) qaw).getGivenAnswerValue());
  }

  /**
   * Returns the number of students that did not answer this question.
   *
   * @return the number of students that did not answer this question
   */
  public int getNumberUnanswered()
  {
    return _answerStats.getResponseCount("");
  }

  /**
   * Returns the percentage of students that did not answer this question.
   *
   * @return the percentage of students that did not answer this question
   */
  public float getPercentUnanswered()
  {
    return _answerStats.getResponsePercent("");
  }
}
