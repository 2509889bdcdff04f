package blackboard.apis.assessment;

/**
 * Collects per-answer response statistics for a multiple answer question.
 */
public class MultipleAnswerQuestionStats
    extends QuestionStats {
  protected MultipleAnswerQuestionWrapper _maqw;
  protected ResponseStats[] _answerStats;


  /**
   * The collector initializes some structures that take the maximum answers into account.
   * 
   * @param maqw The QuestionWrapper for an MA question in the item bank / test
   */
  public MultipleAnswerQuestionStats(MultipleAnswerQuestionWrapper maqw) {
    super(maqw);
    _maqw = maqw;
    // One ResponseStats per answer, each registered with that answer's correctness flag, so every
    // checkbox is tallied as its own true/false response. Flags are read once here; later changes
    // to the question are not reflected.
    _answerStats = new ResponseStats[_maqw.getAnswerCount()];
    for(int i=0; i < _maqw.getAnswerCount(); i++ ) {
      MultipleAnswerQuestionWrapper.MultipleAnswerAnswer answer = _maqw.getMultipleAnswerAnswer(i);
      _answerStats[i] = new ResponseStats();
      _answerStats[i].registerCorrectResponse(new Boolean(answer.isCorrect()));
    }
  }


  /**
   * 
   * @param qaw The question attempt results wrapper for a specific student's attempt
   */
  public void addAttempt(QuestionAttemptWrapper qaw) {
    super.addAttempt(qaw);
    // Attempts must be of the multiple answer type, otherwise ClassCastException.
    MultipleAnswerQuestionAttemptWrapper maqaw = (MultipleAnswerQuestionAttemptWrapper) qaw;

    // Segment by Answer count
    for(int i=0; i<maqaw.getGivenAnswer().length; i++){
      // Each stored value is tallied under the answer at the same stored index, not the shuffled
      // position shown to the student.
      _answerStats[i].addResponse(new Boolean(maqaw.getGivenAnswer()[i]));
    }
  }


  /**
   * @param pos the boolean 0 based answer index 
   * @return the number who checked this answer
   */
  public int getNumberChecked(int pos) {
    // Counts attempts that stored true for this answer.
    return _answerStats[pos].getResponseCount(new Boolean(true));
  }


  /**
   * @param pos the boolean 0 based answer index 
   * @return the percentage of submissions who checked this answer
   */
  public float getPercentChecked(int pos) {
    return _answerStats[pos].getResponsePercent(new Boolean(true));
  }

  
  /**
   * @param pos the boolean 0 based answer index 
   * @return the number who left this answer unchecked
   */
  public int getNumberUnchecked(int pos) {
    return _answerStats[pos].getResponseCount(new Boolean(false));
  }


  /**
   * @param pos the boolean 0 based answer index 
   * @return the percentage of submissions who left this answer unchecked
   */
  public float getPercentUnchecked(int pos) {
    return _answerStats[pos].getResponsePercent(new Boolean(false));
  }

  
  /**
   * @param pos the boolean 0 based answer index 
   * @return The number of correct boolean responses for this question attempt indicated by index pos.
   */
  public int getNumberCorrect(int pos) {
    // Measured against the flag registered for this answer in the constructor.
    return _answerStats[pos].getCorrectCount();
  }


  /**
   * @param pos The index of an response 
   * @return The number of incorrect boolean responses for this question attempt indicated by index pos.
   */
  public int getNumberIncorrect(int pos) {
    return _answerStats[pos].getIncorrectCount();
  }


  /**
   * @param pos the answer index
   * @return The percentage of correct boolean responses for this question as indicated by index pos
   */
  public float getPercentCorrect( int pos ) {
    return _answerStats[pos].getCorrectPercent();
  }


  /**
   * @param pos the answer index
   * @return The percentage of incorrect boolean responses for this question as indicated by index pos
   */
  public float getPercentIncorrect( int pos ) {
    return _answerStats[pos].getIncorrectPercent();
  }
}
