package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.FillInTheBlankQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Parser for Fill in blank question type
 * 
 */
public class FillInTheBlankQuestionXmlHandler
  extends XmlHandler
  implements AssessmentXmlDef_Bb5x
{
  /**
   * Element name that opens and closes one fill-in-the-blank question, matched ignoring case.
   */
  public static final String XML_REGISTRY = "QUESTION_FILLINBLANK";

  private FillInTheBlankQuestionWrapper _obj;

  private String _activeElement;

  private Attributes _activeAttributes;

  private ArrayList _answerList;

  private HashMap _hashMap;

  /**
   * Kept across IMAGE elements and reset for each question, so an IMAGE lacking a value or style
   * attribute reuses the last one seen in the same question.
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
        _hashMap = new HashMap();
        _imgSource = null;
        _imgStyle = null;
        SectionWrapper section = getWrapper().getMainSection();
        // Add question element to section
        _obj = (FillInTheBlankQuestionWrapper) QuestionWrapper.create(section,
            AsiMetadata.BbmdQuestionType.FILL_IN_THE_BLANK);
        // The point value is read from the first attribute by position, whatever its name.
        _obj.setPointValueAsString(_parser.getQuestionPointValue(_activeAttributes
            .getValue(0)));
        return;
      }
    } catch (Exception e)
    {
      throw new RuntimeException(e.getMessage(), e);
    }

    // check for answer text
    if (!_obj.isSurveyQuestion()) // do not parse answer text if this is a
    // survey question
    {
      // Needs a question start to have set _obj first; survey questions never create answer
      // containers.
      if (_activeElement.equalsIgnoreCase("ANSWER"))
      {
        unMarshallAnswerNode("");
        return;
      }
    }

    // Images are handled for survey questions too.
    if (_activeElement.equalsIgnoreCase("IMAGE"))
    {
      unMarshallImageNode("");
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
      return;
    }
    if (unMarshallQuestionNode(value))
    {
      return;
    }
    // TEXT routing runs before this check, so only feedback is skipped for survey questions.
    if (!_obj.isSurveyQuestion()) // do not parse feedback text if this is a
    // survey question
    {
      if (unMarshallFeedBackCorrectNode(value))
      {
        return;
      }
      if (unMarshallFeedBackInCorrectNode(value))
      {
        return;
      }
    }
  }

  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(XML_REGISTRY))
    {

      int cnt = 0;
      // One answer per container in document order; text stays null if its TEXT never arrived. cnt
      // advances only after success, and any failure aborts the whole question.
      while (cnt < _answerList.size())
      {
        try
        {
          FillInTheBlankQuestionWrapper.FillInTheBlankAnswer fAnswer = _obj.addFillInTheBlankAnswer();
          AnswerContainerFillInTheBlank aContainer = (AnswerContainerFillInTheBlank) _answerList
              .get(cnt);
          fAnswer.setText(aContainer.text);
          cnt++;
        } catch (Exception e)
        {
          e.printStackTrace();
          throw new RuntimeException(e.getMessage());
        }
      }
      // Returned only at the question's end; every other end returns null.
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
    AnswerContainerFillInTheBlank aContainer = new AnswerContainerFillInTheBlank();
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
        // With no containers, as for survey questions, answer text is dropped but true still stops
        // further handling.
        if (_answerList.size() > 0)
        {
          AnswerContainerFillInTheBlank aContainer = (AnswerContainerFillInTheBlank) _answerList
              .get(_answerList.size() - 1); // Last one you've added
          aContainer.text = value;
        }
        return true;
      }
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
        AnswerContainerFillInTheBlank aContainer = new AnswerContainerFillInTheBlank();
        aContainer.bodyText = new FormattedText(value,
            FormattedText.Type.DEFAULT);
        _obj.setFormattedText(aContainer.bodyText);
        return true;
      }
    }
    return false;
  }

  /*
   * This methdos handles correct feedback node assignment
   */
  protected boolean unMarshallFeedBackCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT"))
    {
      _obj.getCorrectFeedback().setFormattedText(
          new FormattedText(value, null));
      return true;
    } else
    {
      return false;
    }
  }

  /*
   * This method handles incorrect feedback node assignment
   */
  protected boolean unMarshallFeedBackInCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT"))
    {
      _obj.getIncorrectFeedback().setFormattedText(
          new FormattedText(value, null));
      return true;
    } else
    {
      return false;
    }
  }

  /*
   * This method handles Images Node Assignment
   */
  protected boolean unMarshallImageNode(String value)
  {
    // No ANSWER check here: every image attaches to the question.
    for (int fCount = 0; fCount < _activeAttributes.getLength(); fCount++)
    {
      String strImageAttributes = _activeAttributes.getLocalName(fCount);
      int attsImageIndex = _activeAttributes
          .getIndex(strImageAttributes);
      if (strImageAttributes.equals("value"))
        _imgSource = _activeAttributes.getValue(attsImageIndex);
      else
        if (strImageAttributes.equals("style"))
          _imgStyle = _activeAttributes.getValue(attsImageIndex);
    } // end for loop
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

  public class AnswerContainerFillInTheBlank
  {
    public String answerId;

    public String text;

    public FormattedText bodyText;
  }
}
