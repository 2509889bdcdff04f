package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.EssayQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Parser for Essay question.
 * 
 */

public class EssayQuestionXmlHandler
  extends XmlHandler
  implements AssessmentXmlDef_Bb5x
{
  /**
   * Element name that opens and closes one essay question, matched ignoring case; only its end
   * returns the built wrapper.
   */
  public static final String XML_REGISTRY = "QUESTION_ESSAY";

  private EssayQuestionWrapper _obj;

  /**
   * One container per ANSWER element, in document order; a fresh list is made at each question
   * start.
   */
  private ArrayList _answerList;

  private String _activeElement;

  private Attributes _activeAttributes;

  /**
   * Kept across IMAGE elements outside an answer and reset for each question, so an IMAGE lacking a
   * value or style attribute reuses the last one seen in the same question.
   */
  private String _imgSource;

  private String _imgStyle;

  public void startElement(String uri, String localName, String name,
      Attributes atts)
  {
    super.startElement(uri, localName, name, atts);
    _activeElement = name;
    _activeAttributes = atts;

    try
    {
      // Start question element
      if (name.equalsIgnoreCase(XML_REGISTRY))
      {
        _answerList = new ArrayList();
        _imgSource = null;
        _imgStyle = null;
        SectionWrapper section = getWrapper().getMainSection();
        // Add question element to section
        _obj = (EssayQuestionWrapper) QuestionWrapper.create(section,
            AsiMetadata.BbmdQuestionType.ESSAY);
        // The point value is read from the first attribute by position, whatever its name.
        _obj.setPointValueAsString(_parser.getQuestionPointValue(_activeAttributes
            .getValue(0)));
        return;
      }
    } catch (Exception e)
    {
      // Rethrown unchecked because the SAX callback declares no checked exceptions, with its
      // message and cause.
      throw new RuntimeException(e.getMessage(), e);
    }
    // check for answer text
    if (_activeElement.equalsIgnoreCase("ANSWER"))
    {
      // Every ANSWER start adds exactly one container; the empty argument is unused.
      unMarshallAnswerNode("");
      return;
    } else if (_activeElement.equalsIgnoreCase("IMAGE"))
    {
      // An IMAGE under ANSWER attaches to the latest container; any other IMAGE attaches to the
      // question itself.
      unMarshallAnswerImagesNode("");
      return;
    }
  }

  // need to handle characters once for each element.
  public void characters(char[] ch, int start, int length)
  {
    // ignore chars if there is no active element
    if (_activeElement == null)
      return;

    // get the elements character list
    String value = updateCharacterBuffer(ch, start, length);

    // mapAttributes to field
    if (unMarshallTextNode(value))
    {
      // The first handler returning true wins; answer TEXT is tested before body TEXT, as both use
      // the TEXT element.
      return;
    } else if (unMarshallCorrectFeedbackNode(value))
    {
      return;
    } else if (unMarshallInCorrectFeedbackNode(value))
    {
      return;
    } else if (unMarshallQuestionNode(value))
    {
      return;
    }
  }

  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      // setAnswerText is called once per container in document order, with null text for an answer
      // whose TEXT never arrived.
      for (int cnt = 0; cnt < _answerList.size(); cnt++)
      {
        AnswerContainerEssayQuestion aContainer = (AnswerContainerEssayQuestion) _answerList
            .get(cnt);
        // Iterating over answer list
        _obj.setAnswerText(aContainer.answerText);

        // A failure adding a reference is ignored and the remaining answers are still processed.
        try
        {
          // No style means no file reference; exactly "embed" (case-sensitive) embeds, and any
          // other style links.
          if (aContainer.ansImgStyle != null)
          {
            if (aContainer.ansImgStyle.equals("embed"))
              _obj.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED);
            else
              _obj.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
          }
        } catch (Exception e)
        {}
      }
      return _obj;
    } else
    {
      // default is to ignore
      return null;
    }
  }

  public void release()
  {
    _obj = null;
  }

  /*
   * This method retrieves the answer tag
   */
  protected boolean unMarshallAnswerNode(String value)
  {
    // return false so other unmarshall methods can also
    // process this node.
    AnswerContainerEssayQuestion aContainer = new AnswerContainerEssayQuestion();
    // Only the attribute named exactly "id" is kept; without it answerId stays null.
    for (int i = 0; i < _activeAttributes.getLength(); i++)
    {
      String strAnswerAttributes = _activeAttributes.getLocalName(i);
      int attsAnswerIndex = _activeAttributes.getIndex(strAnswerAttributes);
      if (strAnswerAttributes.equals("id"))
        aContainer.answerId = _activeAttributes.getValue(attsAnswerIndex);
    }
    _answerList.add(aContainer);
    return false;
  }

  /*
   * This Method handles inner text elements
   */
  protected boolean unMarshallTextNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT"))
    {
      if (evaluate(2).equalsIgnoreCase("ANSWER"))
      {
        // TEXT under ANSWER before any ANSWER start is dropped, yet true is still returned so it
        // is never taken as body text.
        if (_answerList.size() > 0)
        {
          AnswerContainerEssayQuestion aContainer = (AnswerContainerEssayQuestion) _answerList
              .get(_answerList.size() - 1); // Last one you've added
          aContainer.answerText = new FormattedText(value,
              FormattedText.Type.DEFAULT);
        }
        return true;
      }
    }
    return false;
  }

  /**
   * This methdos handles correct feedback node assignment
   */

  protected boolean unMarshallCorrectFeedbackNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT"))
    {
      // Feedback text is built with a null type, unlike the DEFAULT type used for body and answer
      // text.
      _obj.getCorrectFeedback().setFormattedText(
          new FormattedText(value, null));
      return true;
    }
    return false;
  }

  /**
   * This method handles incorrect feedback node assignment
   */
  protected boolean unMarshallInCorrectFeedbackNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT"))
    {
      _obj.getIncorrectFeedback().setFormattedText(
          new FormattedText(value, null));
      return true;
    }
    return false;
  }

  /*
   * This method handles question text node assignment
   */
  protected boolean unMarshallQuestionNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT"))
    {
      if (evaluate(2).equalsIgnoreCase("BODY"))
      {
        // The container only carries the text here and is not added to the answer list.
        AnswerContainerEssayQuestion aContainer = new AnswerContainerEssayQuestion();
        aContainer.bodyText = new FormattedText(value,
            FormattedText.Type.DEFAULT);
        _obj.setFormattedText(aContainer.bodyText);
        return true;
      }
    }
    return false;
  }

  protected boolean unMarshallAnswerImagesNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("IMAGE"))
    {
      if (evaluate(2).equalsIgnoreCase("ANSWER"))
      {
        // Requires an earlier ANSWER start; with an empty list get(-1) throws an
        // IndexOutOfBoundsException.
        AnswerContainerEssayQuestion aContainer = (AnswerContainerEssayQuestion) _answerList
            .get(_answerList.size() - 1); // Last one you've added
        for (int iCount = 0; iCount < _activeAttributes.getLength(); iCount++)
        {
          String strImageNodeAttributes = _activeAttributes.getLocalName(iCount);
          int attsImageNodeIndex = _activeAttributes.getIndex(strImageNodeAttributes);
          if (strImageNodeAttributes.equals("value"))
            aContainer.ansImgSource = _activeAttributes.getValue(attsImageNodeIndex);
          else
            if (strImageNodeAttributes.equals("style"))
              aContainer.ansImgStyle = _activeAttributes
                  .getValue(attsImageNodeIndex);
        } // End for
        return true;
      }
    }

    for (int fCount = 0; fCount < _activeAttributes.getLength(); fCount++)
    {
      String strImgAttributes = _activeAttributes.getLocalName(fCount);
      int attsImgIndex = _activeAttributes.getIndex(strImgAttributes);
      if (strImgAttributes.equals("value"))
        _imgSource = _activeAttributes.getValue(attsImgIndex);
      else
        if (strImgAttributes.equals("style"))
          _imgStyle = _activeAttributes.getValue(attsImgIndex);
    } // End for
    try
    {
      // An IMAGE without a style is linked.
      if ("embed".equals(_imgStyle))
        _obj.addFileReference(_imgSource, AssessmentFile.Action.EMBED);
      else
        _obj.addFileReference(_imgSource, AssessmentFile.Action.LINK);
    } catch (Exception e)
    {}
    return false;
  }

  /**
   * Per-answer values gathered during parsing and applied to the wrapper when the question ends.
   */
  public class AnswerContainerEssayQuestion
  {
    public String answerId;

    public FormattedText answerText;

    public FormattedText bodyText;

    public String ansImgSource;

    public String ansImgStyle;

    public String ansImgValue;
  }
}
