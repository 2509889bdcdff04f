/*
 * Pairs an ordering answer with the position a user gave it; compareTo orders pairs by ascending
 * given position, so sorting a list of them yields the user's chosen order.
 */
package blackboard.apis.assessment;

public class OrderingAnswerAttempt implements Comparable
{
  OrderingQuestionWrapper.OrderingAnswer _orderingAnswer;
  int _givenOrder;

  public OrderingAnswerAttempt(
    OrderingQuestionWrapper.OrderingAnswer orderingAnswer,
    int givenOrder)
  {
    _orderingAnswer = orderingAnswer;
    _givenOrder = givenOrder;
  }

  public OrderingQuestionWrapper.OrderingAnswer getOrderingAnswer()
  {
    return(_orderingAnswer);
  }

  public int getGivenOrder()
  {
    return(_givenOrder);
  }

  public int compareTo(Object obj)
  {
    OrderingAnswerAttempt oaa = (OrderingAnswerAttempt)obj;
    // For example, positions 2 and 5 give -3, so position 2 sorts first.
    return(_givenOrder - oaa.getGivenOrder());
  }
}
