/*
 * Builds an opinion-scale multiple-choice question. A new question gets one answer for each
 * comma-separated, trimmed entry of the "opinion.scale" string in the "assessment" bundle, and
 * answer 0 is marked correct. A wrapped existing item is left as it is.
 */
package blackboard.apis.assessment;

import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.item.Item;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

public class OpinionScaleQuestionWrapper extends MultipleChoiceQuestionWrapper
{
  protected OpinionScaleQuestionWrapper(Item qtiItem)
  {
    super(qtiItem);
  }

  protected OpinionScaleQuestionWrapper(SectionWrapper section)
  {
    super(section);

    BbResourceBundle bundle =
      BbServiceManager.getBundleManager().getBundle("assessment");

    String scale = bundle.getString("opinion.scale");
    String[] responses = scale.split(",");

    // Add the answers to correspond to our scale.
    for(int x = 0; x < responses.length; ++x)
    {
      MultipleChoiceAnswer mcAnswer = addMultipleChoiceAnswer();
      mcAnswer.setFormattedText(
        new FormattedText(responses[x].trim(), FormattedText.Type.DEFAULT));
    }

    // Marking index 0 correct assumes the scale string produced at least one entry.
    setCorrectAnswerByIndex(0);
  }

  /**
   * Return the question type of this question.
   * @return AsiMetadata.BbmdQuestionType.LIKERT_SCALE
   */
  public AsiMetadata.BbmdQuestionType getQuestionType()
  {
    return AsiMetadata.BbmdQuestionType.LIKERT_SCALE;
  }

}
