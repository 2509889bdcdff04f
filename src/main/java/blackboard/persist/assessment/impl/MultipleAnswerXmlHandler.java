/*
 * Builds a Multiple Answer question wrapper from the SAX events of one QUESTION_MULTIPLEANSWER
 * element. The question's opening tag creates the wrapper, the answer list and the set of correct
 * ids. Each ANSWER adds a container, each CORRECTANSWER adds ids to the set, and characters routes
 * text to the latest answer, to the feedback or to the body. At the question's closing tag, every
 * container becomes an answer on the wrapper, marked correct when its id is in the set, and the
 * wrapper is returned.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.MultipleAnswerQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;
import java.util.HashSet;

import org.xml.sax.Attributes;

/**
 * XML handler that unmarshalls a Multiple Answer question.
 *
 */
public class MultipleAnswerXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
  public static final String XML_REGISTRY = "QUESTION_MULTIPLEANSWER";
  private MultipleAnswerQuestionWrapper _obj;
  private String _activeElement;
  private Attributes _activeAttributes;

  /**
   * Answer containers in document order; answers are added to the wrapper in this same order.
   */
  private ArrayList _answerList;
  /**
   * Answer ids named by CORRECTANSWER; several answers may be correct, and repeated ids collapse
   * into one.
   */
  private HashSet _correctAnswerIdSet;


  @Override
  public void startElement(String uri, String localName, String name,
      Attributes atts)
  {
    super.startElement(uri, localName, name, atts);
    _activeElement = name;
    _activeAttributes = atts;

    try
    {
      if ( name.equalsIgnoreCase(MultipleAnswerXmlHandler.XML_REGISTRY))
      {
        _correctAnswerIdSet = new HashSet();
        _answerList = new ArrayList();
        SectionWrapper section = getWrapper().getMainSection();
        _obj = (MultipleAnswerQuestionWrapper) QuestionWrapper.create(section,
            AsiMetadata.BbmdQuestionType.MULTIPLE_ANSWER);
        // The point value comes from the first attribute of the question tag, whatever its name.
        _obj
            .setPointValueAsString(_parser
            .getQuestionPointValue(_activeAttributes.getValue(0)));

        return;
      }
    }
    catch (Exception e)
    {
      // The failure is rethrown with its message and cause.
      throw new RuntimeException(e.getMessage(), e);
    }

    if (_activeElement.equalsIgnoreCase("ANSWER"))
    {
      unMarshallAnswerNode("");
      return;
    }

    // Survey questions record no correct ids, so every one of their answers ends up not correct.
    if (!_obj.isSurveyQuestion())
    {
      if (_activeElement.equalsIgnoreCase("CORRECTANSWER"))
      {
        unMarshallCorrectAnswerNode("");
        return;
      }
    }

    //File processing. (image node)
    if (_activeElement.equalsIgnoreCase("IMAGE"))
    {
      unMarshallAnswerImagesNode("");
      return;
    }

  }


  @Override
  public void characters(char[] ch, int start, int length)
  {
    if (_activeElement == null)
    {
      return;
    }

    String value = updateCharacterBuffer(ch, start, length);

    // Answer text is checked first, then feedback for non-survey questions, then body text; the
    // first handler that returns true stops the rest.
    if (unMarshallTextNode(value))
      return;

    if (!_obj.isSurveyQuestion())
    {
      if (unMarshallFeedBackCorrectNode(value))
        return;

      if (unMarshallFeedBackInCorrectNode(value))
        return;
    }

    if (unMarshallQuestionNode(value))
      return;

  }


  @Override
  @SuppressWarnings("unchecked")
  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(MultipleAnswerXmlHandler.XML_REGISTRY))
    {
      for (int cnt = 0; cnt < _answerList.size(); cnt++)
      {
        MultipleAnswerQuestionWrapper.MultipleAnswerAnswer mAnswer = _obj.addMultipleAnswerAnswer();
        AnswerContainerMultipleAnswer aContainer = (AnswerContainerMultipleAnswer) _answerList
            .get(cnt);

        // Example: answers A1, A2 and A3, with CORRECTANSWER naming A1 and A3, come out as
        // correct, not correct and correct.
        mAnswer.setCorrect(_correctAnswerIdSet.contains(aContainer.answerId));
        mAnswer.setFormattedText(aContainer.text);

        // The exact style embed embeds the file and any other style links it; an answer with no
        // style gets no file reference, and exceptions from addFileReference are ignored.
        try
        {
          if (aContainer.ansImgStyle != null)
          {
            if (aContainer.ansImgStyle.equals("embed"))
              mAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED);
            else
              mAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
          }
        }
        catch (Exception e)
        {
        }
      }
      // Only the question's own end tag returns the wrapper; every other end tag returns null.
      return _obj;
    }
    return null;
  }


  @Override
  public void release()
  {
    // Clears only the wrapper; the list and the set are replaced at the next question start.
    _obj = null;
  }

  /**
   * Records an answer with only its id attribute; text and image are attached later to the last
   * container. Always returns false.
   */
  protected boolean unMarshallAnswerNode(String value)
  {
    AnswerContainerMultipleAnswer aContainer = new AnswerContainerMultipleAnswer();
    for (int i = 0; i < _activeAttributes.getLength(); i++)
    {
      String strAttributes = _activeAttributes.getLocalName(i);
      int attsIndex = _activeAttributes.getIndex(strAttributes);
      if (strAttributes.equals("id"))
        aContainer.answerId = _activeAttributes.getValue(attsIndex);
    }
    _answerList.add(aContainer);
    return false;
  }


  protected boolean unMarshallTextNode(String value)
  {
    // Text for which evaluate(2) is ANSWER replaces the latest answer's text; with no answer yet,
    // it is dropped but still counted as handled.
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("ANSWER"))
    {
      if (_answerList.size() > 0)
      {
        AnswerContainerMultipleAnswer aContainer = (AnswerContainerMultipleAnswer) _answerList
            .get(_answerList.size() - 1);
        aContainer.text = new FormattedText(value, FormattedText.Type.DEFAULT);
      }
      return true;
    }
    return false;
  }


  protected boolean unMarshallCorrectAnswerNode(String value)
  {
    // Only a CORRECTANSWER for which evaluate(2) is GRADABLE is read, and only its answer_id
    // attributes are kept.
    if (_activeElement.equalsIgnoreCase("CORRECTANSWER")
        && evaluate(2).equalsIgnoreCase("GRADABLE"))
    {
      for (int ansCnt = 0; ansCnt < _activeAttributes.getLength(); ansCnt++)
      {
        String strAnsAttributes = _activeAttributes.getLocalName(ansCnt);
        int attsAnsIndex = _activeAttributes.getIndex(strAnsAttributes);
        if (strAnsAttributes.equals("answer_id"))
          _correctAnswerIdSet.add(_activeAttributes.getValue(attsAnsIndex));
      }
      return true;
    }

    return false;
  }


  protected boolean unMarshallFeedBackCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT"))
    {
      // Feedback uses a null FormattedText type, unlike answer and body text.
      _obj.getCorrectFeedback().setFormattedText(new FormattedText(value, null));
      return true;
    }
    return false;
  }


  protected boolean unMarshallFeedBackInCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT"))
    {
      _obj.getIncorrectFeedback().setFormattedText(
          new FormattedText(value, null));
      return true;
    }
    return false;
  }


  protected boolean unMarshallQuestionNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("BODY"))
    {
      // This container only carries the body text to the wrapper and is not added to the answer
      // list.
      AnswerContainerMultipleAnswer aContainer = new AnswerContainerMultipleAnswer();
      aContainer.bodyText = new FormattedText(value,
          FormattedText.Type.DEFAULT);
      _obj.setFormattedText(aContainer.bodyText);
      return true;
    }

    return false;
  }

  //Declare variables for holding the question-level image node.
  private String _imgSource;
  /**
   * These are reset for each question-level IMAGE node, so a missing attribute stays null.
   */
  private String _imgStyle;

  protected boolean unMarshallAnswerImagesNode(String value)
  {
    // Requires an ANSWER to have started: with an empty list, get(-1) throws, and that exception
    // leaves startElement uncaught.
    if (_activeElement.equalsIgnoreCase("IMAGE")
        && evaluate(2).equalsIgnoreCase("ANSWER"))
    {
      AnswerContainerMultipleAnswer aContainer = (AnswerContainerMultipleAnswer) _answerList
          .get(_answerList.size() - 1);
      for (int iCount = 0; iCount < _activeAttributes.getLength(); iCount++)
      {
        String strImageNodeAttributes = _activeAttributes.getLocalName(iCount);
        int attsImageNodeIndex = _activeAttributes
            .getIndex(strImageNodeAttributes);
        if (strImageNodeAttributes.equals("value"))
        {
          aContainer.ansImgSource = _activeAttributes
              .getValue(attsImageNodeIndex);
        }
        else if (strImageNodeAttributes.equals("style"))
        {
          aContainer.ansImgStyle = _activeAttributes
              .getValue(attsImageNodeIndex);
        }
      }
      return true;

    }

    // A question-level image adds its file reference at once, while answer images wait for the
    // question's end.
    _imgSource = null;
    _imgStyle = null;
    for (int fCount = 0; fCount < _activeAttributes.getLength(); fCount++)
    {
      String strImgAttributes = _activeAttributes.getLocalName(fCount);
      int attsImgIndex = _activeAttributes.getIndex(strImgAttributes);
      if (strImgAttributes.equals("value"))
      {
        _imgSource = _activeAttributes.getValue(attsImgIndex);
      }
      else if (strImgAttributes.equals("style"))
      {
        _imgStyle = _activeAttributes.getValue(attsImgIndex);
      }
    }
    try
    {
      // An IMAGE without a style becomes a link.
      // Any style other than the exact "embed" becomes a link.
      if("embed".equals(_imgStyle))
      {
        _obj.addFileReference( _imgSource, AssessmentFile.Action.EMBED);
      }
      else
      {
        _obj.addFileReference(_imgSource, AssessmentFile.Action.LINK);
      }
    }
    catch (Exception e)
    {
    }
    // Returns false here and true for answer images; startElement ignores the result.
    return false;
  }

  /**
   * Internal temporary container used to hold parsed data. Keeps code tidy.
   *
   */
  public class AnswerContainerMultipleAnswer
  {
    public String answerId; // used as the internal key
    public FormattedText text;
    public FormattedText bodyText;
    public String ansImgSource;
    public String ansImgStyle;
  }

}
