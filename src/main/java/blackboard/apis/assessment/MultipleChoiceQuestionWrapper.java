/*
 * Edits a single-choice QTI item whose answers are response label flow blocks, each paired with
 * its own feedback and a response condition that sets a partial credit SCORE. The correct answer
 * is not stored on the answers but as the value of the first condition in response condition 0.
 * Answer conditions start at response condition 2, so answer i maps to condition i + 2. Answer
 * wrappers are built fresh on each lookup through the answer list, and removing one deletes its
 * flow block first, then its feedback and condition. Survey questions have no correct answer and
 * skip the check for one.
 */
package blackboard.apis.assessment;

import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.outcomes.ConditionVariable;
import blackboard.data.qti.asi.outcomes.DisplayFeedback;
import blackboard.data.qti.asi.outcomes.ResponseCondition;
import blackboard.data.qti.asi.outcomes.ResponseProcessing;
import blackboard.data.qti.asi.outcomes.SetVariable;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.filesystem.FileSystemException;
import blackboard.platform.intl.BbResourceBundle;

/**
 * Wraps a Blackboard QTI MultipleChoiceQuestion object.
 */
public class MultipleChoiceQuestionWrapper extends LidQuestionWrapper implements ShufflingQuestion
{
  /**
   * A single multiple choice answer together with its feedback and its
   * partial credit response condition.
   */
  public static class MultipleChoiceAnswer extends ResponseLabelWrapper implements AnswerFeedback.AnswerFeedbackContainer
  {
    /**
     * Binds to an existing flow block; if the response processing has no condition at index + 2
     * yet, a new zero-point condition is appended instead, so even a plain lookup can add a
     * condition.
     */
    protected MultipleChoiceAnswer(MultipleChoiceQuestionWrapper parent, ResponseLabelFlowBlock flowBlock, int index)
    {
      super(parent, flowBlock);
      _parent = parent;

      _feedback = AnswerFeedback.findIn(this);
      ResponseProcessing rp = parent.getResponseProcessing();
      // the answers' response conditions follow the first two response conditions
      int findex = index + 2;
      // For example, answer index 3 reads condition 5; with only 5 conditions present (count 5 <=
      // 5) a new one is made.
      _condition = rp.getResponseConditionCount() <= findex ? makeResponseCondition() : rp.getResponseCondition(findex);
    }
    /**
     * Used for a newly added answer, so its feedback and condition are created rather than looked
     * up.
     */
    protected MultipleChoiceAnswer(MultipleChoiceQuestionWrapper parent, String ident)
    {
      super(parent, ident);
      _parent = parent;

      _feedback = AnswerFeedback.createIn(this);
      _condition = makeResponseCondition();
    }

    public AnswerFeedback getFeedback() { return _feedback; }

    public void setPartialCreditPoints(String points)
    {
      _condition.getSetVariable(0).setVariableValue(points);
    }
    /**
     * A SCORE with no value reads as "0", so a freshly cleared condition still yields a number.
     */
    public String getPartialCreditPoints()
    {
      Object points = _condition.getSetVariable(0).getVariableValue();
      if (points == null) points = "0";

      return points.toString();
    }

    /**
     * Float.valueOf throws NumberFormatException if the stored value is not numeric.
     */
    public Float getPartialCreditPointsAsFloat() { return Float.valueOf(getPartialCreditPoints()); }

    /**
     * The condition is matched by identity rather than by index, since earlier removals shift
     * positions; only the first match is removed.
     */
    protected void remove() throws FileSystemException, PersistenceException
    {
      _feedback.remove();
      ResponseProcessing rp = _parent.getResponseProcessing();
      for (int i = 0; i < rp.getResponseConditionCount(); i++)
        if (rp.getResponseCondition(i) == _condition) { rp.removeResponseCondition(i); break; }
    }

    /**
     * Builds a condition that matches this answer's ident, sets SCORE to zero and shows this
     * answer's response feedback, appending it to the parent's response processing before filling
     * it in; _parent must already be set, as both constructors do.
     */
    private ResponseCondition makeResponseCondition()
    {
      ResponseCondition rc = new ResponseCondition();
      _parent.getResponseProcessing().addResponseCondition(rc);
      String ident = this.getIdent();

      ConditionVariable cv = new ConditionVariable();
      rc.setConditionVariable(cv);
      cv.addCondition(_parent.createVarEqualCondition(ident, null));

      SetVariable sv = new SetVariable();
      rc.addSetVariable(0,sv);
      sv.setVariableName("SCORE");
      sv.setVariableValue(QuestionAttemptWrapper.POINTS_ZERO);

      DisplayFeedback df = new DisplayFeedback();
      rc.addDisplayFeedback(0,df);
      df.setLinkRefId(ident);
      df.setFeedbackType(DisplayFeedback.FeedbackType.RESPONSE);

      return rc;
    }

    private AnswerFeedback _feedback;
    private ResponseCondition _condition;
    private final MultipleChoiceQuestionWrapper _parent;
  }


  public class MultipleChoiceAnswerList extends LidAnswerList
  {
    public MultipleChoiceAnswerList()
      { super(); }
    /**
     * Returns a new wrapper on every call, so an answer fetched twice gives two distinct objects
     * over the same flow block.
     */
    public AnswerList.Answer getAnswer(int answerIndex)
      { return new MultipleChoiceAnswer(MultipleChoiceQuestionWrapper.this, MultipleChoiceQuestionWrapper.this.getFlowBlock(answerIndex), answerIndex); }
    /**
     * The answer is taken while getAnswer can still find the flow block at this index; its
     * feedback and condition go only once the removal has passed the minimum count check.
     */
    public void removeAnswer(int answerIndex)
        throws FileSystemException, PersistenceException, ValidationException
    {
      MultipleChoiceAnswer answer = (MultipleChoiceAnswer)getAnswer(answerIndex);
      super.removeAnswer(answerIndex);
      answer.remove();
    }
  }

  protected MultipleChoiceQuestionWrapper(Item item)
    { super(item); }
  protected MultipleChoiceQuestionWrapper(SectionWrapper section)
    { super(section); }

  public QuestionAttemptWrapper createAttempt(ResultObject ro)
    { return new MultipleChoiceQuestionAttemptWrapper(this, ro); }

  public AsiMetadata.BbmdQuestionType getQuestionType()
    { return AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE; }

  public MultipleChoiceAnswer getMultipleChoiceAnswer(int index)
    { return (MultipleChoiceAnswer)getAnswer(index); }

  public MultipleChoiceAnswer[] getAnswers()
  {
    MultipleChoiceAnswer[] answers = new MultipleChoiceAnswer[getAnswerCount()];
    for (int i = 0; i < answers.length; ++i)
      answers[i] = getMultipleChoiceAnswer(i);
    return answers;
  }

  public MultipleChoiceAnswer addMultipleChoiceAnswer()
  { return (MultipleChoiceAnswer)addAnswer(); }

  /**
   * Returns at most one warning, raised for a graded question with no correct answer ident; survey
   * questions never warn.
   */
  public ValidationWarning[] validateAnswers()
  {
    if (!isSurveyQuestion() && getCorrectAnswerIdent() == null)
    {
      BbResourceBundle bundle =
        BbServiceManager.getBundleManager().getBundle("assessment");
      String warning = bundle.getString("noCorrectAnswerSelected");
      String description = bundle.getString("multipleChoiceNoAnswer");
      return new ValidationWarning[] { new ValidationWarning(warning, description) };
    }
    return new ValidationWarning[0];
  }

  /**
   * Returns null for survey questions and when response condition 0 holds no condition to read.
   */
  public String getCorrectAnswerIdent()
  {
    if (isSurveyQuestion()) return null;

    VarEqualCondition con = getVarEqualCondition();
    if (null != con)
      return con.getValue();
    return null;
  }

  /**
   * Expects response condition 0 to already hold a condition, since the value is written into
   * whatever getVarEqualCondition returns; survey questions are left unchanged.
   */
  public void setCorrectAnswerIdent(String ident)
  { if (!isSurveyQuestion()) { getVarEqualCondition().setValue(ident); } }

  public void setCorrectAnswerByIndex(int index)
  {
    setCorrectAnswerIdent(getAnswer(index).getIdent());
  }

  public ItemMetadata.BbmdNumberType getDefaultNumberType()
    { return getDefaultNumberOption(); }

  public static ItemMetadata.BbmdNumberType getDefaultNumberOption()
    { return ItemMetadata.BbmdNumberType.NONE; }

  /**
   * Builds a new NumberGenerator, rereading the bundle, on each call; NONE is included when the
   * bundle enables it.
   */
  public static ItemMetadata.BbmdNumberType[] getNumberTypes()
    { NumberGenerator ng = new NumberGenerator(); return ng.getTypesWhenOptional(); }

  /**
   * Base warnings come first, then answer warnings: 2 base and 1 answer warning give an array of 3
   * with the answer warning at index 2.
   */
  protected ValidationWarning[] validate() throws ValidationException
  {
    ValidationWarning[] uwc = super.validate();
    ValidationWarning[] awc = validateAnswers();
    ValidationWarning[] wc = new ValidationWarning[uwc.length + awc.length];
    System.arraycopy(uwc, 0, wc, 0, uwc.length);
    System.arraycopy(awc, 0, wc, uwc.length, awc.length);
    return wc;
  }

  protected Condition createCorrectCondition()
  {
    return createVarEqualCondition();
  }

  protected ResponseLabelWrapper createAnswer(String ident)
    { return new MultipleChoiceAnswer(this, ident); }
  protected LidQuestionWrapper.LidAnswerList createAnswerList()
    { return new MultipleChoiceAnswerList(); }
  protected Response.Cardinality getCardinality()
    { return Response.Cardinality.SINGLE; }

  /**
   * Assumes the first condition of response condition 0 is a VarEqualCondition; the cast fails
   * otherwise.
   */
  private VarEqualCondition getVarEqualCondition()
  {
    ResponseProcessing response = getResponseProcessing();
    if (response != null && response.getResponseConditionCount () > 0)
    {
      ResponseCondition condition = response.getResponseCondition(0);
      ConditionVariable cvar = condition.getConditionVariable();
      if (cvar.getConditionCount () > 0)
        return (VarEqualCondition)cvar.getCondition(0);
    }
    return null;
  }

  /**
   * Linear search by ident: with answers a, b, c and correct ident b it returns 1; it returns -1
   * when nothing matches, including when no correct ident is set.
   */
  public int getCorrectAnswerIndex()
  {
    String correctIdent = getCorrectAnswerIdent();
    for (int i = 0; i < getAnswerCount (); ++i)
    {
      ResponseLabelWrapper answer = getAnswer(i);
      if (null != answer)
      {
        String itemIdent = answer.getIdent();
        if (null != itemIdent && itemIdent.equals (correctIdent))
          return i;
      }
    }
    return -1;
  }
  public void setCorrectAnswerIndex(int correctIndex)
    { setCorrectAnswerByIndex(correctIndex); }
}
