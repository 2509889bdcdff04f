/*
 * Builds a TrueFalseQuestionWrapper from a QUESTION_TRUEFALSE element of assessment XML.
 * startElement creates the question and records ANSWER ids, CORRECTANSWER ids and IMAGE
 * references. characters routes text to the answer, body or feedback handlers, based on the active
 * element and evaluate(2). endElement matches the answers against the correct ids and sets the
 * true/false answer, then returns the question. For survey questions, answer, correct-answer and
 * feedback elements are ignored, while images and body text are read for every question. The
 * question element must open before its children, since they all work on the question it creates.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.apis.assessment.TrueFalseQuestionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;
import java.util.HashSet;

import org.xml.sax.Attributes;

/**
 * XML Handler
 * 
 */
public class TrueFalseQuestionXmlHandler extends XmlHandler implements
    AssessmentXmlDef_Bb5x
{
  public final static String XML_REGISTRY = "QUESTION_TRUEFALSE";

  private TrueFalseQuestionWrapper _obj;

  private String _activeElement;

  private Attributes _activeAttributes;

  private ArrayList _answerList;

  private HashSet _correctAnswerIdSet;

  private String imgSource;

  private String imgStyle;
  
  private Boolean _trueFalse;

  /**
   * start node
   * 
   * @param uri
   *          Name of the URI
   * @param name
   *          Name of the element
   * @param atts
   *          Attributes of the element
   */
  public void startElement(String uri, String localName, String name,
                           Attributes atts)
  {
      super.startElement(uri, localName, name, atts);
      
    _activeElement = name;
    _activeAttributes = atts;

    try
    {
      // Lists and image attributes are reset for each question. The point value is looked up by the
      // value of attribute index 0, whatever that attribute is named. Failures are rethrown with
      // their message and cause.
      if (name.equalsIgnoreCase(XML_REGISTRY))
      {
        _answerList = new ArrayList();
        _correctAnswerIdSet = new HashSet();
        imgSource = null;
        imgStyle = null;
	SectionWrapper section = getWrapper().getMainSection();
        _obj = (TrueFalseQuestionWrapper)QuestionWrapper.create(section, AsiMetadata.BbmdQuestionType.TRUE_FALSE);
        _obj.setPointValueAsString(_parser.getQuestionPointValue(_activeAttributes.getValue(0)));
    	return;

      }
    }catch(Exception e)
    {
        throw new RuntimeException(e.getMessage(), e);
    }

    // A survey question has no correct answer, so its answers and correct ids are not recorded.
    if (!_obj.isSurveyQuestion())
    {
      if (_activeElement.equalsIgnoreCase("ANSWER"))
      {
        unMarshallAnswerNode("");
    	return;
      }
      else if (_activeElement.equalsIgnoreCase("CORRECTANSWER"))
      {
        unMarshallCorrectAnswerNode("");
        return;
      }
    }
    
    if (_activeElement.equalsIgnoreCase("IMAGE"))
    {
      unMarshallImageNode("");
      return;
    }
  }

  /**
   * characters node
   */
  public void characters(char[] ch, int start, int length)
  {
    if (_activeElement == null)
    {
      return;
    }

    String value = updateCharacterBuffer(ch, start, length);
    // The handlers are tried in order and the first one that claims the text stops the rest; TEXT
    // under ANSWER is tested before TEXT under BODY.
    if (unMarshallTextNode(value))
    {
      return;
    }

    if (unMarshallQuestionNode(value))
    {
      return;
    }

    if (!_obj.isSurveyQuestion())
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

  /**
   * End node
   * 
   * @return the question for a QUESTION_TRUEFALSE element, otherwise null
   */
  public Object endElement(String uri, String local, String name)
  {
    AnswerContainerTrueFalse aContainer;

      super.endElement(uri, local, name);
    if (name.equalsIgnoreCase(XML_REGISTRY))
    {
      boolean bool;
      // Only answers whose id appears in a CORRECTANSWER count; each one sets the answer true when
      // its text is "true" in any case, otherwise false. With answers a1 "True" and a2 "False" and
      // correct id a2, the answer is false. With no correct id, setAnswer is never called; with
      // several, the last in document order wins.
      for (int cnt = 0; cnt < _answerList.size(); ++cnt)
      {
        aContainer = (AnswerContainerTrueFalse)_answerList.get(cnt);
        bool = _correctAnswerIdSet.contains(aContainer.answerId);
        
        if (bool)
        {
         if(aContainer.answerText.equalsIgnoreCase("true")) 
         {
            _trueFalse = new Boolean("true");
         }
         else 
         {
            _trueFalse = new Boolean("false");
         }
           _obj.setAnswer(_trueFalse);
        }        
      }

      return _obj;
    }

    return null;
  }

  /**
   * free
   */
  public void release()
  {
    _obj = null;
  }

  protected boolean unMarshallAnswerNode(String value)
  {
    // The id is read by attribute name, whatever its position among the attributes.
    AnswerContainerTrueFalse aContainer = new AnswerContainerTrueFalse();
    for (int i = 0; i < _activeAttributes.getLength(); ++i)
    {
      String strAttributes = _activeAttributes.getLocalName(i);
      int attsIndex = _activeAttributes.getIndex(strAttributes);

      if (strAttributes.equals("id"))
      {
	aContainer.answerId = _activeAttributes.getValue(attsIndex);
      }
    }
    _answerList.add(aContainer);
    return (false);
  }

  protected boolean unMarshallTextNode(String value)
  {
    // The text goes to the most recently started ANSWER. The method returns true even when no
    // answer was recorded, as for a survey question, so this text reaches no other handler.
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("ANSWER"))
    {
      AnswerContainerTrueFalse aContainer;
      if (_answerList.size() > 0)
      {
        aContainer = (AnswerContainerTrueFalse)_answerList
            .get(_answerList.size() - 1);
        aContainer.answerText = value;
      }

      return (true);
    }

    return (false);
  }

  protected boolean unMarshallCorrectAnswerNode(String value)
  {
    // Only a CORRECTANSWER whose evaluate(2) is GRADABLE adds ids; XML forbids repeated attribute
    // names, so each such element adds at most one id.
    if (_activeElement.equalsIgnoreCase("CORRECTANSWER")
        && evaluate(2).equalsIgnoreCase("GRADABLE"))
    {
      for (int ansCnt = 0; ansCnt < _activeAttributes.getLength(); ++ansCnt)
      {
        String strAnsAttributes = _activeAttributes.getLocalName(ansCnt);
        int attsAnsIndex = _activeAttributes.getIndex(strAnsAttributes);

        if (strAnsAttributes.equals("answer_id"))
        {
          _correctAnswerIdSet.add(_activeAttributes.getValue(attsAnsIndex));
        }
      }
      return (true);
    }

    return (false);
  }

  protected boolean unMarshallQuestionNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("BODY"))
    {
      // The container only carries the body text to the question and is never added to the answer
      // list.
      AnswerContainerTrueFalse aContainer = new AnswerContainerTrueFalse();
      aContainer.bodyText = new FormattedText(value,
                                              FormattedText.Type.DEFAULT);
      _obj.setFormattedText(aContainer.bodyText);
      return true;
    }
    return false;
  }

  protected boolean unMarshallFeedBackCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT"))
    {
      // Feedback text is built with a null type, while body text uses DEFAULT.
      _obj.getCorrectFeedback().setFormattedText(new FormattedText(value, null));
      return true;
    }
    return false;
  }

  protected boolean unMarshallFeedBackInCorrectNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT"))
    {
      _obj.getIncorrectFeedback().setFormattedText(new FormattedText(value, null));

      return true;
    }
    return false;
  }
    
  protected boolean unMarshallImageNode(String value)
  {
    // The image source and style are fields, so an IMAGE missing one of them reuses the value from
    // an earlier IMAGE of the same question. If no style was seen, the image is linked.
    for (int fCount = 0; fCount < _activeAttributes.getLength(); ++fCount)
    {
      String strImageAttributes = _activeAttributes.getLocalName(fCount);

      int attsImageIndex = _activeAttributes.getIndex(strImageAttributes);

      if (strImageAttributes.equals("value"))
      {
        imgSource = _activeAttributes.getValue(attsImageIndex);
      }
      else if (strImageAttributes.equals("style"))
      {
        imgStyle = _activeAttributes.getValue(attsImageIndex);
      }
    }
    try
    {
      // Any style other than "embed", including none, links the file.
      if ("embed".equals(imgStyle))
      {
        _obj.addFileReference(imgSource,AssessmentFile.Action.EMBED);
      }
      else
      {
        _obj.addFileReference(imgSource,AssessmentFile.Action.LINK);
      }
    }
    catch (Exception e)
    {
      ;
    }
    return false;
  }

  /**
   * Holds one ANSWER: answerId comes from its id attribute and answerText from its TEXT child,
   * while bodyText is used only to pass the question body.
   */
  public class AnswerContainerTrueFalse
  {
    public String answerId;

    public String answerText;

    public FormattedText bodyText;
  }
}
