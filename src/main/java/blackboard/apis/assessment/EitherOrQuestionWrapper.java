/*
 * Models a two-choice question on top of the true/false wrapper: the response is a choice
 * rendering with two labels whose idents are the true and false field names of a TfType, and the
 * correct answer is the value of a var-equal condition. setTfType and getTfType write and read
 * those labels, while setAnswer and getStringAnswer write and read the condition, skipping it for
 * survey questions.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.data.qti.asi.item.RenderChoice;
import blackboard.data.qti.asi.item.ResponseFlowBlock;
import blackboard.data.qti.asi.item.ResponseLabel;
import blackboard.data.qti.asi.item.ResponseLabelFlowBlock;
import blackboard.data.qti.asi.item.ResponseLid;
import blackboard.data.qti.asi.outcomes.conditions.Condition;
import blackboard.data.qti.asi.outcomes.conditions.VarEqualCondition;
import blackboard.data.qti.results.ResultObject;
import blackboard.util.StringUtil;

public class EitherOrQuestionWrapper extends TrueFalseQuestionWrapper
{

  /**
   * Creates a EitherOrQuestionWrapper instance.
   *
   */
  protected EitherOrQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  /**
   * Creates a EitherOrQuestionWrapper instance.
   *
   */
  protected EitherOrQuestionWrapper(SectionWrapper section)
  {
    super(section);
  }

  public QuestionAttemptWrapper createAttempt(ResultObject resultObject)
  {
    return new EitherOrQuestionAttemptWrapper(this, resultObject);
  }

  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.BINARY_CHOICE;
  }

  protected Condition createCorrectCondition()
  {
    // New questions default to the YES_NO type's true field as the correct answer.
    return createVarEqualCondition(TfType.YES_NO.getTrueFieldName());
  }

  protected ResponseLabel[] createLabels()
  {
    // Labels go true first, then false; getTfType reads them back in that order.
    return new ResponseLabel[]
    {
      createResponseLabel(TfType.YES_NO.getTrueFieldName()),
      createResponseLabel(TfType.YES_NO.getFalseFieldName())
    };
  }

  public void setTfType(TfType tfType)
  {
    ResponseFlowBlock flowBlock = getResponseFlowBlock();
    ResponseLid lid = (ResponseLid)flowBlock.getFlowStructure(0);
    RenderChoice choice = (RenderChoice)lid.getRendering();
    int count = choice.getFlowBlockCount();
    // Removes every flow block, walking from the last index down so removals do not shift the
    // indexes still to visit, then adds the two labels of the new type. The correct-answer
    // condition is left unchanged.
    for (int x = count - 1; x >= 0; x--)
    {
      choice.removeFlowBlock(x);
    }

    choice.addLabels(new ResponseLabel[] {createResponseLabel(tfType.getTrueFieldName()),
                                          createResponseLabel(tfType.getFalseFieldName())});
  }

  public void setAnswer(String answer)
  {
    // Ignored for survey questions, which keep no correct answer.
    if (!isSurveyQuestion())
      getVarEqualCondition().setValue(answer);
  }

  public String getStringAnswer()
  {
    if (!isSurveyQuestion())
    {
      VarEqualCondition vec = getVarEqualCondition();
      if (null != vec)
        return vec.getValue();
    }
    return null;
  }

  public String getAnswerDisplayLabel()
  {
    String answer = getStringAnswer();
    if(StringUtil.notEmpty(answer))
    {
      return TfType.getLabel(answer);
    }
    else
    {
      return null;
    }
  }

  public String getLabelFromField(String field)
  {
    // The label depends only on the field name, not on this question's type.
    return TfType.getLabel(field);
  }

  public TfType getTfType()
  {
    ResponseFlowBlock flowBlock = getResponseFlowBlock();
    ResponseLid lid = (ResponseLid)flowBlock.getFlowStructure(0);
    RenderChoice choice = (RenderChoice)lid.getRendering();
    ResponseLabelFlowBlock[] labels = choice.getFlowBlocks();
    if (labels != null)
    {
      ResponseLabelFlowBlock block = labels[0];
      // Only the first flow block is read; with fewer than two labels or no blocks the type is
      // unknown and null is returned.
      if (block.getFlowStructureCount() >= 2)
      {
        ResponseLabel responseLabel = (ResponseLabel)block.getFlowStructure(0);
        String trueFieldName = responseLabel.getIdent();
        responseLabel = (ResponseLabel)block.getFlowStructure(1);
        String falseFieldName = responseLabel.getIdent();
        // Label 0 supplies the true field and label 1 the false field, matching createLabels.
        return TfType.fromFieldNames(trueFieldName, falseFieldName);
      }
    }
    return null;
  }

}
