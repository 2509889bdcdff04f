package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.common.MatFormattedText;
import blackboard.data.qti.asi.common.MaterialFlowBlock;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.ItemFeedback;
import blackboard.data.qti.asi.item.RenderFib;
import blackboard.data.qti.asi.item.Response;
import blackboard.data.qti.asi.item.ResponseStr;
import blackboard.data.qti.asi.item.Solution;
import blackboard.data.qti.asi.item.SolutionMaterial;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.results.ResultObject;

/**
 * This class represents essay questions.
 * ASI Mapping
 * <pre>
 *   Item (this class is an abstract representation)
 *     ItemFeedback (Answer Source)
 *       Solution
 *         SolutionMaterial
 *           MaterialFlowBlock (constant value stored in formatted text)
 * </pre>
 *
 */
public class EssayQuestionWrapper extends QuestionWrapper
{
  /**
   * Ident of the feedback that holds the model answer. getAnswerTextMaterial matches the same
   * literal.
   */
  private static final String SOLUTION = "solution";

  /**
   * Constructor called by AssessmentFactory. This class should never be
   * instantiated by end-user development. Please use AssessmentFactory.
   * @param qtiItem
   */
  protected EssayQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  /**
   * Constructor called by the SectionWrapper. This class should never be
   * instantiated by end-user development. Please use AssessmentFactory.
   *
   * @param section the section that this question belongs to
   */
  protected EssayQuestionWrapper(SectionWrapper section)
  {
    super(section);
    // A newly built question gets its answer feedback here so getAnswerText can find it. Questions
    // built from an existing Item rely on that item already carrying one.
    _qtiItem.addFeedback(createAnswer());
  }

  /**
   * Final, so the attempts produced always cast to EssayQuestionAttemptWrapper in
   * EssayQuestionStats.
   */
  protected final QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new EssayQuestionAttemptWrapper(this, resultObject);
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.ESSAY;
  }

  // ANSWER

  /**
   * Returns the correct essay answer in formatted text format.
   *
   * @return the correct essay answer in formatted text format
   */
  public FormattedText getAnswerText()
  {
    return getAnswerTextMaterial().getFormattedText();
  }

  /**
   * Sets the correct essay answer in formatted text format.
   *
   * @param answerText the correct essay answer in formatted text format
   */
  public void setAnswerText(FormattedText answerText)
  {
    getAnswerTextMaterial().setFormattedText(answerText);
  }

  // RESPONSE

  protected Response createResponse()
  {
    ResponseStr responseStr = new ResponseStr();
    responseStr.setIdent("response");
    responseStr.setCardinality(Response.Cardinality.SINGLE);
    RenderFib fib = new RenderFib();
    // Fixed rendering size for the single text response: 8 rows by 127 columns.
    fib.setRows(8);
    fib.setColumns(127);
    responseStr.setRendering(fib);
    return responseStr;
  }

  protected Condition createCorrectCondition()
  {
    // essay questions have no correct condition
    return null;
  }

  // UTILITY

  protected ItemFeedback createAnswer()
  {
    ItemFeedback feedback = new ItemFeedback();
    feedback.setIdent(SOLUTION);
    Solution solution = new Solution();
    feedback.addSolution(solution);
    SolutionMaterial solutionMaterial = new SolutionMaterial();
    solution.addSolutionMaterial(solutionMaterial);
    MaterialFlowBlock matBlock = createFormattedTextBlock();
    solutionMaterial.addFlowBlock(matBlock);
    return feedback;
  }

  /**
   * Finds the feedback whose ident is "solution" and follows first solution, first material and
   * first flow block, the same path createAnswer builds. Without such a feedback, feedback stays
   * null and getSolution throws NullPointerException.
   */
  private MatFormattedText getAnswerTextMaterial()
  {
    ItemFeedback feedback = null;

    for(int i = 0; i < _qtiItem.getFeedbackCount(); i++)
    {
      ItemFeedback current = _qtiItem.getFeedback(i);
      if(current.getIdent().equals(SOLUTION))
      {
        feedback = current;
        break;
      }
    }
    Solution solution = feedback.getSolution(0);
    SolutionMaterial solutionMaterial = solution.getSolutionMaterial(0);
    return getMatFormattedText(solutionMaterial.getFlowBlock(0));
  }
}
