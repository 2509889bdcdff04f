/*
 * Builds a Matching question wrapper from the SAX events of one QUESTION_MATCH element. The
 * question's opening tag creates the wrapper and fresh lists. Each ANSWER, CHOICE, CORRECTANSWER
 * and IMAGE start tag is then recorded into per-question containers and a map. characters routes
 * text to the latest answer or choice, to the body or to the feedback, depending on the active
 * element. At the question's closing tag, endElement turns the choices into right matches and the
 * answers into left matches, and links each left match to a right-match index. The wrapper is
 * returned from that closing call and dropped by release.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.MatchingQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * XML handler that unmarshalls a Matching question.
 *
 */
public class MatchingQuestionXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
  public static final String XML_REGISTRY = "QUESTION_MATCH";

  /**
   * Question being built; it is created on the QUESTION_MATCH start tag, and the other element
   * handlers read it.
   */
  private MatchingQuestionWrapper _obj;
  /**
   * Name of the most recently started element; it is null before the first start tag, and
   * characters checks for that so text before any element is ignored.
   */
  private String _activeElement;
  private Attributes _activeAttributes;

  /**
   * One container per ANSWER in document order; each becomes a left match in that same order.
   */
  private ArrayList _answerList;
  /**
   * One container per CHOICE in document order; a choice's position in this list becomes its
   * right-match index.
   */
  private ArrayList _choiceList;
  /**
   * Maps an answer id to a choice id; it is filled from CORRECTANSWER attributes and resolved to
   * indexes only when the question closes.
   */
  private HashMap _leftToRightMatchMap;



  @Override
  public void startElement(String uri, String localName, String name,
      Attributes atts)
  {
    super.startElement(uri, localName, name, atts);
    _activeElement = name;
    _activeAttributes = atts;
    try
    {
      // The lists, the match map and the image attributes are reset for every question so nothing
      // carries over from the previous one.
      if ( name.equalsIgnoreCase(MatchingQuestionXmlHandler.XML_REGISTRY))
      {
        _leftToRightMatchMap = new HashMap();
        _answerList = new ArrayList();
        _choiceList = new ArrayList();
        _imgSource = null;
        _imgStyle = null;
        SectionWrapper section = getWrapper().getMainSection();
        _obj = (MatchingQuestionWrapper) QuestionWrapper.create(section,
            AsiMetadata.BbmdQuestionType.MATCHING);
        // The point value comes from the first attribute of the QUESTION_MATCH tag, whatever its
        // name, passed through the parser's getQuestionPointValue.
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

    // Any element other than the question tag falls through to these checks in order; each branch
    // returns, so an element is handled at most once.
    if (_activeElement.equalsIgnoreCase("ANSWER"))
    {
      unMarshallAnswerNode("");
      return;
    }

    if (_activeElement.equalsIgnoreCase("CHOICE"))
    {
      unMarshallChoiceNode("");
      return;
    }

    // Survey questions skip CORRECTANSWER, so they end with no left-to-right pairs.
    if (!_obj.isSurveyQuestion())
    {
      if (_activeElement.equalsIgnoreCase("CORRECTANSWER"))
      {
        unMarshallCorrectAnswerNode("");
        return;
      }
    }

    //file processing (image node)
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

    // Each handler below returns true when it owns the active element, which stops the later
    // checks.
    String value = updateCharacterBuffer(ch, start, length);

    if (unMarshallAnswerTextNode(value))
      return;

    if (unMarshallChoiceTextNode(value))
      return;

    if (unMarshallQuestionNode(value))
      return;

    // Feedback text is ignored for survey questions.
    if (!_obj.isSurveyQuestion())
    {
      if (unMarshallFeedBackCorrectNode(value))
        return;

      if (unMarshallFeedBackInCorrectNode(value))
        return;
    }
  }


  @Override
  @SuppressWarnings("unchecked")
  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(MatchingQuestionXmlHandler.XML_REGISTRY))
    {
      // Choices become right matches first, so this map from choice id to list position is
      // complete before any answer looks up its pair; with duplicate choice ids, the later
      // position wins.
      HashMap rightSideIndexMap = new HashMap();
      for (int cnt = 0; cnt < _choiceList.size(); cnt++)
      {
        MatchingQuestionContainer aContainer = (MatchingQuestionContainer) _choiceList
            .get(cnt);
        MatchingQuestionWrapper.RightMatch rightMatch = _obj.addRightMatch();
        rightMatch.setFormattedText(aContainer.choiceText);
        rightSideIndexMap.put(aContainer.choiceId, new Integer(cnt));

        // Any exception from addFileReference is caught and ignored, so the remaining choices are
        // still added.
        try
        {
          // Only the exact lowercase style embed embeds the file; any other style links it, and a
          // choice with no style gets no file reference.
          if (aContainer.ansImgStyle != null)
          {
            // Process for embedded and linked images
            if(aContainer.ansImgStyle.equals("embed"))
            {
              rightMatch.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED);
            }else{
              rightMatch.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
            }
          }
        }
        catch (Exception e)
        {
        }
      }

      for (int count = 0; count < _answerList.size(); count++)
      {
        MatchingQuestionContainer aContainer = (MatchingQuestionContainer) _answerList
            .get(count);
        MatchingQuestionWrapper.LeftMatch leftMatch = _obj.addLeftMatch();
        leftMatch.setFormattedText(aContainer.answerText);
        // Example: choices C1 and C2 get indexes 0 and 1, so a CORRECTANSWER pairing answer A1
        // with C2 gives A1's left match right-match index 1. An answer with no pair, or whose pair
        // names an unknown choice id, never gets setRightMatchIndex.
        String strRightId = (String) _leftToRightMatchMap.get(aContainer.answerId);
        if (strRightId != null)
        {
          Integer rightIndex = (Integer) rightSideIndexMap.get(strRightId);
          if (rightIndex != null)
            leftMatch.setRightMatchIndex(rightIndex.intValue());
        }
        try
        {
          if (aContainer.ansImgStyle != null)
          {
            // Process for embedded and linked images
            if(aContainer.ansImgStyle.equals("embed"))
            {
              leftMatch.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED);
            }else{
              leftMatch.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
            }
          }
        }
        catch (Exception e)
        {
        }
      }

      // Only the question's own closing tag returns the built wrapper; every other end tag returns
      // null.
      return _obj;
    }

    return null;
  }


  @Override
  public void release()
  {
    // Clears only the wrapper; the lists and the map stay until the next question start replaces
    // them.
    _obj = null;
  }

  /**
   * Starts an answer container holding only the id attribute; text and image arrive later and go
   * to the last container in the list. value is not used, and the result is always false.
   */
  protected boolean unMarshallAnswerNode(String value)
  {
    MatchingQuestionContainer aContainer = new MatchingQuestionContainer();
    for (int i = 0; i < _activeAttributes.getLength(); i++)
    {
      String strAnswerAttributes = _activeAttributes.getLocalName(i);
      int attsAnswerIndex = _activeAttributes.getIndex(strAnswerAttributes);
      if (strAnswerAttributes.equals("id"))
      {
        aContainer.answerId = _activeAttributes.getValue(attsAnswerIndex);
      }
    }
    _answerList.add(aContainer);
    return false;
  }


  protected boolean unMarshallAnswerTextNode(String value)
  {
    // Text for which evaluate(2) is ANSWER goes to the most recently started answer; each call
    // replaces the text with the latest buffered value.
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("ANSWER"))
    {
      if (_answerList.size() > 0)
      {
        MatchingQuestionContainer aContainer = (MatchingQuestionContainer) _answerList
            .get(_answerList.size() - 1);
        aContainer.answerText = new FormattedText(value,
            FormattedText.Type.DEFAULT);
      }
      // Returns true even when no answer exists yet, so that text is dropped rather than tried as
      // choice or body text.
      return true;
    }

    return false;
  }


  /**
   * Same as the answer case but for CHOICE; the id stored here later keys the right-match index
   * map.
   */
  protected boolean unMarshallChoiceNode(String value)
  {
    MatchingQuestionContainer aContainer = new MatchingQuestionContainer();
    for (int counter = 0; counter < _activeAttributes.getLength(); counter++)
    {
      String strChoiceAttributes = _activeAttributes.getLocalName(counter);
      int attsChoiceIndex = _activeAttributes.getIndex(strChoiceAttributes);
      if (strChoiceAttributes.equals("id"))
      {
        aContainer.choiceId = _activeAttributes.getValue(attsChoiceIndex);
      }
    }
    _choiceList.add(aContainer);
    return false;
  }


  protected boolean unMarshallChoiceTextNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("CHOICE"))
    {
      if (_choiceList.size() > 0)
      {
        MatchingQuestionContainer aContainer = (MatchingQuestionContainer) _choiceList
            .get(_choiceList.size() - 1);
        aContainer.choiceText = new FormattedText(value,
            FormattedText.Type.DEFAULT);
      }
      return true;
    }
    return false;
  }


  protected boolean unMarshallCorrectAnswerNode(String value)
  {
    // Only a CORRECTANSWER for which evaluate(2) is GRADABLE is read.
    if (_activeElement.equalsIgnoreCase("CORRECTANSWER")
        && evaluate(2).equalsIgnoreCase("GRADABLE"))
    {
      String strLeftId = null;
      String strRightId = null;
      for (int answerCount = 0; answerCount < _activeAttributes.getLength(); answerCount++)
      {
        String strCorrectAnswerAttributes = _activeAttributes
            .getLocalName(answerCount);
        int attsCorrectAnswer = _activeAttributes
            .getIndex(strCorrectAnswerAttributes);

        if (strCorrectAnswerAttributes.equals("answer_id"))
        {
          strLeftId = _activeAttributes.getValue(attsCorrectAnswer);
        }
        else if (strCorrectAnswerAttributes.equals("choice_id"))
        {
          strRightId = _activeAttributes.getValue(attsCorrectAnswer);
        }
      }
      // A pair is stored only when both answer_id and choice_id are present and non-empty; a
      // repeated answer_id keeps the last choice given.
      if (strLeftId != null && strLeftId.length() > 0 && strRightId != null
          && strRightId.length() > 0)
        _leftToRightMatchMap.put(strLeftId, strRightId);
      return true;
    }

    return false;
  }


  protected boolean unMarshallQuestionNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT")
        && evaluate(2).equalsIgnoreCase("BODY"))
    {
      // This container only carries the body text to the wrapper and is not added to any list.
      MatchingQuestionContainer aContainer = new MatchingQuestionContainer();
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
      // Feedback is stored with a null FormattedText type, unlike answer, choice and body text.
      _obj.getCorrectFeedback().setFormattedText(
          new FormattedText(value, null));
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

  //Declare variables for storing the question-level image node
  private String _imgSource;
  /**
   * These fields are reset when a new question starts, so an IMAGE without a style or value reuses
   * the last one seen in the same question only.
   */
  private String _imgStyle;

  /**
   * Stores IMAGE attributes either on the latest answer or choice or as a question-level file
   * reference; value is unused.
   */
  protected boolean unMarshallAnswerImagesNode(String value)
  {
    // Only an IMAGE under ANSWER or CHOICE is stored on that answer or choice; every other IMAGE
    // is handled as a question-level image below.
    if(_activeElement.equalsIgnoreCase("IMAGE")
       && (evaluate(2).equalsIgnoreCase("ANSWER") || evaluate(2).equalsIgnoreCase("CHOICE")))
    {
      // Requires an ANSWER or CHOICE element to have started already; with an empty list, get(-1) throws.
      ArrayList imgList = evaluate(2).equalsIgnoreCase("ANSWER") ? _answerList : _choiceList;
      MatchingQuestionContainer aContainer = (MatchingQuestionContainer) imgList
                                           .get(imgList.size() - 1);
      // The value attribute becomes the image source and style becomes its style; other attributes
      // are ignored.
      for(int iCount = 0; iCount < _activeAttributes.getLength(); iCount++)
    {
      String strImageNodeAttributes = _activeAttributes.getLocalName(iCount);
      int attsImageNodeIndex = _activeAttributes.getIndex(strImageNodeAttributes);
      if(strImageNodeAttributes.equals("value"))
      {
        aContainer.ansImgSource = _activeAttributes.getValue(attsImageNodeIndex);
      }
      else if(strImageNodeAttributes.equals("style"))
      {
        aContainer.ansImgStyle = _activeAttributes.getValue(attsImageNodeIndex);
      }
    }
      return true;
   }

    for(int fCount = 0; fCount < _activeAttributes.getLength(); fCount++)
    {
      String strImgAttributes = _activeAttributes.getLocalName(fCount);
      int attsImgIndex = _activeAttributes.getIndex(strImgAttributes);
      if(strImgAttributes.equals("value"))
      {
        _imgSource = _activeAttributes.getValue(attsImgIndex);
      }
      else if(strImgAttributes.equals("style"))
      {
        _imgStyle = _activeAttributes.getValue(attsImgIndex);
      }
    }
    // A question-level image adds its file reference at once, while answer and choice images wait
    // for the question's end; exceptions from addFileReference are ignored.
    try
    {
      // An IMAGE without a style is linked.
      if("embed".equals(_imgStyle))
      {
        _obj.addFileReference( _imgSource, AssessmentFile.Action.EMBED);
      }
      else
      {
        _obj.addFileReference(_imgSource, AssessmentFile.Action.LINK);
      }
    }
    catch (Exception e) { }
    // Returns false here and true for answer and choice images; startElement ignores either
    // result.
    return false;
  }

  /**
   * Internal temporary container used to hold parsed data. Keeps code tidy.
   *
   */
  public class MatchingQuestionContainer
  {
    public String answerId; // used as internal key
    public String choiceId; // used as internal key
    public FormattedText answerText;
    public FormattedText choiceText;
    public FormattedText bodyText;
    public String ansImgSource;
    public String ansImgStyle;
  }

}
