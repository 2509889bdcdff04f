/*
 * Tallies the answers given to a numeric question across attempts, on top of the base question
 * statistics. Each answer is recorded raw in one ResponseStats and trimmed and lowercased in
 * another, and every count and percent here reads the normalised one. The correct response is
 * registered in it only for graded questions.
 */
package blackboard.apis.assessment;

import java.util.Set;

/**
 * Calculates statistics for Numeric questions.
 */
public class NumericQuestionStats extends QuestionStats
{
  protected NumericQuestionWrapper _numQw;

  protected ResponseStats _answerStats;
  protected ResponseStats _answerTextStats;

  public NumericQuestionStats(NumericQuestionWrapper numQw)
  {
    super(numQw);
    _numQw = numQw;
    _answerStats = new ResponseStats();
    _answerTextStats = new ResponseStats();

    // register the correct response in the text stats
    if (!numQw.isSurveyQuestion())
    {
      NumericQuestionWrapper.NumericResponseAnswer numericAnswer = numQw.getNumericResponseAnswer();
      _answerTextStats.registerCorrectResponse(numericAnswer);
    }
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);
    NumericQuestionAttemptWrapper numQaw = (NumericQuestionAttemptWrapper)qaw;

    // Format the answer and add to stats
    String strGivenAnswer = numQaw.getGivenAnswer();
    // A missing answer is stored as empty, so getNumberUnanswered counts it.
    if (strGivenAnswer == null) { strGivenAnswer=""; }

    _answerStats.addResponse(strGivenAnswer);
    // Trimming before storing means an answer of only spaces also counts as unanswered.
    _answerTextStats.addResponse(strGivenAnswer.trim().toLowerCase());
  }

/**
 * Get number of unanswered responses
*/
  public int getNumberUnanswered()
    { return _answerTextStats.getResponseCount(""); }

    /**
     * Get percentage of unanswered responses
    */
  public float getPercentUnanswered()
    { return _answerTextStats.getResponsePercent(""); }

  public int getNumberPerAnswer(String strAnswer)
  {
    // Queries are normalised the same way as stored answers, so " 3.5 " and "3.5" count together.
    if (strAnswer != null) { strAnswer = strAnswer.trim().toLowerCase(); }
    return _answerTextStats.getResponseCount(strAnswer);
  }

  public float getPercentPerAnswer(String strAnswer)
  {
    if (strAnswer != null) { strAnswer = strAnswer.trim().toLowerCase(); }
    return _answerTextStats.getResponsePercent(strAnswer);
  }

  public int getNumberCorrect()
    { return _answerTextStats.getCorrectCount(); }

  public int getNumberIncorrect()
    { return _answerTextStats.getIncorrectCount(); }

  public float getPercentCorrect()
    { return _answerTextStats.getCorrectPercent(); }

  public float getPercentIncorrect()
    { return _answerTextStats.getIncorrectPercent(); }

  public Set getGivenAnswers()
    { return _answerTextStats.getGivenResponses(); }
}
