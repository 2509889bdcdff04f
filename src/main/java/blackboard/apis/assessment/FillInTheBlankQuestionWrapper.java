package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DeclareVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.util.UuidFactory;

public class FillInTheBlankQuestionWrapper extends QuestionWrapper
{
  /*
    *   this is the minimum number of answers that must exist on an FIB
    */
  private static final int MIN_ANSWER_COUNT = 1;

  /**
   * Answers are all response conditions before the last one, which holds feedback.
   */
  public class FillInTheBlankAnswerList extends AnswerList
  {
    public Answer getAnswer(int index)
    {
      // Wraps the stored condition; a new wrapper is made on each call.
      return new FillInTheBlankAnswer(FillInTheBlankQuestionWrapper.this.getResponseProcessing().getResponseCondition(index));
    }

    public int getAnswerCount()
    {
      int rcCount = FillInTheBlankQuestionWrapper.this.getResponseProcessing().getResponseConditionCount();
      // Excludes the feedback condition: 4 conditions give 3 answers, and none gives 0.
      if(rcCount > 0)
        return(rcCount-1);
      else
        return   (0);
    }

    public int getMinAnswerCount()
    {
      return MIN_ANSWER_COUNT;
    }

    public Answer addAnswer()
    {
      // A fresh UUID serves as both the condition title and the ident of the answer's own feedback
      // link.
      FillInTheBlankAnswer answer = new
          FillInTheBlankAnswer(UuidFactory.createUuid());

      ResponseProcessing responseProcessing = FillInTheBlankQuestionWrapper.this.getResponseProcessing();
      int count = responseProcessing.getResponseConditionCount();

      // Add the answer to the response processing, immediately before
      // the last response condition, which is for feedback.
      if(responseProcessing != null && count > 0)
        responseProcessing.addResponseCondition(count-1,
                                                answer._condition);

      return answer;
    }

    public void removeAnswer(int index) throws FileSystemException,
                                               PersistenceException, ValidationException
    {
      // Refuses to drop below MIN_ANSWER_COUNT answers.
      if(getAnswerCount() == MIN_ANSWER_COUNT)
        throw new ValidationException(BbServiceManager.getBundleManager().getBundle("assessment").getString("minQuestionAnswers", String.valueOf(MIN_ANSWER_COUNT)));

      FillInTheBlankAnswer answer = (FillInTheBlankAnswer)getAnswer(index);
      // Feedback contents are removed before the condition. If that throws, the answer stays in
      // place.
      answer.remove();

      FillInTheBlankQuestionWrapper.this.getResponseProcessing().removeResponseCondition(index);
    }
  }

  public class FillInTheBlankAnswer implements AnswerFeedback.AnswerFeedbackContainer
  {
    ResponseCondition _condition;
    VarEqualCondition _equal;
    AnswerFeedback    _feedback;

    public FillInTheBlankAnswer(ResponseCondition condition)
    {
      _condition = condition;
      // The first condition of the variable must be a VarEqualCondition holding the answer text.
      _equal = (VarEqualCondition) _condition.getConditionVariable()
          .getCondition(0);

      _feedback = AnswerFeedback.findIn(this);
    }

    /**
     * Constructor.
     * Creates a backing ResponseCondition and VarEqualCondition.
     * 
     * @param ident Identifier of the new answer.
     */
    public FillInTheBlankAnswer(String ident)
    {
      _condition = new ResponseCondition();
      _condition.setTitle(ident);

      // Create the variable.
      ConditionVariable variable = new ConditionVariable();
      _condition.setConditionVariable(variable);

      // Create the VarEqualCondition and add on to the ConditionVariable
      _equal = createVarEqualCondition();
      variable.addCondition(_equal);

      // Add a link to the 'correct' feedback each FIB response.
      DisplayFeedback displayCorrectFeedback = new DisplayFeedback();
      // Each answer links both to the shared "correct" feedback and to its own feedback, keyed by
      // its ident.
      displayCorrectFeedback.setLinkRefId("correct");
      _condition.addDisplayFeedback(displayCorrectFeedback);

      // Add a link to the FIB response feedback.
      DisplayFeedback displayAnswerFeedback = new DisplayFeedback();
      displayAnswerFeedback.setLinkRefId(ident);
      _condition.addDisplayFeedback(displayAnswerFeedback);

      // Create the AnswerFeedback instance.
      _feedback = AnswerFeedback.createIn(this);
    }

    /**
     * Returns the containing question.
     */
    public QuestionWrapper getQuestion()
    {
      return FillInTheBlankQuestionWrapper.this;
    }

    /**
     * Returns this fill-in-the-blank answer's ident.
     */
    public String getIdent()
    {
      // The ident lives in the condition title.
      return _condition.getTitle();
    }

    /**
     * Gets the text content for this FIB.
     *
     * @return Text content
     */
    public String getText()
    {
      // Never null; a missing value reads as "".
      if (_equal.getValue() == null)
        return "";
      else
        return _equal.getValue();
    }

    /**
     * Sets the text for this answer.
     *
     * @param text Answer text.
     */
    public void setText(String text)
    {
      _equal.setValue(text);
    }

    /**
     * Gets the feedback for this FIB.
     *
     * @return the feedback for this FIB, if any.  Null if none.
     */
    public AnswerFeedback getFeedback()
    {
      return _feedback;
    }

    /**
     * Removes this fill-in-the-blank answer's feedback.
     */
    private void remove() throws FileSystemException, PersistenceException
    {
      // Nuke existing feedback's file system contents.
      _feedback.remove();
    }
  }

  private FillInTheBlankAnswerList _answerList = new FillInTheBlankAnswerList();

  protected FillInTheBlankQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  protected FillInTheBlankQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  public QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new FillInTheBlankQuestionAttemptWrapper(this, resultObject);
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK;
  }

  public FillInTheBlankAnswer findAnswerByText(String text)
  {
    // Both sides are trimmed and compared ignoring case, so "  Paris " matches "paris", and a null
    // input matches an answer whose text is blank. The first match wins.
    text = trimStringOrNull(text);
    FillInTheBlankAnswer[] answers = getAnswers();
    String answerText = "";

    for(int i=0; i < answers.length; i++)
    {
      answerText = trimStringOrNull(answers[i].getText());
      if(answerText.equalsIgnoreCase(text))
        return answers[i];
    }

    return null;
  }

  public FillInTheBlankAnswerList getAnswerList()
  {
    return _answerList;
  }

  public FillInTheBlankAnswer getFillInTheBlankAnswer(int index)
  {
    return (FillInTheBlankAnswer)_answerList.getAnswer(index);
  }

  public int getAnswerCount()
  {
    return _answerList.getAnswerCount();
  }

  public FillInTheBlankAnswer[] getAnswers()
  {

    // Each call makes new wrappers, but edits through them still reach the stored conditions.
    FillInTheBlankAnswer[] answers = new FillInTheBlankAnswer[getAnswerCount()];

    for(int i=0; i < answers.length; i++)
    {
      answers[i] = getFillInTheBlankAnswer(i);
    }

    return answers;
  }

  public FillInTheBlankAnswer addFillInTheBlankAnswer()
  {
    return (FillInTheBlankAnswer)_answerList.addAnswer();
  }

  protected Response createResponse()
  {
    ResponseStr response = new ResponseStr();

    // A single-line, single-value text blank.
    response.setIdent("response");
    response.setCardinality(Response.Cardinality.SINGLE);

    RenderFib renderFib = new RenderFib();

    renderFib.setRows(1);
    renderFib.setColumns(127);

    response.setRendering(renderFib);

    return response;
  }

  /**
   * Returns null since using a ResponseCondition and custom Condition tree.
   */
  protected ResponseCondition createCorrectResponseCondition(DeclareVariable variable)
  {
    return null;
  }

  /**
   * Returns null since using a ResponseCondition and custom Condition tree.
   */
  protected Condition createCorrectCondition()
  {
    return null;
  }

  private String trimStringOrNull(String string)
  {
    // Never returns null: null becomes "", so callers can call equalsIgnoreCase on the result.
    if (string == null)
      string = "";
    else
      string = string.trim();
    return string;
  }
}
