package blackboard.apis.assessment;

import blackboard.util.StringUtil;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Convenience wrapper class to hold statistical summary data about a QuizBowl Question.
 * Done over the set of all QuizBowlQuestionAttemptWrappers in a group together with their corresponding
 *   QuizBowlQuestionWrapper.
 * Exposes functions to add attempts, and get statistics for the group overall, 
 *   or for any of the questionWords or answerPhrases in the QuizBowlQuestion    
 */
public class QuizBowlQuestionStats extends QuestionStats
{
  /** The question for which the statistics are being summarized */
  private QuizBowlQuestionWrapper _question;
  
  /** Number of QuizBowlQuestionAttemptWrapper items added so far */
  private int _totalCount = 0; 
  /** Number of correct answer attempts so far */
  private int _correctCount = 0;
  /** Number of partially correct answer attempts so far */
  private int _partiallyCorrectCount = 0; 
  /** Number of unanswered attempts so far */
  private int _unansweredCount = 0;

  // Quiz Bowl specific numbers
  /** map of questionWord's to number of attempts whose answer contained that questionWord */
  private Map _questionWordCount = new TreeMap();
  /** map of answerPhrase's to number of attempts whose answer contained that answerPhrase */
  private Map _answerPhraseCount = new TreeMap();


  /**
   * Constructor
   * @param qw the enclosed question to get statistics for
   */
  public QuizBowlQuestionStats(QuestionWrapper qw)
  {
    super(qw);
    // keep our own specific reference to the quiz bowl question
    _question = (QuizBowlQuestionWrapper)_qw;
  }
  
  /**
   * Adds an answer to these statistics and updates the aggregate values, 
   *   including the specific hits for this question's words and phrases
   * For surveys only the total count is updated
   * @param qaw the attempt at answering the specific question
   */
  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);
    
    // Counted before the survey check, so survey attempts and unanswered attempts are all in the
    // denominator of every percent below.
    _totalCount++;

    // surveys are not scored
    if (_isSurvey)
      return;

    // increment the correct or partially correct count
    QuizBowlQuestionAttemptWrapper attempt = (QuizBowlQuestionAttemptWrapper) qaw;
    // Any failure while checking correctness is swallowed. The attempt stays in the total but in
    // neither the correct nor the partially correct count.
    try
    {
      if (attempt.isCorrect())
        _correctCount++;
      else if (attempt.isPartiallyCorrect())
        _partiallyCorrectCount++;
    } catch (Exception e) {}

    // increase the count for each phrase and word found in the answer
    String givenAnswer = attempt.getGivenAnswer();
    // Correctness is counted before this check, so an attempt can be both unanswered and counted
    // as correct or partially correct, if it was graded that way.
    if (StringUtil.isEmpty(givenAnswer))
    {
      // bump unanswered count
      _unansweredCount++;
      return;
    }

    // see if this contains an answer phrase
    String answerPhrase = _question.getAnswerPhraseIfPresent(givenAnswer);
    // Only the first matching phrase in list order is counted, so an answer containing two phrases
    // credits only the earlier one.
    if (StringUtil.notEmpty(answerPhrase))
      incrementCount(_answerPhraseCount, answerPhrase);
    
    // see if this contains a question word
    String questionWord = _question.getQuestionWordIfPresent(givenAnswer);
    // Counted whether or not a phrase matched, so a word's count includes answers that were not
    // correct.
    if (StringUtil.notEmpty(questionWord))
      incrementCount(_questionWordCount, questionWord);
  }


  /**
   * @return set of question words that were found in at least one added attempt
   */
  public Set getQuestionWords()
  {
    // The returned set is a live view of the map, sorted by the TreeMap's natural string order, so
    // it grows as attempts are added.
    return _questionWordCount.keySet();
  }
  
  /**
   * @return set of answer phrases that were found in at least one added attempt
   */
  public Set getAnswerPhrases()
  {
    return _answerPhraseCount.keySet();
  }


  /**
   * @return Number of attempts added
   */
  public int getNumberAttempts()
  {
    return _totalCount;
  }

  /**
   * @return Number of IAttempts that did not answer this question (blank)
   */
  public int getNumberUnanswered()
  {
    return _unansweredCount;
  }

  /**
   * @return Percent string of number of results that did not answer the question to the total number of attempts
   */
  public String getPercentUnanswered()
  {
    return getPercent(_unansweredCount, _totalCount);
  }

  /**
   * @return Number of IAttempts that correctly answered the entire question
   */
  public int getNumberCorrect()
  {
    return _correctCount;
  }

  /**
   * @return Percent string of total correct to number of attempts
   */
  public String getPercentCorrect()
  {
    return getPercent(_correctCount, _totalCount);
  }

  /**
   * @return Number of IAttempts that were partially correct
   */
  public int getNumberPartiallyCorrect()
  {
    return _partiallyCorrectCount;
  }

  /**
   * @return Percent string of total partially correct to number of attempts
   */
  public String getPercentPartiallyCorrect()
  {
    return getPercent(_partiallyCorrectCount, _totalCount);
  }

  // QuizBowl specific

  /**
   * @param questionWord to get count for
   * @return number of attempts whose answer contained this question word, 0 if not found
   */
  public int getQuestionWordNumberCorrect(String questionWord)
  {
    // The lookup is exact and case-sensitive on the key as stored in the question, not as typed by
    // the student.
    Integer count = (Integer)_questionWordCount.get(questionWord);
    return (count == null ? 0 : count.intValue());
  }

  /**
   * @param questionWord to get percent for
   * @return percent of attempts with this questionWord to total attempts
   */
  public String getQuestionWordPercentCorrect(String questionWord)
  {
    // Example: 3 of 12 attempts contain the word, giving 3 out of 12 even if some of the 12 were
    // unanswered.
    return getPercent(getQuestionWordNumberCorrect(questionWord), _totalCount);
  }

  /**
   * @param answerPhrase to get count for
   * @return number of attempts whose answer contained this answerPhrase, 0 if not found
   */
  public int getAnswerPhraseNumberCorrect(String answerPhrase)
  {
    Integer count = (Integer)_answerPhraseCount.get(answerPhrase);
    return (count == null ? 0 : count.intValue());
  }

  /**
   * @param answerPhrase to get percent for
   * @return percent of attempts with this answerPhrase to total attempts
   */
  public String getAnswerPhrasePercentCorrect(String answerPhrase)
  {
    return getPercent(getAnswerPhraseNumberCorrect(answerPhrase), _totalCount);
  }

  /**
   * Increment the count stored for key by 1, starting at 1 if not there
   * @param map
   * @param key
   */
  private void incrementCount(Map map, String key)
  {
    Integer count = (Integer)map.get(key);
    // A missing key starts at 1. Example: null gives 1, and a stored 4 becomes 5.
    map.put(key, new Integer(count == null ? 1 : count.intValue() + 1));
  }

}
