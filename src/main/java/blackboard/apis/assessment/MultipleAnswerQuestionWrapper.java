package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.NotCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;

import java.util.Arrays;

/**
 * This class wraps a Multiple Answer Question for use in an exam.
 */
public class MultipleAnswerQuestionWrapper
    extends LidQuestionWrapper
    implements ShufflingQuestion{

  protected MultipleAnswerQuestionWrapper(Item qtiItem) {
    super(qtiItem);
  }

  protected MultipleAnswerQuestionWrapper(SectionWrapper section){
      super(section);
  }
  
  /**
   * Creates a new MultipleAnswerQuestionAttemptWrapper for this instance of
   * MultipleAnswerQuestionWrapper.
   *
   * @param resultObject
   *            the ResultObject instance (specifying a new attempt on an
   *            assessment) for which a QuestionAttemptWrapper is to be
   *            created.
   * @return the newly created QuestionAttemptWrapper
   */
  public QuestionAttemptWrapper createAttempt(ResultObject resultObject) {
    return new MultipleAnswerQuestionAttemptWrapper(this, resultObject);
  }


  public AsiMetadata.BbmdQuestionType getQuestionType() {
    return AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER;
  }


  /**
   * This method is used to get a MultipleAnswerAnswer object from this
   * MultipleAnswerQuestion
   *
   * @param i
   *            the 0-based index of the answer
   * @return the corresponding answer. This can be used to configure score,
   *         feedback, and correctness (as opposed to the numbers and materials
   *         used as content).
   */
  public MultipleAnswerAnswer getMultipleAnswerAnswer(int i) {
    return (MultipleAnswerAnswer) getAnswer(i);
  }


  /**
   * This method is used to get all the Answer objects from this
   * MultipleAnswerQuestion.
   *
   * @return an array containing the answers. This can be used to configure
   *         score, feedback, and correctness (as opposed to the numbers and
   *         materials used as content).
   */
  public MultipleAnswerAnswer[] getAnswers() {
    MultipleAnswerAnswer[] answers = new MultipleAnswerAnswer[getAnswerCount()];
    for(int i = 0; i < answers.length; i++) {
      answers[i] = getMultipleAnswerAnswer(i);
    }

    return answers;
  }


  /**
   * This method is used to create a new Answer object in this
   * MultipleAnswerQuestion.
   *
   * @return a newly created MultipleAnswerAnswer. This can be used to configure
   *         score, feedback, and correctness (as opposed to the numbers and
   *         materials used as content).
   */
  public MultipleAnswerAnswer addMultipleAnswerAnswer() {
    return (MultipleAnswerAnswer) addAnswer();
  }


  public ItemMetadata.BbmdNumberType getDefaultNumberType() {
    return getDefaultNumberOption();
  }


  public static ItemMetadata.BbmdNumberType getDefaultNumberOption() {
    return ItemMetadata.BbmdNumberType.NONE;
  }


  public static ItemMetadata.BbmdNumberType[] getNumberTypes() {
    return (new NumberGenerator()).getTypesWhenOptional();
  }


  /**
   * Creates the condition that combines the conditions of all answers.
   *
   * @return a new, empty AndCondition
   */
  protected Condition createCorrectCondition() {
    // Starts empty; addAnswer appends one condition per answer to it, in answer order.
    return new AndCondition();
  }


  protected ResponseLabelWrapper createAnswer(String ident) {
    return new MultipleAnswerAnswer(this, ident);
  }


  protected LidAnswerList createAnswerList() {
    return new MultipleAnswerAnswerList();
  }


  /**
   * MULTIPLE lets a response hold several chosen labels, one per checked answer.
   */
  protected Response.Cardinality getCardinality() {
    return Response.Cardinality.MULTIPLE;
  }


  /**
   * This method gets the Condition list used to check for the validity of
   * the entire answer.
   *
   * @return the AndCondition that controls the scoring of the answer set
   */
  private AndCondition getAndCondition() {
    // Correctness lives in response processing: the first condition of the first response
    // condition holds one child per answer, a bare VarEqualCondition for a correct answer and a
    // NotCondition around it for a wrong one. Returns null when any of these levels is missing.
    AndCondition andCondition = null;
    ResponseProcessing responseProcessing = getResponseProcessing();

    if(null != responseProcessing
        && 0 < responseProcessing.getResponseConditionCount()) {
      ResponseCondition responseCondition = responseProcessing
          .getResponseCondition(0);
      ConditionVariable conditionVariable = responseCondition
          .getConditionVariable();

      if(0 < conditionVariable.getConditionCount()) {
        // That first condition must be an AndCondition, otherwise ClassCastException.
        andCondition = (AndCondition) conditionVariable.getCondition(0);
      }
    }

    return andCondition;
  }
  
  /**
   * True as soon as any answer is marked correct; false for a question with no answers.
   */
  public boolean hasCorrectAnswer() {
    MultipleAnswerAnswer[] answers = getAnswers();
    for (int i = 0; i < answers.length; i++) {
      MultipleAnswerAnswer answer = answers[i];
      
      if (answer.isCorrect()) {
        return true;
      }
      
    }
    return false;
  }
  
  /**
   * This class extends the LidAnswerList with methods for
   * performing multiple answer-like operations.
   */
  public class MultipleAnswerAnswerList
      extends LidAnswerList {

    /**
     * The condition is taken at the same index as the flow block, so the AND's children must stay
     * in answer order. Survey questions or a missing AND give a null condition, which reads as not
     * correct.
     */
    public AnswerList.Answer getAnswer(int index) {
      ResponseLabelFlowBlock flowBlock = getFlowBlock(index);
      Condition condition = null;
      AndCondition and = getAndCondition();
      
      if (isSurveyQuestion() == false && and != null) {
        condition = and.getCondition(index);
      }
      return new MultipleAnswerAnswer(MultipleAnswerQuestionWrapper.this, flowBlock, condition);
    }

    public AnswerList.Answer addAnswer() {
      MultipleAnswerAnswer answer = (MultipleAnswerAnswer) super.addAnswer();
      
      if (!isSurveyQuestion()) {
        AndCondition ac = getAndCondition();
        if (ac != null) {
          // Appending keeps the new answer's condition at the same index as its flow block.
          ac.addCondition(answer._condition);
        }
      }
      return answer;
    }
    
    public void removeAnswer(int index) throws FileSystemException, PersistenceException,
        ValidationException {
      // The matching condition is then removed at the same index to keep answers and conditions
      // aligned.
      super.removeAnswer(index);
      if (!isSurveyQuestion()) { 
        AndCondition ac = getAndCondition();
        if (ac != null) {
          ac.removeCondition(index);
        }
      }
    }
    
  }

  /**
   * This class represents an answer to this type of question.
   */
  public static class MultipleAnswerAnswer
      extends ResponseLabelWrapper {
    /**
     * Used to reach the shared AndCondition when correctness changes.
     */
    private final MultipleAnswerQuestionWrapper question;

    private Condition _condition;


    private MultipleAnswerAnswer(MultipleAnswerQuestionWrapper multipleAnswerQuestionWrapper,
        ResponseLabelFlowBlock labelFlowBlock, Condition condition) {
      super(multipleAnswerQuestionWrapper, labelFlowBlock);
      question = multipleAnswerQuestionWrapper;
      _condition = condition;
    }

    private MultipleAnswerAnswer(MultipleAnswerQuestionWrapper question, String ident) {
      super(question, ident);
      this.question = question;
      // A new answer starts as not correct: a NotCondition around the equality test on its ident.
      _condition = new NotCondition();
      ((NotCondition)_condition).addCondition(question.createVarEqualCondition(ident));
    }

    /**
     * Only a bare VarEqualCondition means correct; a NotCondition or null means not correct.
     */
    public boolean isCorrect() {
      return _condition instanceof VarEqualCondition;
    }


    /**
     * Toggles by wrapping in or unwrapping a NotCondition, then writes the new object into the
     * same slot of the AND.
     */
    public void setCorrect(boolean correct) {
      if(correct != isCorrect()) {
        AndCondition and = question.getAndCondition();
        int index = 0;
        
        if (_condition != null && and != null) {
          // The slot must be found before _condition is replaced, since indexOf matches the old
          // object.
          index = Arrays.asList(and.getConditions()).indexOf(_condition);
        }
        if(isCorrect()) {
          NotCondition not = new NotCondition();
          not.addCondition(_condition);
          _condition = not;
        } else {
          // Assumes the NotCondition's first child is the VarEqualCondition to restore.
          _condition = ((NotCondition)_condition).getCondition(0);
        }
        if (and != null) {
          and.setCondition(index, _condition);
        }
      }
    }
  }




}
