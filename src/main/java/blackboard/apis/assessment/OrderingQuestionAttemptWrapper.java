/*
 * Stores and grades one user's attempt at an ordering question. The given answer is an Integer
 * array, one entry per display slot, and is stored as string values on the first response of the
 * item result, with null for an empty slot. gradeAttempt compares each slot with its answer's
 * correct index to award full or proportional points. getGivenOrderingAnswerAttempts and
 * getAnswerAsString turn the same values back into sorted attempts or comma-joined text.
 */
package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderingQuestionAttemptWrapper extends QuestionAttemptWrapper
{
  private OrderingQuestionWrapper _oqW;
  
  protected OrderingQuestionAttemptWrapper(OrderingQuestionWrapper oqW, 
                                           ResultObject ro)
  {
    super(oqW, ro);
    _oqW = oqW;
  }
  
  /**
   * Each stored string is parsed into an Integer. A null value stays null, and a non-numeric
   * string throws NumberFormatException.
   */
  public Integer[] getGivenAnswer()
  {
    ResponseValue[] responseValues = getResponseValues();
    Integer[] answers = new Integer[responseValues.length];
    
    for (int i=0; i < responseValues.length; i++)
    {
      String val = responseValues[i].getValue();
      if (val != null)
      {
        answers[i] = new Integer(val);
      }
      else
      {
        answers[i] = null;
      }
    }
    return(answers);
  }

  public void setGivenAnswer(Integer[] answer)
  {
    // Existing values are cleared first, so repeated calls replace the answer rather than append
    // to it.
    _itemResult.getResponse(0).setResponseValues(new ResponseValue[0]);
    for (int i=0; i < answer.length; i++)
    {
      String givenAnswer = null;
      if (null == answer[i])
        givenAnswer = null;
      else
        givenAnswer = answer[i].toString();
      
      ResponseValue responseValue = new ResponseValue();
      responseValue.setValue(givenAnswer);
      addResponseValue(responseValue);
    }
  }

  public List getFeedback() throws PersistenceException, NotGradedException
  {
    return(super.getFeedback());
  }

  /**
   * Adds a response value to this attempt.
   * @param responseValue
   */
  protected void addResponseValue(ResponseValue responseValue)
  {
    _itemResult.getResponse(0).addResponseValue(responseValue);
  }

  /**
   * A missing array is replaced by an empty one and stored back, so callers can use its length
   * without a null check.
   */
  protected ResponseValue[] getResponseValues()
  {
    ResponseValue[] responseValues =
      _itemResult.getResponse(0).getResponseValues();
    if(null == responseValues)
    {
      responseValues = new ResponseValue[0];
      _itemResult.getResponse(0).setResponseValues(responseValues);
    }
      
    return(responseValues);
  }



  /**
   * Surveys skip scoring and are marked completed. Otherwise points are scored only when the
   * number of given entries matches the number of answers; a mismatch leaves zero auto points.
   * Example: 3 of 4 slots right on a 10-point question gives 7.5 with partial credit, and 0
   * without it.
   */
  public void gradeAttempt()
  {
    if (_oqW.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY)
    {
      float autoPoints = 0.0f;
      IAttempt.Status status = getStatus();
      OrderingQuestionWrapper.OrderingAnswer[] answers = _oqW.getAnswers();
      Integer[] givenAnswers = getGivenAnswer();
  
      int correctResponseCount = 0;
      boolean hasAnswer = false;
      if (givenAnswers != null && answers.length == givenAnswers.length)
      {
        for (int i=0; i < answers.length; i++)
        {
          int displayOrder = -1;
          
          OrderingQuestionWrapper.OrderingAnswer answer = answers[i];
          if (answer != null)
          {
            hasAnswer = true;
            displayOrder = answer.getDisplayOrder();
            // A slot is correct when the number the user gave for this answer's display slot
            // equals the answer's index i. A display order of -1 skips the answer.
            if (displayOrder != -1 && givenAnswerIsCorrect(givenAnswers[displayOrder], i))
             correctResponseCount++;
          }
        }
        
        autoPoints  =
          _qw.getPartialCredit()
          ? ((float)correctResponseCount / (float)answers.length) *
             getPointsPossible().floatValue()
          : (correctResponseCount == answers.length
            ? getPointsPossible().floatValue() : 0.0f);
      }
      
      setAutoPoints(new Float(autoPoints));
      // hasAnswer reflects non-null answer objects on the question, not the user's responses. The
      // attempt needs grading only if it is not completed, has no such answers and no manual
      // points, and the question has no answers in display order.
      if(IAttempt.Status.COMPLETED != status &&
         !hasAnswer && getManualPoints() == null &&
         _oqW.getAnswersInDisplayOrder().length == 0)
      {
        setStatus(IAttempt.Status.NEEDS_GRADING);
        return;
      }
    }
    setStatus(IAttempt.Status.COMPLETED);
  }
  
  private boolean givenAnswerIsCorrect(Integer givenAnswer, int correctAnswer)
  {
    return (givenAnswer != null && givenAnswer.intValue() == correctAnswer);
  }




  /**
   * Builds one attempt per stored value, pairing the display-order answer at that index with the
   * given position. Null values get Integer.MAX_VALUE - 1 and a null answer, so they sort after
   * answered entries.
   */
  public OrderingAnswerAttempt[] getGivenOrderingAnswerAttempts()
  {
    OrderingQuestionWrapper.OrderingAnswer[] answers = _oqW.getAnswersInDisplayOrder();
    ResponseValue[] responseValues = getResponseValues();
    ArrayList list = new ArrayList(answers.length);
    
    int response;
    OrderingQuestionWrapper.OrderingAnswer answer;
    String responseString;
    
    for (int i=0; i<responseValues.length; i++)
    {
      response = Integer.MAX_VALUE - 1;    // unanswered entries sort last
      answer = null;
      if (responseValues[i] != null)
      {
        responseString = responseValues[i].getValue();
        if (responseString != null)
        {
          response = Integer.parseInt(responseString);
          answer = answers[i];
        }
      }
      OrderingAnswerAttempt oaa = new OrderingAnswerAttempt(answer, response);
      list.add(oaa);
    }
    Collections.sort(list);
    return((OrderingAnswerAttempt[])list.toArray(new OrderingAnswerAttempt[0]));
  }
  public String getAnswerAsString()
  {
    // append each answer into a comma delimited list of answers
    String answer = null;
    String noAnswer = BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none");
    boolean hasAnswer = false;
    
    Integer[] answers = getGivenAnswer();
    OrderingQuestionWrapper.OrderingAnswer[] orderingAnswers = _oqW.getAnswersInDisplayOrder();
    
    if (answers != null && answers.length > 0)
    {
      // prepare array
      String[] answersInOrder = new String[answers.length];
      // Each non-null given value is used as a slot index. The slot receives the text of the
      // display-order answer at i, or the index itself when that text is empty. For example,
      // givens {2,0,null} with texts A,B,C produce slots [B, none, A].
      for (int i=0; i<answersInOrder.length; i++) {
        answersInOrder[i] = null;
      }
      
      // fill gaps
      for (int i=0; i<answers.length; i++)
      {
        Integer iValue = answers[i];
        if (iValue != null)
        {
          hasAnswer = true;
          int index = iValue;
          String string = null;
          try
          {
            string = orderingAnswers[i].getFormattedText().getText();
          } catch (Exception e)
          {
            // is caught later by isEmpty check
            string = null;
          }
          // insert into matching space
          if (StringUtil.isEmpty(string)) 
          {
            string = String.valueOf(index);
          }
          answersInOrder[index] = string; 
        }
      }

      // now convert to string
      StringBuffer buf = new StringBuffer();
      for (int i=0; i<answersInOrder.length; i++)
      {
        String answerInOrder = answersInOrder[i];
        if (StringUtil.isEmpty(answerInOrder)) 
          answerInOrder = noAnswer;
        // Every entry gets a leading comma, and the first comma is removed afterwards.
        buf.append(",");
        buf.append(answerInOrder);
      }
      if (buf.length() > 0)
        buf.deleteCharAt(0);
      answer = buf.toString();
    }
    
    // If no given value was non-null, the "none" text is returned even though slots were built.
    return !StringUtil.isEmpty(answer) && hasAnswer ? answer : noAnswer;
  }
}
