/*
 * Builds one multiple-choice question from SAX callbacks. startElement on the question element
 * creates the question wrapper in the main section and resets per-question state. Nested ANSWER,
 * CORRECTANSWER and IMAGE elements are handled at their start tags, where their data is read from
 * attributes. characters routes text by the active element to the question body, the latest
 * answer's text, or the correct and incorrect feedback; the feedback is skipped for survey
 * questions. endElement on the question element turns each collected answer into a wrapper answer
 * in document order, marks the correct index, attaches answer images and returns the question.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.MultipleChoiceQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * State is kept in fields between callbacks and reset at each question start, so one instance
 * builds one question at a time.
 */
public class MultipleChoiceQuestionXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
  /**
   * Element name, matched case-insensitively, that opens and closes a multiple-choice question.
   */
  public static final String XML_REGISTRY = "QUESTION_MULTIPLECHOICE";

  /**
   * Question being built, created at the question start tag and used by most later callbacks;
   * nested elements other than ANSWER that arrive before it make those calls throw a
   * NullPointerException.
   */
  private MultipleChoiceQuestionWrapper _obj;

  /**
   * Name of the most recent start tag; characters routes text by it, so text goes to the last
   * opened element.
   */
  private String _activeElement;
  private Attributes _activeAttributes;

  /**
   * Answer containers in document order; a container's position in this list becomes its answer's
   * index at the end.
   */
  private ArrayList _answerList; // To collect all answer-container object data and then insert
  /**
   * Set of correct answer ids, in which only the keys matter and every value is an empty string.
   */
  private HashMap _hashMap;

  /**
   * Attributes of the latest question-level IMAGE, reset only at the question start; within one
   * question, an attribute that a later IMAGE lacks keeps the earlier IMAGE's value.
   */
  private String _imgSource;
  private String _imgStyle;

  /**
   * Holds the data parsed for one answer
   */
  public class AnswerContainerMultipleChoice
  {
    /**
     * Read from the ANSWER element's id attribute and checked against the correct id set at the
     * end.
     */
    public String answerId;
    /**
     * Filled only on the temporary containers made in unMarshallCorrectAnswerNode, which are never
     * added to the answer list.
     */
    public String correctAnswerId;
    public FormattedText answerText;
    /**
     * Filled only on the holder built in unMarshallQuestionNode.
     */
    public FormattedText bodyText;
    public String ansImgSource;
    public String ansImgStyle;
  }


  /**
   * 
   * @param atts
   */
  public void startElement(String uri, String localName, String name, Attributes atts)
  {
    super.startElement(uri, localName, name, atts);

    _activeElement = name;
    _activeAttributes = atts;

    try {
      // The question element returns early below, so its own attributes never reach the answer or
      // image handlers.
      if (name.equalsIgnoreCase(XML_REGISTRY)) {
        // These are reset for each question so that answers, correct ids and image attributes
        // never carry over from an earlier question.
        _answerList = new ArrayList();
        _hashMap = new HashMap();
        _imgSource = null;
        _imgStyle = null;

        SectionWrapper section = getWrapper().getMainSection();
        // The point value is taken from the question element's first attribute by position,
        // whatever its name; any failure in creation or points handling is rethrown wrapped.
        _obj = (MultipleChoiceQuestionWrapper) QuestionWrapper
            .create(section, AsiMetadata.BbmdQuestionType.MULTIPLE_CHOICE);
        // To populate points on the question, done start element
        _obj.setPointValueAsString(_parser.getQuestionPointValue(_activeAttributes.getValue(0)));
        return;
      }
    }
    catch (Exception e) {
      // The failure is rethrown with its message and cause.
      throw new RuntimeException(e.getMessage(), e);
    }

    // The return values of these handlers are ignored here, and CORRECTANSWER is skipped for
    // survey questions.
    if (_activeElement.equalsIgnoreCase("ANSWER")) {
      unMarshallAnswerNode("");
      return;
    }
    else if (!_obj.isSurveyQuestion() && _activeElement.equalsIgnoreCase("CORRECTANSWER")) {
      unMarshallCorrectAnswerNode("");
      return;
    }
    else if (_activeElement.equalsIgnoreCase("IMAGE")) {
      unMarshallAnswerImagesNode("");
      return;
    }
  }

  public void characters(char[] ch, int start, int length)
  {
    // No start tag has been seen yet, so there is nothing to route the text to.
    if (_activeElement == null)
      return;

    String value = updateCharacterBuffer(ch, start, length);

    // Order matters: both text handlers match TEXT and return true once matched, with the answer
    // handler tried first; the feedback handlers run only for graded questions.
    if (unMarshallTextNode(value))
      return;
    else if (unMarshallQuestionNode(value))
      return;
    else if (!_obj.isSurveyQuestion()) {
      if (unMarshallFeedBackCorrectNode(value))
        return;
      else if (unMarshallFeedBackInCorrectNode(value))
        return;
    }

  }

  public Object endElement(String uri, String local, String name)
  {
    super.endElement(uri, local, name);

    if (name.equalsIgnoreCase(XML_REGISTRY)) {
      // Answers are added in document order, so cnt is both the list index and the answer's index;
      // for example, ids a, b, c with b correct give setCorrectAnswerIndex(1).
      for (int cnt = 0; cnt < _answerList.size(); cnt++) {
        // create multiple choice answer object
        AnswerContainerMultipleChoice aContainer = (AnswerContainerMultipleChoice) _answerList
            .get(cnt);
        MultipleChoiceQuestionWrapper.MultipleChoiceAnswer mChoiceAnswer = _obj.addMultipleChoiceAnswer();
        // A CORRECTANSWER without answer_id stores a null key, which HashMap allows, so it matches
        // any answer that also lacked an id.
        if (_hashMap.containsKey(aContainer.answerId))

          _obj.setCorrectAnswerIndex(cnt);

        // populate multiple choice answer text
        mChoiceAnswer.setFormattedText(aContainer.answerText);

        try {
          // An answer without a style attribute gets no file reference; "embed" is compared
          // case-sensitively and any other style links, and a failure skips only this answer's
          // image while the loop goes on.
          if (aContainer.ansImgStyle != null) {
            if (aContainer.ansImgStyle.equals("embed"))
              mChoiceAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED);
            else
              mChoiceAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
          }
        }
        catch (Exception e) {
          // do nothing
        }
      }
      return _obj;
    }

    // Nested elements close without producing a result.
    return null;
  }

  public void release()
  {
    // Only the question reference is dropped; the list, the map and the image fields stay until
    // the next question start resets them.
    _obj = null;
  }

  /**
   * Unmarshall answer node
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallAnswerNode(String value)
  {
    // Called at each ANSWER start tag; the container is appended even without an id, so the text
    // and image that follow attach to it.
    AnswerContainerMultipleChoice aContainer = new AnswerContainerMultipleChoice();
    for (int i = 0; i < _activeAttributes.getLength(); i++) {
      String strAttributes = _activeAttributes.getLocalName(i);
      int attsIndex = _activeAttributes.getIndex(strAttributes);
      if (strAttributes.equals("id")) {
        aContainer.answerId = _activeAttributes.getValue(attsIndex);
      }
    }

    _answerList.add(aContainer);
    return false;
  }

  /**
   * Unmarshall text node
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallTextNode(String value)
  {
    if (_activeElement.equalsIgnoreCase("TEXT")) {
      // Text whose evaluate(2) is ANSWER is stored on the last container, which belongs to the
      // answer whose start tag came most recently.
      if (evaluate(2).equalsIgnoreCase("ANSWER")) {
        if (_answerList.size() > 0) {
          AnswerContainerMultipleChoice aContainer = (AnswerContainerMultipleChoice) _answerList
              .get(_answerList.size() - 1);
          aContainer.answerText = new FormattedText(value, FormattedText.Type.DEFAULT);
        }
        // Returns true even when no answer was collected, so the body and feedback handlers never
        // see this text.
        return true;
      }
    }
    return false;
  }

  /**
   * Unmarshall corrrect answer node 
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallCorrectAnswerNode(String value)
  {
    // Runs from startElement, and records only a CORRECTANSWER whose evaluate(2) is GRADABLE; the
    // temporary container only carries the id into the map.
    if (_activeElement.equalsIgnoreCase("CORRECTANSWER")) {
      if (evaluate(2).equalsIgnoreCase("GRADABLE")) {
        AnswerContainerMultipleChoice aContainer = new AnswerContainerMultipleChoice();

        for (int ansCnt = 0; ansCnt < _activeAttributes.getLength(); ansCnt++) {
          String strAnsAttributes = _activeAttributes.getLocalName(ansCnt);
          int attsAnsIndex = _activeAttributes.getIndex(strAnsAttributes);
          if (strAnsAttributes.equals("answer_id")) {
            aContainer.correctAnswerId = _activeAttributes.getValue(attsAnsIndex);
          }
        }

        // Duplicate ids collapse into one key.
        _hashMap.put(aContainer.correctAnswerId, "");
        return true;
      }
    }
    return false;
  }

  /**
   * unmarshall body node
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallQuestionNode(String value)
  {
    // to populate questiontext node value in body elemnt
    if (_activeElement.equalsIgnoreCase("TEXT")) {
      if (evaluate(2).equalsIgnoreCase("BODY")) {
        // The container is only a holder; the text is set directly on the question.
        AnswerContainerMultipleChoice aContainer = new AnswerContainerMultipleChoice();
        aContainer.bodyText = new FormattedText(value, FormattedText.Type.DEFAULT);
        _obj.setFormattedText(aContainer.bodyText);

        return true;
      }
    }
    return false;
  }

  /**
   * Unmarshall correct feedback node
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallFeedBackCorrectNode(String value)
  {
    // To set the correctfeedback for a question object
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT")) {
      // Feedback text is built with a null text type, unlike body and answer text.
      _obj.getCorrectFeedback().setFormattedText(new FormattedText(value, null));
      return true;
    }
    return false;
  }

  /**
   * Unmarshall incorrect feedback node
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallFeedBackInCorrectNode(String value)
  {
    // To set the incorrectfeedback for a question object
    if (_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT")) {
      _obj.getIncorrectFeedback().setFormattedText(new FormattedText(value, null));
      return true;
    }
    return false;
  }

  /**
   * 
   * @param value
   * @return boolean
   */
  protected boolean unMarshallAnswerImagesNode(String value)
  {
    // An answer image reads the last list entry, so an ANSWER must come before it in this
    // question; with an empty list, get(-1) throws.
    if (_activeElement.equalsIgnoreCase("IMAGE") && evaluate(2).equalsIgnoreCase("ANSWER")) {
      AnswerContainerMultipleChoice aContainer = (AnswerContainerMultipleChoice) _answerList
          .get(_answerList.size() - 1);

      for (int iCount = 0; iCount < _activeAttributes.getLength(); iCount++) {
        String strImageNodeAttributes = _activeAttributes.getLocalName(iCount);
        int attsImageNodeIndex = _activeAttributes.getIndex(strImageNodeAttributes);

        if (strImageNodeAttributes.equals("value"))
          aContainer.ansImgSource = _activeAttributes.getValue(attsImageNodeIndex);
        else if (strImageNodeAttributes.equals("style"))
          aContainer.ansImgStyle = _activeAttributes.getValue(attsImageNodeIndex);
      }
      return true;
    }

    //----> For Images in Questions
    for (int fCount = 0; fCount < _activeAttributes.getLength(); fCount++) {
      String strImageAttributes = _activeAttributes.getLocalName(fCount);
      int attsImageIndex = _activeAttributes.getIndex(strImageAttributes);
      if (strImageAttributes.equals("value"))
        _imgSource = _activeAttributes.getValue(attsImageIndex);
      else if (strImageAttributes.equals("style")) _imgStyle = _activeAttributes
          .getValue(attsImageIndex);
    }

    // An exception here is ignored. An IMAGE without a style is linked.
    try {
      if ("embed".equals(_imgStyle))
        _obj.addFileReference(_imgSource, AssessmentFile.Action.EMBED);
      else
        _obj.addFileReference(_imgSource, AssessmentFile.Action.LINK);
    }
    catch (Exception e) {
      // do nothing
    }
    // Always false, and startElement ignores the value.
    return false;
  }


}
