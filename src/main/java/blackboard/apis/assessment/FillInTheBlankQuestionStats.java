package blackboard.apis.assessment;

import java.util.Set;

public class FillInTheBlankQuestionStats extends QuestionStats
{
  protected FillInTheBlankQuestionWrapper _fitbqw;

  protected ResponseStats _answerStats;
    // Holds a count of the given text answers

  protected ResponseStats _answerTextStats;
    // Holds a count of the trimmed, lower-cased text answers

  public FillInTheBlankQuestionStats(FillInTheBlankQuestionWrapper fitbqw)
  {
    super(fitbqw);

    _fitbqw = fitbqw;

    _answerStats = new ResponseStats();
    _answerTextStats = new ResponseStats();

    // Survey questions register no correct responses, so the correct and incorrect counts are only
    // meaningful for tests.
    if(!fitbqw.isSurveyQuestion())
    {
      // if it's a test or a quiz
      FillInTheBlankQuestionWrapper.FillInTheBlankAnswer[] answers = fitbqw.getAnswers();
      for(int i = 0; i < answers.length; i++)
      {
        // Answer texts are trimmed and lower-cased like given answers, so matching ignores case
        // and outer spaces.
        if(answers[i] != null)       
          _answerTextStats.registerCorrectResponse(answers[i].getText().trim().toLowerCase());        
      }
    }
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);

    FillInTheBlankQuestionAttemptWrapper fitbqaw = (FillInTheBlankQuestionAttemptWrapper)qaw;
    String strGivenAnswer = fitbqaw.getGivenAnswer();
    // A missing answer counts as "", so it is reported as unanswered, as are whitespace-only
    // answers.
    if(strGivenAnswer == null)
      strGivenAnswer = "";

    _answerStats.addResponse(strGivenAnswer);
    _answerTextStats.addResponse(strGivenAnswer.trim().toLowerCase());
  }

  public int getNumberUnanswered()
  {
    return(_answerTextStats.getResponseCount(""));
  }

  public float getPercentUnanswered()
  {
    return(_answerTextStats.getResponsePercent(""));
  }

  /**
   * Gets the number who answered this question the same was as each
   * supplied answer.
  */
  public int getNumberPerAnswer(String str)
  {
    // Normalized to match the stored keys; null is passed through unchanged.
    if(str != null)
      str = str.trim().toLowerCase();
    return(_answerTextStats.getResponseCount(str));
  }

  /**
   * Gets the percentage who answered this question the same was as each
   * supplied answer.
   */
  public float getPercentPerAnswer(String str)
  {
    if(str != null)
      str = str.trim().toLowerCase();
    return(_answerTextStats.getResponsePercent(str));
  }

  public int getNumberCorrect()
  {
    return(_answerTextStats.getCorrectCount());
  }

  public int getNumberIncorrect()
  {
    return(_answerTextStats.getIncorrectCount());
  }

  public float getPercentCorrect()
  {
    return(_answerTextStats.getCorrectPercent());
  }

  public float getPercentIncorrect()
  {
    return(_answerTextStats.getIncorrectPercent());
  }

  public Set getGivenAnswers()
  {
    return(_answerTextStats.getGivenResponses());
  }
}
