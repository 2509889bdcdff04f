/*
 * Tallies answers across attempts of one two-choice question, counting each given answer string in
 * a ResponseStats against the question's answer, with unanswered attempts counted under null.
 */
package blackboard.apis.assessment;

public class EitherOrQuestionStats extends QuestionStats
{
  protected EitherOrQuestionWrapper _eoQw;
  protected ResponseStats _answerStats;

  /**
   * Creates a new statistics wrapper for an Either Or question
   *
   * @param eoQw Either Or question wrapper
   */
  public EitherOrQuestionStats(EitherOrQuestionWrapper eoQw)
  {
    super(eoQw);

    _eoQw = eoQw;
    _answerStats = new ResponseStats();
    // For a survey question the stored answer is null, and null is what gets registered here.
    _answerStats.registerCorrectResponse(_eoQw.getStringAnswer());
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);
    EitherOrQuestionAttemptWrapper eoQaw =
      (EitherOrQuestionAttemptWrapper)qaw;
    // Every attempt passed in must be an EitherOrQuestionAttemptWrapper, or the cast throws.
    _answerStats.addResponse(eoQaw.getGivenAnswer());
  }

  public int getNumberUnanswered()
  {
    return _answerStats.getResponseCount(null);
  }

  public float getPercentUnanswered()
  {
    return _answerStats.getResponsePercent(null);
  }

  public int getNumberTrue()
  {
    // True and false counts look up the field names of the question's current TfType, so they
    // count answers stored under that type's names.
    return _answerStats.getResponseCount
        (_eoQw.getTfType().getTrueFieldName());
  }

  public float getPercentTrue()
  {
    return _answerStats.getResponsePercent
        (_eoQw.getTfType().getTrueFieldName());
  }

  public int getNumberFalse()
  {
    return _answerStats.getResponseCount
        (_eoQw.getTfType().getFalseFieldName());
  }

  public float getPercentFalse()
  {
    return _answerStats.getResponsePercent
        (_eoQw.getTfType().getFalseFieldName());
  }

  public int getNumberCorrect()
  {
    return _answerStats.getCorrectCount();
  }

  public int getNumberIncorrect()
  {
    return _answerStats.getIncorrectCount();
  }

  public float getPercentCorrect()
  {
    return _answerStats.getCorrectPercent();
  }

  public float getPercentIncorrect()
  {
    return _answerStats.getIncorrectPercent();
  }
}
