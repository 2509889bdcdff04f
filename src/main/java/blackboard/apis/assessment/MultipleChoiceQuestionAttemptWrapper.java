package blackboard.apis.assessment;

import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.results.ResponseValue;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.util.StringUtil;

import java.util.List;

/**
 * This class wraps a single attempted Multiple Choice Question in an exam.
 */
public class MultipleChoiceQuestionAttemptWrapper
    extends QuestionAttemptWrapper
    implements ShufflingQuestionAttempt {
  /**
   * The question wrapper for this attempt.
   */
  private MultipleChoiceQuestionWrapper _mcqW;

  /**
   * Shuffle permutation used by setGivenAnswer to map a shown index to a stored one. getOrder
   * calls setOrder with the answer count while it is still null.
   */
  private int[] _order;

  private int[] _lookupOrder;


  /**
   * This constructor sets the QuestionWrapper attribute.
   *
   * @param mcqW the Question Wrapper associated with this attempt
   * @param ro   the result object for this attempt
   */
  protected MultipleChoiceQuestionAttemptWrapper(MultipleChoiceQuestionWrapper mcqW,
      ResultObject ro) {
    super(mcqW, ro);
    _mcqW = mcqW;
  }


  /**
   * Returns the student's given answer as an integer.
   *
   * @return the index of the student's submitted answer.
   */
  public Integer getGivenAnswer() {
    // getResponseValue creates an empty value if none exists. new Integer(String) throws
    // NumberFormatException for a stored value that is not a whole number.
    String givenAnswer = getResponseValue().getValue();

    if(null != givenAnswer) {
      return new Integer(givenAnswer);
    } else {
      return null;
    }
  }


  /**
   * Sets the student's given answer.
   *
   * @param intObj the zero based index of the answer.
   */
  public void setGivenAnswer(Integer intObj) {
    if(null != intObj) {
      // Example: order {2,0,1} stores a shown choice of 0 as 2, so the stored value is the
      // unshuffled index.
      if(RenderChoice.Shuffle.YES.equals(_mcqW.getShuffleOption())){
        intObj = new Integer(getOrder()[intObj.intValue()]);
      }
      String givenAnswer = intObj.toString();
      getResponseValue().setValue(givenAnswer);
    } else {
      // Storing null makes getGivenAnswer return null, which grading and statistics treat as
      // unanswered.
      getResponseValue().setValue(null);
    }
  }


  /**
   * Use getGivenAnswer and setGivenAnswer methods instead of this one.
   *
   * @return the value
   */
  protected ResponseValue getResponseValue() {
    ResponseValue responseValue = null;

    try {
      // With no value at index 0 an empty one is added, so later reads and writes share one value.
      // getResponse(0) must already exist.
      responseValue = _itemResult.getResponse(0).getResponseValue(0);
    } catch(IndexOutOfBoundsException oobe) {
      // nothing much to do here but put in an empty response
      responseValue = new ResponseValue();
      _itemResult.getResponse(0).addResponseValue(responseValue);
    }

    return responseValue;
  }

  public void setOrder(int[] order){
    _order = order;
  }
  
  public int[] getOrder(){
    if(_order == null){
      setOrder(_mcqW.getAnswerCount());
    }
    return _order;
  }
  
  public int[] getLookupOrder() {
    if(_lookupOrder == null){
      setOrder(_mcqW.getAnswerCount());
    }
    return _lookupOrder;
  }
  
  public void setLookupOrder(int[] reverseOrder) {
    _lookupOrder = reverseOrder;
  }
  
  public void shuffle() {
    shuffle(_mcqW.getAnswerCount());    
  }

  /**
   * Convenience method to return a collection of feedback strings for this
   * attempt results according to the student's given response. Note that this
   * method does not return useful results unless this attempt is graded.
   * 
   * @return a list of String objects
   * @exception blackboard.persist.PersistenceException
   * @exception NotGradedException thrown when the attempt isn't graded yet
   */
  public List getFeedback() throws PersistenceException, NotGradedException {
    List lst = super.getFeedback();

    Integer givenAnswer = getGivenAnswer();

    // The chosen answer's own feedback is appended only when an answer is stored; givenAnswer is
    // the stored, unshuffled index.
    if(givenAnswer != null) {
      MultipleChoiceQuestionWrapper.MultipleChoiceAnswer mca = _mcqW.getMultipleChoiceAnswer(givenAnswer);
      lst.add(mca.getFeedback());
    }

    return lst;
  }


  /**
   * This method compares the given answer with the correct answer and sets
   * the automatic points of this attempt accordingly.
   */
  public void gradeAttempt() {
    if(_mcqW.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY) {
      /*
       * ...effectively, we do nothing with Surveys
       */
      // Get the index of the correct answer
      int correct = _mcqW.getCorrectAnswerIndex();
      IAttempt.Status status = getStatus();
      // A negative correct index means no correct answer is defined; only then, without manual
      // points and not yet completed, the attempt is marked NEEDS_GRADING and left so.
      if((status == null || status != IAttempt.Status.COMPLETED) && correct < 0
          && getManualPoints() == null) {
        // Grading can not be done since there are no correct answers.
        setStatus(IAttempt.Status.NEEDS_GRADING);
        return;
      }

      Integer i = getGivenAnswer();
      int given = i == null ? -1 : i.intValue();

      // -1 means no answer present
      if(given < 0) {
        setAutoPoints(POINTS_ZERO);
      } else if(given == correct) {
        setAutoPoints(getPointsPossible());
      } else if(_mcqW.getPartialCredit()) {
        float maxPoints = getPointsPossible();
        float percent = _mcqW.getMultipleChoiceAnswer(given)
            .getPartialCreditPointsAsFloat();
        // Partial credit is a percentage of the points: 10 possible at 40 gives 4.0.
        setAutoPoints(new Float((maxPoints * percent) / 100.0f));
      } else {
        setAutoPoints(POINTS_ZERO);
      }
    }
    /*
     * Always set status COMPLETED.
     */
    setStatus(IAttempt.Status.COMPLETED);
  }

  public String getAnswerAsString(){
    String answer = null;
    Integer givenAnswer = getGivenAnswer();
    if(givenAnswer != null) {
      int i = givenAnswer.intValue();
      // Any failure reading the answer text falls back to printing the stored index.
      try {
        answer = _mcqW.getAnswer(i).getFormattedText().getText();
      } catch(Exception e) {
        answer = null;
      }
      if(StringUtil.isEmpty(answer)){
          answer = String.valueOf(i);
      }
    }
    
    return StringUtil.isEmpty(answer) 
           ? BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none") : answer;
  }
}
