/*
 * Wraps a QTI ordering item so that its answers can be read, added, removed and reordered through
 * two structures that must stay in step. The render choice's flow blocks hold the display order,
 * since a block's position is where the answer is shown. For graded questions, an AND condition in
 * the first response processing holds the correct order through its VarEqual children. The inner
 * answer list resolves an index against the display order for surveys or items without that
 * condition, and against the correct order otherwise. The private helpers rebuild ident-keyed maps
 * of flow blocks and conditions on every call, with no caching.
 */
package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.filesystem.FileSystemException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering question specific API.
 * 
 */
public class OrderingQuestionWrapper extends LidQuestionWrapper
{
  /**
   * Returned list of answers for this question.
   */
  public class OrderingAnswerList extends LidAnswerList
  {
    public AnswerList.Answer getAnswer(int inIndex)
    {
      VarEqualCondition condition = null;
      ResponseLabelFlowBlock flowBlock;

      // The index means the position in the correct order when grading conditions exist. For
      // example, with flow blocks [B,A] and conditions [A,B], getAnswer(0) returns A.
      AndCondition andCondition = getAndCondition();
      if (isSurveyQuestion() || andCondition == null)
      {
        RenderChoice renderChoice = getRenderChoice();
        // Without conditions the index is simply the display position in the render choice.
        flowBlock = renderChoice.getFlowBlock(inIndex);
      }
      else
      {
        // Each child of the AND condition is cast to VarEqualCondition, and its value is the label
        // ident used to look up the matching flow block.
        condition = (VarEqualCondition) andCondition.getCondition(inIndex);
        Map flowBlockMap = getFlowBlockMap();
        flowBlock = (ResponseLabelFlowBlock)flowBlockMap.get(getIdent(condition));
      }

      // Null is returned when no flow block carries the condition's ident.
      if (flowBlock != null)
      {
        return new OrderingAnswer(OrderingQuestionWrapper.this, flowBlock, condition);
      }

      return null;
    }

    public AnswerList.Answer addAnswer()
    {
      // super.addAnswer is expected to go through createAnswer, which gives the new answer a fresh
      // VarEqual condition. Appending that condition makes the new answer last in the correct
      // order.
      OrderingAnswer oans = (OrderingAnswer)super.addAnswer();

      if (!isSurveyQuestion())
      {
        AndCondition andCondition = getAndCondition();
        if (andCondition != null)
          andCondition.addCondition(oans._condition);
      }

      return oans;
    }
    
    public void removeAnswer(int index) throws FileSystemException, PersistenceException, ValidationException
    {
      // The index is read the same way as in getAnswer, and an out-of-range index does nothing.
      int size = this.getAnswerCount();
      if(0 <= index && index < size)
      {
        OrderingAnswer ans = (OrderingAnswer) this.getAnswer(index);
        // The base removal works by display position, so the flow block's index is passed here.
        // The condition is then removed at the original index, which is its position in the
        // correct order.
        super.removeAnswer(ans.getDisplayOrder());
        
        AndCondition condition = getAndCondition();
        if(!isSurveyQuestion() && condition != null)
        {
          condition.removeCondition(index);
        }
      }
    }
  }

  /**
   * Represents an answer for this question.
   */
  public static class OrderingAnswer extends ResponseLabelWrapper
  {
    /**
     * Null for survey answers or when the item has no AND condition.
     */
    private VarEqualCondition _condition;
    private final OrderingQuestionWrapper question;

    private OrderingAnswer(OrderingQuestionWrapper question, ResponseLabelFlowBlock flowBlock, VarEqualCondition condition)
    {
      super(question, flowBlock);
      this.question = question;
      _condition = condition;
    }

    private OrderingAnswer(OrderingQuestionWrapper question, String ident)
    {
      super(question, ident);
      this.question = question;
      // A new answer gets an equality condition keyed on its own ident, ready to be appended to
      // the AND condition.
      _condition = question.createVarEqualCondition(ident);
    }

    /** {@inheritDoc} */
    public int getDisplayOrder()
    {
      List _children = Arrays.asList(question.getRenderChoice().getFlowBlocks());
      // Returns -1 if this answer's flow block is no longer in the render choice.
      return(_children.indexOf(getFlowBlock()));
    }

    /** {@inheritDoc} */
    public void setDisplayOrder(int position)
    {
      RenderChoice renderChoice = question.getRenderChoice();
      // The block is removed and then reinserted, so the position refers to the list after
      // removal. For example, moving A from 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
      ResponseLabelFlowBlock flowBlock = renderChoice.removeFlowBlock(getDisplayOrder());
      renderChoice.addFlowBlock(position, flowBlock);
    }
  }

  protected OrderingQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  protected OrderingQuestionWrapper(SectionWrapper parent)
  {
    super(parent);
  }

  public QuestionAttemptWrapper createAttempt(ResultObject ro)
  {
    return new OrderingQuestionAttemptWrapper(this, ro);
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.ORDERING;
  }

  public OrderingAnswer getOrderingAnswer(int inIndex)
  {
    return (OrderingAnswer)getAnswer(inIndex);
  }

  // special implementation to get OrderingAnswer
  public OrderingAnswer getAnswerByIdent(String ident)
  {
    // The flow block and the condition may each be null if the ident is absent, and an
    // OrderingAnswer is still returned.
    ResponseLabelFlowBlock flowBlock = (ResponseLabelFlowBlock)getFlowBlockMap().get(ident);
    Map conditionMap = getConditionMap();
    VarEqualCondition condition = conditionMap != null ? (VarEqualCondition)conditionMap.get(ident) : null;
    return new OrderingAnswer(this, flowBlock, condition);
  }
  
  /**
   * Gets the list of answers in display order.
   * @return ordered list of answers
   */
  public OrderingAnswer[] getAnswersInDisplayOrder()
  {
    RenderChoice renderChoice = getRenderChoice();
    ResponseLabelFlowBlock[] flowBlocks = renderChoice.getFlowBlocks();
    Map conditionMap = null;
    // Surveys carry no correct-order conditions, so each answer gets a null condition.
    if(!isSurveyQuestion())
      conditionMap = getConditionMap();
    int size = flowBlocks.length;
    OrderingAnswer[] answers = new OrderingAnswer[size];
    for(int i=0; i<size; i++)
    {
      String ident = getIdent(flowBlocks[i]);
      answers[i] = new OrderingAnswer(this, flowBlocks[i], conditionMap != null ?
        (VarEqualCondition)conditionMap.get(ident) : null);
    }
    return answers;
  }
  
  public OrderingAnswer[] getAnswers()
  {
    int size = getAnswerCount();
    OrderingAnswer[] answers = new OrderingAnswer[size];
    for(int i=0; i<size; i++)
    {
      // The result follows getAnswer's ordering, which is the correct order for graded questions.
      answers[i] = getOrderingAnswer(i);
    }
    return answers;
  }

  public OrderingAnswer addOrderingAnswer()
  {
    return (OrderingAnswer)addAnswer();
  }

  public boolean getDefaultPartialCredit()
  {
    return true;
  }
  
  // the type returned by this method should be the same as the
  // constant returned by getDefaultNumberOption()
  public ItemMetadata.BbmdNumberType getDefaultNumberType()
  {
    return getDefaultNumberOption();
  }
  
  public static ItemMetadata.BbmdNumberType getDefaultNumberOption() 
  {
    return ItemMetadata.BbmdNumberType.ARABIC;
  }
  
  public static ItemMetadata.BbmdNumberType[] getNumberTypes()
  {
    return new NumberGenerator().getTypesWhenRequired();
  }
  
  protected Condition createCorrectCondition()
  {
    // The correct response is an AND of one equality condition per position.
    return new AndCondition();
  }

  protected ResponseLabelWrapper createAnswer(String ident)
  {
    return new OrderingAnswer(this, ident);
  }

  protected LidAnswerList createAnswerList()
  {
    return new OrderingAnswerList();
  }

  protected Response.Cardinality getCardinality()
  {
    return Response.Cardinality.ORDERED;
  }

  private AndCondition getAndCondition()
  {
    ConditionVariable cv;
    ResponseCondition responseCondition;

    AndCondition andCondition = null;
    // Only the first response processing, its first response condition and that condition's first
    // child are examined. The method returns null when any of them is missing, and the first child
    // is assumed to be an AND condition.
    ResponseProcessing responseProcessing = _qtiItem.getResponseProcessing(0);

    if ((responseProcessing != null) &&
      (responseProcessing.getResponseConditionCount() > 0))
    {
      responseCondition = responseProcessing.getResponseCondition(0);
      cv = responseCondition.getConditionVariable();

      if (cv.getConditionCount() > 0)
        andCondition = (AndCondition) cv.getCondition(0);
    }

    return andCondition;
  }

  private Map getFlowBlockMap()
  {
    RenderChoice renderChoice = getRenderChoice();
    ResponseLabelFlowBlock[] flowBlocks = renderChoice.getFlowBlocks();

    // If two blocks share an ident, the later one replaces the earlier in the map.
    Map map = new HashMap();
    for (int i = 0; i < flowBlocks.length; i++)
    {
      map.put(getIdent(flowBlocks[i]), flowBlocks[i]);
    }

    return map;
  }

  private Map getConditionMap()
  {
    Map map = null;
    AndCondition andCondition = getAndCondition();

    if (andCondition != null)
    {
      Condition[] conditions = andCondition.getConditions();
      map = new HashMap();

      for (int i = 0; i < conditions.length; i++)
      {
        // Conditions are keyed by the ident they compare against, so they match flow block keys
        // from getFlowBlockMap.
        map.put(getIdent(conditions[i]), conditions[i]);
      }
    }

    return map;
  }

  private String getIdent(ResponseLabelFlowBlock flowBlock)
  {
    // The ident is taken from the block's first flow structure, which is cast to ResponseLabel.
    ResponseLabel label = (ResponseLabel) flowBlock.getFlowStructure(0);
    return label.getIdent();
  }

  private String getIdent(Condition condition)
  {
    VarEqualCondition vec = (VarEqualCondition) condition;
    return vec.getValue();
  }
  
  protected void shuffleDisplayOrder() 
  {
    OrderingAnswer[] array = getAnswers();
    List list = Arrays.asList(array);
    // Collections.shuffle permutes the array-backed list in place.
    Collections.shuffle(list);
    
    // Moving each answer to index i in turn keeps positions 0..i-1 fixed, because the next answer
    // always sits at i or later. The final display order therefore equals the shuffled list.
    for(int i=0; i<list.size(); i++)
    {
      OrderingAnswer oa = (OrderingAnswer)list.get(i);
      oa.setDisplayOrder(i);
    }
  }
}
