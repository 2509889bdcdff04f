/*
 * Gathers per-slot response statistics for an ordering question, with one ResponseStats per
 * display position. The constructor registers each answer's index as the correct response in the
 * slot at that answer's display order. addAttempt then feeds each given value into the slot of the
 * same index. Every query method takes a display-order position.
 */
package blackboard.apis.assessment;

public class OrderingQuestionStats extends QuestionStats
{
  protected OrderingQuestionWrapper _ordqw;

  protected ResponseStats[] _answerStats;

  public OrderingQuestionStats(OrderingQuestionWrapper ordqw)
  {
    super(ordqw);

    _ordqw = ordqw;

    _answerStats = new ResponseStats[_ordqw.getAnswerCount()];

    for(int i=0; i < _ordqw.getAnswerCount(); i++)
    {
      OrderingQuestionWrapper.OrderingAnswer answer = _ordqw.getOrderingAnswer(i);
      // Display orders must be distinct and lie within 0 to count-1; otherwise slots stay null or
      // the index falls outside the array.
      _answerStats[answer.getDisplayOrder()] = new ResponseStats();
      _answerStats[answer.getDisplayOrder()].registerCorrectResponse(new Integer(i)); // correct response is the unscrambled display order index
    }
  }

  public void addAttempt(QuestionAttemptWrapper qaw)
  {
    super.addAttempt(qaw);

    OrderingQuestionAttemptWrapper ordqaw = (OrderingQuestionAttemptWrapper)qaw;

    for(int i=0; i < ordqaw.getGivenAnswer().length; i++)
    {
      // The given array is indexed by display slot, so it must not be longer than the answer
      // count.
      _answerStats[i].addResponse(ordqaw.getGivenAnswer()[i]);  // display order index keys; value is user response
    }
  }

    // requires display order index for pos parameter

  public int getNumberUnanswered(int pos)
  {
    // Empty slots are recorded as null responses, so counting null gives the number unanswered.
    return(_answerStats[pos].getResponseCount(null));
  }

  public float getPercentUnanswered(int pos)
  {
    return(_answerStats[pos].getResponsePercent(null));
  }


  public int getNumberPerAnswer(int pos, Integer intObj)
  {
    return(_answerStats[pos].getResponseCount(intObj));
  }

  public float getPercentPerAnswer(int pos, Integer intObj)
  {
    return(_answerStats[pos].getResponsePercent(intObj));
  }

  public int getNumberCorrect(int pos)
  {
    return(_answerStats[pos].getCorrectCount());
  }

  public int getNumberIncorrect(int pos)
  {
    return(_answerStats[pos].getIncorrectCount());
  }

  public float getPercentCorrect(int pos)
  {
    return(_answerStats[pos].getCorrectPercent());
  }

  public float getPercentIncorrect(int pos)
  {
    return(_answerStats[pos].getIncorrectPercent());
  }
}
