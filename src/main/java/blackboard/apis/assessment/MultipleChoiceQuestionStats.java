package blackboard.apis.assessment;

/**
 * Collects response statistics for a multiple choice question.
 */
public class MultipleChoiceQuestionStats
    extends QuestionStats {
  protected MultipleChoiceQuestionWrapper _mcqw;
  protected ResponseStats _answerStats;


  /**
   * The collector initializes some structures that take the maximum answers into account.
   * 
   * @param mcqw The QuestionWrapper for an MC question in the item bank / test
   */
  public MultipleChoiceQuestionStats( MultipleChoiceQuestionWrapper mcqw ) {
    super(mcqw);
    _mcqw =  mcqw;
    _answerStats = new ResponseStats();
    // A single ResponseStats keyed by stored answer index; the correct index is read once here and
    // may be negative when none is defined.
    _answerStats.registerCorrectResponse(new Integer(_mcqw.getCorrectAnswerIndex()));
  }


  /**
   * 
   * @param qaw The question attempt results wrapper for a specific student's attempt
   */
  public void addAttempt(QuestionAttemptWrapper qaw) {
    super.addAttempt(qaw);
    // Attempts must be of the multiple choice type, otherwise ClassCastException.
    MultipleChoiceQuestionAttemptWrapper mcqaw = (MultipleChoiceQuestionAttemptWrapper) qaw;

    // Segment by Answer count
    _answerStats.addResponse(mcqaw.getGivenAnswer());
  }


  /**
   * @return the number of attempts that were skipped (unanswered)
   */
  public int getNumberUnanswered() {
    // Skipped attempts are the ones whose given answer is null, tallied under the null key.
    return _answerStats.getResponseCount(null);
  }


  /**
   * @return the percentage of attempts that were skipped (unanswered)
   */
  public float getPercentUnanswered() {
    return _answerStats.getResponsePercent(null);
  }


  /**
   * @param objInt The index of an answer
   * @return The absolute number of occurrences of this response
   */
  public int getNumberPerAnswer(Integer objInt) {
    // objInt is the stored, unshuffled index, not the position shown to a student.
    return _answerStats.getResponseCount(objInt);
  }


  /**
   * @param objInt The index of an answer
   * @return The percentage of occurrences of this response
   */
  public float getPercentPerAnswer(Integer objInt) {
    return _answerStats.getResponsePercent(objInt);
  }


  /**
   * @return The number of correct responses for this question attempt
   */
  public int getNumberCorrect() {
    return _answerStats.getCorrectCount();
  }


  /**
   * @return The number of incorrect responses for this question attempt
   */
  public int getNumberIncorrect() {
    return _answerStats.getIncorrectCount();
  }


  /**
   * @return The percentage of correct responses for this question
   */
  public float getPercentCorrect() {
    return _answerStats.getCorrectPercent();
  }


  /**
   * @return The percentage of incorrect responses for this question
   */
  public float getPercentIncorrect() {
    return _answerStats.getIncorrectPercent();
  }
}
