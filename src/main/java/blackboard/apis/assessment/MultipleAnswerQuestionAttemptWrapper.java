package blackboard.apis.assessment;

import blackboard.base.FormattedText;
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
 * This class wraps a single attempted Multiple Answer Question in an exam.
 */
public class MultipleAnswerQuestionAttemptWrapper
    extends QuestionAttemptWrapper
    implements ShufflingQuestionAttempt {
  /**
   * The question wrapper for this attempt.
   */
  private MultipleAnswerQuestionWrapper _maqW;

  /**
   * Shuffle permutation used by setGivenAnswer: position i as shown maps to stored position
   * order[i]. It stays null until set; getOrder then calls setOrder with the answer count before
   * returning it.
   */
  private int[] _order;

  /**
   * Stays null until set; getLookupOrder calls setOrder with the answer count, not setLookupOrder,
   * before returning it.
   */
  private int[] _lookupOrder;


  /**
   * This constructor sets the QuestionWrapper attribute.
   *
   * @param maqW the question wrapper associated with this attempt
   * @param ro   ResultObject
   */
  protected MultipleAnswerQuestionAttemptWrapper(MultipleAnswerQuestionWrapper maqW,
      ResultObject ro) {
    super(maqW, ro);
    _maqW = maqW;
  }


  /**
   * Returns a boolean[] [true-->false] representing the student's given answer.
   *
   * @return one flag per answer, true if the answer was checked
   */
  public boolean[] getGivenAnswer() {
    ResponseValue[] responseValues = getResponseValues();
    boolean[] givenAnswer = new boolean[responseValues.length];

    for(int i = 0; i < responseValues.length; i++) {
      // Boolean.valueOf(String) yields true only for "true" in any case, so a null or unrecognised
      // stored value reads as unchecked.
      givenAnswer[i] = Boolean.valueOf(responseValues[i].getValue()).booleanValue();
    }

    return givenAnswer;
  }


  /**
   * Sets the student's given answer.
   *
   * @param answer the array of checked answers (and the corresponding indices)
   */
  public void setGivenAnswer(boolean[] answer) {
    // A null array leaves the stored responses untouched rather than clearing them.
    if(null != answer) {
      // clear out all response values to repopulate them
      _itemResult.getResponse(0).setResponseValues(new ResponseValue[0]);
      // Example: order {2,0,1} and answer {true,false,false} give stored {false,false,true}. The
      // order must be a permutation covering every index of answer, or an index error or
      // overwritten slot follows.
      if(RenderChoice.Shuffle.YES.equals(_maqW.getShuffleOption())){
        // store the answer in the read order
        int[] order = getOrder();
        boolean[] shuffledAnswers = new boolean[answer.length];
        for(int i=0; i < answer.length; i++){
          shuffledAnswers[order[i]]= answer[i];
        }
        answer = shuffledAnswers;
      }
      
      // Values are appended in stored order, so getGivenAnswer index i lines up with answer i of
      // the question.
      for(int i = 0; i < answer.length; i++) {
        // construct the response value
        Boolean b = new Boolean(answer[i]);
        ResponseValue responseValue = new ResponseValue();
        responseValue.setValue(b.toString());

        // add to attempt
        addResponseValue(responseValue);
      }
    }
  }


  /**
   * Convenience method to return a collection of feedback string for this result
   * according to the student's given answer. Note that this method does not
   * return useful results unless this attempt is graded.
   *
   * @return a list of String objects
   * @exception blackboard.persist.PersistenceException thrown when feedback cannot be retrieved
   * @exception NotGradedException indicates that the attempt has not been graded yet
   */
  public List getFeedback() throws PersistenceException, NotGradedException {
    // Nothing is added to the superclass feedback here.
    List lst = super.getFeedback();

    return lst;
  }

  public void setOrder(int[] order){
    _order = order;
  }
  
  public int[] getOrder(){
    if(_order == null){
      setOrder(_maqW.getAnswerCount());
    }
    return _order;
  }
  
  public int[] getLookupOrder() {
    if(_lookupOrder == null){
      setOrder(_maqW.getAnswerCount());
    }
    return _lookupOrder;
  }
  
  public void setLookupOrder(int[] reverseOrder) {
    _lookupOrder = reverseOrder;
  }
  
  public void shuffle() {
    shuffle(_maqW.getAnswerCount());    
  }

  protected void addResponseValue(ResponseValue responseValue) {
    _itemResult.getResponse(0).addResponseValue(responseValue);
  }

  /**
   * A null value array is replaced by an empty one and written back, so callers never see null.
   */
  protected ResponseValue[] getResponseValues() {
    ResponseValue[] responseValues = _itemResult.getResponse(0).getResponseValues();

    if(null == responseValues) {
      responseValues = new ResponseValue[0];
      _itemResult.getResponse(0).setResponseValues(responseValues);
    }

    return responseValues;
  }


  /**
   * This method compares the checked answers against the correct answers
   * and sets the automatic points of this attempt accordingly.
   * 
   * The algorithm here implements a modified correction-for-guessing.
   * Basically correctCount is decremented by the incorrect response count. 
   * A blank answer is not considered correct or incorrect.
   */
  public void gradeAttempt() {
    // Surveys get no automatic points but still end as COMPLETED.
    if(_maqW.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY) {
      /*
       * ...effectively, we do nothing with Surveys
       */
      IAttempt.Status status = getStatus();
      // Without a correct answer or manual points, an attempt not yet completed is marked
      // NEEDS_GRADING and returns before COMPLETED is set.
      if((status == null || status != IAttempt.Status.COMPLETED)
          && _maqW.hasCorrectAnswer() == false && getManualPoints() == null) {
        // Grading can not be done since there are no correct answers.
        setStatus(IAttempt.Status.NEEDS_GRADING);
        return;
      }
      // In general, assume that we need to grade and not skip
      float autoPoints = 0.0f;

      // A count mismatch between given and defined answers scores zero.
      boolean[] givenAnswers = getGivenAnswer();
      MultipleAnswerQuestionWrapper.MultipleAnswerAnswer[] answers = _maqW.getAnswers();

      // some basic checks to count consistency
      if(givenAnswers == null || givenAnswers.length != answers.length) {
        // student answer is null or not same # as the correct answer
        autoPoints = 0.0f;
      } else {
        // keep track of correct answers
        int correctAnswerCount = 0;
        for(int i = 0; i < answers.length; i++) {
          if(answers[i].isCorrect()) {
            correctAnswerCount++;
          }
        }

        // keep track of incorrect responses and correct responses
        int correctResponseCount = 0;
        int incorrectResponseCount = 0;
        for(int i = 0; i < givenAnswers.length; i++) {
          // Grab the correct answer...
          MultipleAnswerQuestionWrapper.MultipleAnswerAnswer answer = answers[i];
          // if student checked this answer...
          if(givenAnswers[i]) {
            if(answer.isCorrect()) {
              correctResponseCount++;
            } else {
              incorrectResponseCount++;
            }
          }
        }

        // here's the correction for guessing
        correctResponseCount -= incorrectResponseCount;
        // Example: 3 correct answers, student checks 2 correct and 1 wrong: 2 - 1 = 1, giving 1/3
        // of the points with partial credit. More wrong than right checks clamp to 0.
        if(correctResponseCount < 0) {
          correctResponseCount = 0;
        }

        autoPoints = 0.0f;
        if(_qw.getPartialCredit()) {
          autoPoints = correctAnswerCount == 0 ? 0.0f
              : (float) correctResponseCount / (float) correctAnswerCount
              * getPointsPossible().floatValue();
        } else if(correctResponseCount == correctAnswerCount) {
          // Without partial credit the net count equals the correct count only when every correct
          // answer is checked and no wrong one is.
          autoPoints = getPointsPossible().floatValue();
        }
      }
      setAutoPoints(new Float(autoPoints));
    } // end of not survey block
    /*
     * Always set status COMPLETED.
     */
    setStatus(IAttempt.Status.COMPLETED);
  }

  /**
   * Joins the text of checked answers with commas, using the stored index when an answer has no
   * text; with nothing checked it returns the bundle's "download.answer_none" string.
   */
  public String getAnswerAsString(){
    String answer = null;
    boolean[] givenAnswers = getGivenAnswer();
    MultipleAnswerQuestionWrapper.MultipleAnswerAnswer[] answers = _maqW.getAnswers();
    
    if(givenAnswers != null && givenAnswers.length > 0){
      StringBuffer buf = new StringBuffer();
      for(int i=0; i < givenAnswers.length; i++){
        if(givenAnswers[i]) {
          FormattedText text = i < answers.length ? answers[i].getFormattedText() : null;
          String string = text == null ? null : text.getText();
          if(StringUtil.isEmpty(string)){
            string = String.valueOf(i);
          }
          buf.append(",");
          buf.append(string);
        }
      }
      if(buf.length() > 0) {
        // Drops the leading comma added before the first entry.
        buf.deleteCharAt(0);
      }
      answer = buf.toString();
    }
    
    return StringUtil.isEmpty(answer) 
               ? BbServiceManager.getBundleManager().getBundle("assessment").getString("download.answer_none") : answer;
  }
}
