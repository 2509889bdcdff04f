package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseFlowStructure;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.conditions.AndCondition;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.OrCondition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Edits a question with several blanks. Each blank is a response ident with a list of accepted
 * captions, kept in the "correct" condition as an AND of ORs, one OR of equality tests per blank.
 */
public class FillInTheBlankPlusQuestionWrapper extends QuestionWrapper
{
  /**
   * Holder class that maps a response identifier to a list of captions
   */
  public static final class Answer
  {
    private String _ident;
    /**
     * Captions kept in order. The list grows on demand and pads with empty strings.
     */
    private List _values;

    /**
     * Sets the interaction/response identifier associated with this answer.
     *
     * @param ident Response identifier.
     */
    public void setIdent(String ident)
    {
      _ident = ident;
    }
    
    /**
     * Gets the interaction/response identifier associated with this answer.
     *
     * @return Response identifier.
     */
    public String getIdent()
    {
      return _ident;
    }
    
    /**
     * Adds a value to the list of values.
     *
     * @param value Value to add.
     */
    public void addValue(String value)
    {
      _values.add(value);
    }

    /**
     * Removes a value from this answer.
     *
     * @param i Index of the value to be deleted.
     */    
    public void removeValue(int i)
    {
      _values.remove(i);
    }
    
    /**
     * Gets a value from this answer.
     *
     * @param i Index of the value.
     * @return Value at the specified index.
     */    
    public String getValue(int i)
    {
      // Reading past the end grows the list, so getValue(4) on an empty answer returns "" and
      // leaves five empty captions behind.
      setMinimumSize(i+1);
      return((String)_values.get(i));
    }
    
    /**
     * Sets a value on this answer.
     *
     * @param i Index of the value.
     * @param value Value of the response.
     */    
    public void setValue(int i, String value)
    {
      setMinimumSize(i+1);
      _values.set(i, value);
    }
    
    /**
     * Checks if a given value is valid for this response.
     *
     * @param value Value to compare.
     * @return true if this value is in the list.
     */
    public boolean isCorrect(String value)
    {
      // Null or empty input is never correct, even when an empty caption is stored.
      if(StringUtil.isEmpty(value)) return(false);
      // The comparison ignores case but not surrounding whitespace.
      for(int i = 0, size = _values.size(); i < size; i++)
        if(value.equalsIgnoreCase((String)_values.get(i)))
          return(true);
      return(false);
    }
    
    /**
     * Increases or decreases the number of values in this response to
     * the specified number.
     * @param newSize New number of captions for the response.
     */    
    public void setSize(int newSize)
    {
      int currentSize = _values.size();
      if(currentSize < newSize)
      {
        while(currentSize++ < newSize)
          addValue("");
      }
      else if(currentSize > newSize)
      {
        // newSize must be zero or more. Removal runs from the end so earlier indices stay valid;
        // shrinking from 5 to 2 removes indices 4, 3, then 2.
        newSize--;
        currentSize--;
        while(newSize < currentSize-- )
          removeValue(currentSize+1);
      }
    }

    /**
     * Grows the list when an index past its current end is requested,
     * so values can be read or set beyond the current size.
     *
     * @param size Minimum size of this response.
     */    
    private void setMinimumSize(int size)
    {
      if(size > _values.size())
        setSize(size);
    }
    
    /**
     * Gets the number of acceptable values for this response.
     *
     * @return Number of acceptable values for this response.
     */
    public int getSize()
    {
      return(_values.size());
    }

    /**
     * Creates an empty answer.
     */    
    public Answer()
    {
      _values = new ArrayList();
    }
  }

  /**
   * Holder class that maps a response identifier to an Answer. The Answers
   * object also maintains an order for these responses.
   */
  public final static class Answers
  {
    /**
     * The map finds an answer by ident and the list keeps the order. Idents should be unique: a
     * duplicate replaces the map entry but both stay in the list, and removing either one drops
     * the shared map entry.
     */
    private Map _valueMap;
    private List _valueList;

    /**
     * Adds an Answer to this Answers.
     *
     * @param answer Answer to add.
     */    
    public void addAnswer(Answer answer)
    {
      _valueMap.put(answer.getIdent(), answer);
      _valueList.add(answer);
    }
    
    /**
     * Returns an answer.
     *
     * @param ident Identifier for the response.
     * @return The Answer.
     */
    public Answer getAnswer(String ident)
    {
      return((Answer)_valueMap.get(ident));
    }
    
    /**
     * Returns an Answer.
     *
     * @param i Index of the Answer.
     * @return Answer with the specified index.
     */
    public Answer getAnswer(int i)
    {
      // Growing adds answers with a null ident, which all share the single null key in the map.
      setMinimumSize(i+1);
      return((Answer)_valueList.get(i));
    }
    
    /**
     * Removes an answer.
     *
     * @param i Index
     */    
    public void removeAnswer(int i)
    {
      _valueMap.remove(((Answer)_valueList.remove(i)).getIdent());
    }
    
    /**
     * Removes an answer.
     *
     * @param answer Answer to remove.
     */
    public void removeAnswer(Answer answer)
    {
      _valueMap.remove(answer.getIdent());
      // Answer does not override equals, so this removes this exact instance from the list.
      _valueList.remove(answer);
    }
    
    /**
     * Increases or decreases the number of answers to the specified number.
     * @param newSize New number of answers.
     */    
    public void setSize(int newSize)
    {
      int currentSize = _valueList.size();
      if(currentSize < newSize)
      {
        while(currentSize++ < newSize)
          addAnswer(new Answer());
      }
      else if(currentSize > newSize)
      {
        newSize--;
        currentSize--;
        // Same end-first removal as Answer.setSize.
        while(newSize < currentSize-- )
           removeAnswer(currentSize+1);
      }
    }

    /**
     * @see FillInTheBlankPlusQuestionWrapper.Answer#setMinimumSize(int)
     *
     * @param size Minimum number of answers.
     */    
    private void setMinimumSize(int size)
    {
      if(size > _valueList.size())
        setSize(size);
    }
    
    /**
     * Returns the number of Answers.
     *
     * @return Number of answers.
     */
    public int getSize()
    {
      return(_valueList.size());
    }

    /**
     * Creates an empty Answers.
     */    
    public Answers()
    {
      _valueMap = new HashMap();
      _valueList = new ArrayList();
    }
  }

  public FillInTheBlankPlusQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  public FillInTheBlankPlusQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  protected QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new FillInTheBlankPlusQuestionAttemptWrapper(this, resultObject);
  }
  
  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.FIB_PLUS;
  }

  /**
   * Attempts to match the list of present variables;
   * all variables listed in a question should have a response captions.
   */
  public void reconcileVariables()
    throws InvalidVariableException, DuplicateVariableException
  {
    // getAnswers builds a detached copy, so nothing reaches the item until setAnswers runs at the
    // end.
    Answers answers = getAnswers();
    ResponseFlowBlock responseBlock = getResponseFlowBlock();
    // Responses are rebuilt from scratch, one per variable, in variable order.
    responseBlock.setFlowStructures(new ResponseFlowStructure[0]);
    // the variables are currently listed in the user supplied order
    List currentVariables = getVariables();
    Iterator iterator = currentVariables.iterator();
    String ident;
    Answer aTemp;
    // iterate through all the curent variables
    while(iterator.hasNext())
    {
      ident = (String)iterator.next();
      // create a new response per variable
      responseBlock.addFlowStructure(makeResponse(ident));
      // re-add all the exisiting captions
      aTemp = answers.getAnswer(ident);
      if(null == aTemp)
      {
        // no answers mapped to that response, default to empty
        aTemp = new Answer();
        aTemp.setIdent(ident);
        aTemp.addValue("");
        answers.addAnswer(aTemp);
      }
      else
      {
        // remove the answers from the old mapping and re-add them
        // in the new order
        answers.removeAnswer(aTemp);
        // Moving each found answer to the end leaves the current variables' answers at the tail in
        // variable order, with stale ones in front of them.
        answers.addAnswer(aTemp);
      }
    }
    // delete any response mappings for variables that no longer exist
    for(int i = 0; i < answers.getSize(); i++)
    {
      // Decrementing makes sure the element shifted into slot i is checked too.
      if(!currentVariables.contains(answers.getAnswer(i).getIdent()))
        answers.removeAnswer(i--);
    }
    // set the reconciled answers
    setAnswers(answers);
  }

  /**
   * Gets the answers mapped to this question in an Answers
   * holder object. Only the Answer objects and their captions are set;
   * the count of answers is not set.
   *
   * @return The answers for this question.
   */
  public Answers getAnswers()
  {
    // Built fresh from the condition tree on every call, so changes apply only through setAnswers.
    // With no "correct" condition the result is empty.
    Answers answers = new Answers();
    ResponseCondition responseCondition = getResponseCondition("correct");
    if(responseCondition == null) return(answers);

    // The casts assume the tree made by createCorrectCondition and setAnswers; any other shape
    // throws ClassCastException.
    Condition[] orConditions = ((AndCondition)responseCondition.getConditionVariable().getCondition(0)).getConditions();

    for(int i = 0; i < orConditions.length; i++)
    {
      Answer answer = new Answer();
      Condition[] conditions = ((OrCondition)orConditions[i]).getConditions();
            
      for(int j = 0; j < conditions.length; j++)
      {
        VarEqualCondition condition = (VarEqualCondition)conditions[j];
        // Every test in one OR names the same blank, so the first test supplies the ident. An
        // empty OR gives an answer with a null ident.
        if(j == 0)
          answer.setIdent(condition.getRespIdent());
        answer.addValue(condition.getValue());
      }
      answers.addAnswer(answer);          
    }
    return(answers);
  }
  
  /**
   * Sets the given answers on this question. Only set the captions and
   * responses of these answers.
   *
   * @param answers Answers for this question.
   */
  public void setAnswers(Answers answers)
  {
    // Does nothing when the question has no "correct" condition.
    ResponseCondition responseCondition = getResponseCondition("correct");
    if(responseCondition == null) return;
    
    AndCondition andCondition =
      (AndCondition)responseCondition.getConditionVariable().getCondition(0);
    // Clear, then rebuild in the order of the answers, with one equality test per caption, empty
    // captions included. An answer with no captions yields an empty OR.
    andCondition.setConditions(new Condition[0]);
    Answer answer;
    VarEqualCondition condition;
    OrCondition orCondition;
    String ident;
    
    for(int i = 0, iMax = answers.getSize(); i < iMax; i++)
    {
      answer = answers.getAnswer(i);
      ident = answer.getIdent();
      orCondition = new OrCondition();
          
      for(int j = 0, jMax = answer.getSize(); j < jMax; j++)
      {
        condition = new VarEqualCondition();
        condition.setValue(answer.getValue(j));
        condition.setRespIdent(ident);
        orCondition.addCondition(condition);
      }
      andCondition.addCondition(orCondition);
    }
  }

  /**
   * Gets the Feedback for all correct responses to the part of the
   * question with of the specified ident.
   *
   * @param ident Identifer for part of the question.
   * @return the QuestionFeedback for all correct responses to that ident.
   */
  public QuestionFeedback getCorrectFeedbackForUpdate(String ident)
  {
    // Feedback is keyed by prefix plus blank ident; for example, ident "b1" uses "correct-b1".
    return getFeedbackForUpdate("correct-" + ident);
  }
  
  /**
   * Gets the Feedback for all incorrect responses to the part of the
   * question with of the specified ident.
   *
   * @param ident Identifer for part of the question.
   * @return the QuestionFeedback for all incorrect responses to that ident.
   */
  public QuestionFeedback getIncorrectFeedbackForUpdate(String ident)
  {
    return getFeedbackForUpdate("incorrect-" + ident);
  }
  
  /**
   * Gets the Feedback for all correct responses to the part of the
   * question with of the specified ident.
   *
   * @param ident Identifer for part of the question.
   * @return the QuestionFeedback for all correct responses to that ident.
   */
  public QuestionFeedback getCorrectFeedbackForDisplay(String ident)
  {
    return getFeedbackForDisplay("correct-" + ident);
  }
  
  /**
   * Gets the Feedback for all incorrect responses to the part of the
   * question with of the specified ident.
   *
   * @param ident Identifer for part of the question.
   * @return the QuestionFeedback for all incorrect responses to that ident.
   */
  public QuestionFeedback getIncorrectFeedbackForDisplay(String ident)
  {
    return getFeedbackForDisplay("incorrect-" + ident);
  }
    
  protected Response createResponse()
  {
    // we aren't using the base class's ability to create a single response
    return(null);
  }
  
  protected Condition createCorrectCondition()
  {
    // This is the root that getAnswers and setAnswers cast the first condition of "correct" to.
    return new AndCondition();
  }
  
  /**
   * Creates a new response object with no response condition.
   */
  private Response makeResponse(String ident)
  {
    // The ident must match the response ident that setAnswers writes into the equality tests, so
    // those tests refer to this blank.
    ResponseStr response = new ResponseStr();
    response.setIdent(ident);
    response.setRendering(new RenderFib());
    return(response);
  }
}
