package blackboard.apis.assessment;

import blackboard.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects statistical information for fill in the blank with variants questions.
 *
 * <pre>
 * Notes:
 *   - if the question is a survey question, then the percent information is irrelevant
 * </pre>
 *
 */
public class FillInTheBlankPlusQuestionStats extends QuestionStats
{
  private FillInTheBlankPlusQuestionWrapper _question;
  private String[] _idents;
  private FillInTheBlankPlusQuestionWrapper.Answers _answers;
  /**
   * Counts every attempt, survey ones included, so each percentage below uses all attempts as its
   * denominator.
   */
  private int _totalCount = 0;

  private int _correctCount = 0;
  private int _partiallyCorrectCount = 0;
  private int _unansweredCount = 0;

  private Map _correctCountByIdent = new HashMap();

  /**
   * Class constructor.
   *
   * @param qw the question for which to collect information
   */
  public FillInTheBlankPlusQuestionStats(QuestionWrapper qw)
  {
    super(qw);
    _question = (FillInTheBlankPlusQuestionWrapper) _qw;
    _answers = _question.getAnswers();
    // Idents are captured once here, so only the blanks present at construction are tracked.
    _idents = (String[]) _question.getResponseNames().toArray(new String[0]);

    // For surveys the map stays empty, so getNumberCorrect(ident) returns 0 for every ident.
    if (!_isSurvey)
    {
      for (int i = 0; i < _idents.length; i++)
      {
        _correctCountByIdent.put(_idents[i], new Integer(0));
      }
    }
  }

  /**
   * Returns the idents of the responses for this question.
   *
   * @return the idents of the responses for this question
   */
  public String[] getIdents()
  {
    return _idents;
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);
    _totalCount++;

    // Survey attempts only raise the total, so the correct, partial and unanswered counts stay at
    // 0.
    if (!_isSurvey)
    {
      FillInTheBlankPlusQuestionAttemptWrapper attempt = (FillInTheBlankPlusQuestionAttemptWrapper) qaw;
      try
      {
        // correct/partially correct counts
        if (attempt.isCorrect())
          _correctCount++;
        else if (attempt.isPartiallyCorrect())
          _partiallyCorrectCount++;

        // correct count per ident
        boolean answered = false;
        // An attempt counts as answered if any blank has a non-empty value. Only attempts with
        // every blank empty add to the unanswered count.
        for (int i = 0; i < _idents.length; i++)
        {
          String ident = _idents[i];
          String answer = attempt.getGivenAnswer(ident);
          if (!StringUtil.isEmpty(answer))
          {
            if (_answers.getAnswer(ident).isCorrect(answer))
            {
              Integer iVal = (Integer) _correctCountByIdent.get(ident);
              // The null branch covers idents not seeded in the constructor.
              _correctCountByIdent.put(ident, new Integer((iVal == null ? 1 : iVal.intValue() + 1)));
            }
            answered = true;
          }
        }

        // unanswered count for question
        if (!answered)
          _unansweredCount++;
      }
      catch (Exception e)
      {
        ;
      }
    }
  }

  /**
   * Returns the number of attempts associated with this object.
   *
   * @return the total number of attempts associated with this object.
   */
  public int getNumberAttempts()
  {
    return _totalCount;
  }

  /**
   * Returns the number of attempts associated with this object that are unanswered.
   *
   * @return the number of attempts associated with this object that are unanswered.
   */
  public int getNumberUnanswered()
  {
    return _unansweredCount;
  }

  /**
   * Returns the percentage of attempts associated with this object that are unanswered.
   *
   * @return the percentage of attempts associated with this object that are unanswered.
   */
  public String getPercentUnanswered()
  {
    // getPercent returns a string, unlike the float percentages of the other stats classes.
    return getPercent(_unansweredCount, _totalCount);
  }

  /**
   * Returns the number of attempts associated with this object that are correct.
   *
   * @return the number of attempts associated with this object that are correct.
   */
  public int getNumberCorrect()
  {
    return _correctCount;
  }

  /**
   * Returns the percentage of attempts associated with this object that are correct.
   *
   * @return the percentage of attempts associated with this object that are correct.
   */
  public String getPercentCorrect()
  {
    return getPercent(_correctCount, _totalCount);
  }

  /**
   * Returns the number of attempts associated with this object that are partially correct.
   *
   * @return the number of attempts associated with this object that are partially correct.
   */
  public int getNumberPartiallyCorrect()
  {
    return _partiallyCorrectCount;
  }

  /**
   * Returns the percentage of attempts associated with this object that are partially correct.
   *
   * @return the percentage of attempts associated with this object that are partially correct.
   */
  public String getPercentPartiallyCorrect()
  {
    return getPercent(_partiallyCorrectCount, _totalCount);
  }

  /**
   * Returns the number of attempts associated with this object that answered
   * the question with the specified ident correctly.
   *
   * @param ident an ident that is a response to the question
   * @return the number of attempts associated with this object that answered
   * the question correctly.
   */
  public int getNumberCorrect(String ident)
  {
    Integer count = (Integer) _correctCountByIdent.get(ident);
    return (count == null ? 0 : count.intValue());
  }

  /**
   * Returns the percentage of attempts associated with this object that answered
   * the question with the specified ident correctly.
   *
   * @param ident an ident that is a response to the question
   * @return the percentage of attempts associated with this object that answered
   * the question correctly.
   */
  public String getPercentCorrect(String ident)
  {
    return getPercent(getNumberCorrect(ident), _totalCount);
  }
}
