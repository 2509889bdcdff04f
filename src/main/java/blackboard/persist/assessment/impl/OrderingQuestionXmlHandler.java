/*
 * Builds one ordering question from SAX callbacks in the same way as the multiple-choice handler.
 * The question start tag creates the wrapper in the main section and resets per-question state,
 * start tags of ANSWER, CORRECTANSWER and IMAGE read their attributes, and characters routes text
 * to the body, the latest answer or the feedback. At the question end tag, each collected answer
 * becomes an ordering answer with its text and any image, whose display order is parsed from its
 * id attribute, and the question is returned.
 */
package blackboard.persist.assessment.impl;

import blackboard.apis.assessment.AssessmentFile;
import blackboard.apis.assessment.OrderingQuestionWrapper;
import blackboard.apis.assessment.QuestionWrapper;
import blackboard.apis.assessment.SectionWrapper;
import blackboard.base.FormattedText;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.persist.assessment.XmlHandler;
import blackboard.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * State lives in fields between callbacks and is reset at each question start, so one instance
 * builds one question at a time.
 */
public class OrderingQuestionXmlHandler extends XmlHandler implements AssessmentXmlDef_Bb5x
{
 /**
  * Element name, matched case-insensitively, that opens and closes an ordering question.
  */
 public static final String XML_REGISTRY = "QUESTION_ORDER";

 /**
  * Created at the question start tag; elements other than ANSWER that arrive before it make the
  * later calls on it throw.
  */
 private OrderingQuestionWrapper _obj;
 /**
  * Collects answer_id values from graded CORRECTANSWER elements as keys with empty string values.
  */
 private HashMap _hashMap;
 private HashMap _imgHashMap;

 /**
  * Last opened element, which characters uses to route text.
  */
 private String _activeElement;
 private Attributes _activeAttributes;

 private ArrayList _answerList; //To collect all answer-container object data and then insert

 /**
  * Attributes of the latest question-level IMAGE, reset only at each question start.
  */
 private String _imgSource;
 private String _imgStyle;
 /**
  * Holds the data parsed for one answer
  */
 public class AnswerContainerOrderingQuestion
 {
	 /**
	  * Also the answer's display position, since endElement parses it as an integer.
	  */
	 public String answerId;
	 public FormattedText answerText;
	 public String correctAnswerId;
	 public FormattedText bodyText;
	 public String ansImgSource;
	 public String ansImgStyle;
 }


 /**
  * @param atts
  */
 public void startElement(String uri, String localName, String name, Attributes atts)
 {
	 super.startElement(uri, localName, name, atts);

	 _activeElement = name;
	 _activeAttributes = atts;

	 try {
		 // Every per-question collection and image field is replaced here, so nothing from an
		 // earlier question carries over.
		 if (name.equalsIgnoreCase(XML_REGISTRY)) {
			 _imgHashMap = new HashMap();
			 _hashMap = new HashMap();
			 _answerList = new ArrayList();
			 _imgSource = null;
			 _imgStyle = null;
			 SectionWrapper section = getWrapper().getMainSection();
			 // Points come from the question element's first attribute by position; any failure in
			 // this block is rethrown wrapped in a RuntimeException.
			 _obj = (OrderingQuestionWrapper) QuestionWrapper.create(section, AsiMetadata.BbmdQuestionType.ORDERING);

			 //To populate points on the question, done start element
			 _obj.setPointValueAsString(_parser.getQuestionPointValue(_activeAttributes.getValue(0)));
			 return;
		 }
	 }
	 catch (Exception e){
		 // The failure is rethrown with its message and cause.
		 throw new RuntimeException(e.getMessage(), e);
	 }



	 // These elements carry their data in attributes, so they are handled at their start tags;
	 // CORRECTANSWER is skipped for survey questions.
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

 /**
  * Character callback
  */
 public void characters(char[] ch, int start, int length)
 {
	 // Text that arrives before any start tag is ignored.
	 if (_activeElement == null) return;

	 String value = updateCharacterBuffer(ch, start, length);

	 // The answer-text handler runs first, both text handlers return true once they match, and
	 // feedback is read only for graded questions.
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

	 if (name.equalsIgnoreCase(XML_REGISTRY))
	 {
		 // Each container becomes an answer in document order, but its display order comes from
		 // its id rather than its position; for example, ids 3, 1, 2 in that order give display
		 // orders 3, 1, 2.
		 for(int cnt=0;cnt<_answerList.size();cnt++)
		 {			 
			 OrderingQuestionWrapper.OrderingAnswer orderingAnswer = (OrderingQuestionWrapper.OrderingAnswer) _obj.addAnswer();
			 AnswerContainerOrderingQuestion aContainer = (AnswerContainerOrderingQuestion) _answerList.get(cnt);
			 orderingAnswer.setDisplayOrder(XmlUtil.parseInteger(aContainer.answerId));
			 orderingAnswer.setFormattedText(aContainer.answerText);

			 try {
				 // No style means no image; "embed" is matched case-sensitively and other styles
				 // link, and a failure skips only this answer's image.
				 if (aContainer.ansImgStyle != null){
					 if (aContainer.ansImgStyle.equals("embed"))
						 orderingAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.EMBED); 
					 else
						 orderingAnswer.addFileReference(aContainer.ansImgSource, AssessmentFile.Action.LINK);
				 }
			 }
			 catch (Exception e) {
				 //do nothing
			 }
		 }
		 return _obj;
	 }

	 // End tags of nested elements return nothing.
	 return null;
 }

 public void release()
 {
	 // Only the question reference is dropped; the lists and maps are replaced at the next
	 // question start.
	 _obj = null;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallAnswerNode(String value)
 {
	 // A container is appended for every ANSWER start tag, with or without an id, so the text and
	 // image that follow attach to it.
	 AnswerContainerOrderingQuestion aContainer =  new AnswerContainerOrderingQuestion();
	 for(int i=0;i<_activeAttributes.getLength();i++)
	 {
		 String strAttributes = _activeAttributes.getLocalName(i);
		 int attsIndex = _activeAttributes.getIndex(strAttributes);
		 if(strAttributes.equals("id")){
			 aContainer.answerId =_activeAttributes.getValue(attsIndex);
		 }
	 }

	 _answerList.add(aContainer);
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallTextNode(String value)
 {
	 if(_activeElement.equalsIgnoreCase("TEXT")){
		 // Text under an ANSWER goes to the most recent answer; true is returned even when no
		 // answer exists, so no other handler takes the text.
		 if(evaluate(2).equalsIgnoreCase("ANSWER")){
			 if (_answerList.size() > 0){
				 AnswerContainerOrderingQuestion aContainer =(AnswerContainerOrderingQuestion) _answerList.get(_answerList.size()-1);
				 aContainer.answerText = new FormattedText(value, FormattedText.Type.DEFAULT);
			 }
			 return true;
		 }
	 }
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallCorrectAnswerNode(String value)
 {
	 if (_activeElement.equalsIgnoreCase("CORRECTANSWER")){
		 // Recorded only when evaluate(2) is GRADABLE; a missing answer_id stores a null key,
		 // which HashMap accepts.
		 if (evaluate(2).equalsIgnoreCase("GRADABLE")){
			 AnswerContainerOrderingQuestion aContainer =  new AnswerContainerOrderingQuestion();

			 for(int ansCnt=0;ansCnt<_activeAttributes.getLength();ansCnt++)
			 {
				 String strAnsAttributes =_activeAttributes.getLocalName(ansCnt);
				 int attsAnsIndex = _activeAttributes.getIndex(strAnsAttributes);
				 if(strAnsAttributes.equals("answer_id")){
					 aContainer.correctAnswerId =_activeAttributes.getValue(attsAnsIndex);
				 }
			 }

			 _hashMap.put(aContainer.correctAnswerId, "");
			 return true;
		 }
	 }
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallQuestionNode(String value)
 {
	 //to populate questiontext node value in body elemnt
	 if(_activeElement.equalsIgnoreCase("TEXT")){		 
		 if(evaluate(2).equalsIgnoreCase("BODY")){
			 // The container is only a holder; the text is set directly on the question.
			 AnswerContainerOrderingQuestion aContainer =  new AnswerContainerOrderingQuestion();
			 aContainer.bodyText = new FormattedText(value, FormattedText.Type.DEFAULT);
			 _obj.setFormattedText(aContainer.bodyText);

			 return true;
		 }
	 }
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallFeedBackCorrectNode(String value)
 {
	 //TO set the correctfeedback for a question object
	 if(_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_CORRECT")){
		 // Built with a null text type, unlike body and answer text.
		 _obj.getCorrectFeedback().setFormattedText(new FormattedText(value, null));
		 return true;
	 }
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallFeedBackInCorrectNode(String value)
 {
	 //TO set the incorrectfeedback for a question object
	 if(_activeElement.equalsIgnoreCase("FEEDBACK_WHEN_INCORRECT")){
		 _obj.getIncorrectFeedback().setFormattedText(new FormattedText(value, null));
		 return true;
	 }
	 return false;
 }

 /**
  * 
  * @param value
  * @return
  */
 protected boolean unMarshallAnswerImagesNode(String value)
 {
	 // An answer image reads the last collected answer, so an ANSWER must come before it in the
	 // question; with none, get(-1) throws.
	 if(_activeElement.equalsIgnoreCase("IMAGE") && evaluate(2).equalsIgnoreCase("ANSWER")){
		 AnswerContainerOrderingQuestion aContainer =(AnswerContainerOrderingQuestion) _answerList.get(_answerList.size()-1);

		 for(int iCount=0;iCount<_activeAttributes.getLength();iCount++)
		 {
			 String strImageNodeAttributes = _activeAttributes.getLocalName(iCount);
			 int attsImageNodeIndex = _activeAttributes.getIndex(strImageNodeAttributes);

			 if(strImageNodeAttributes.equals("value"))
				 aContainer.ansImgSource = _activeAttributes.getValue(attsImageNodeIndex);
			 else if (strImageNodeAttributes.equals("style"))
				 aContainer.ansImgStyle = _activeAttributes.getValue(attsImageNodeIndex);
		 }
		 return true;
	 }

	 //----> For Images in Questions
	 for(int fCount=0;fCount<_activeAttributes.getLength();fCount++)
	 {
		 // Any other IMAGE is a question image; an attribute it lacks keeps the value from an
		 // earlier IMAGE in this question.
		 String strImageAttributes = _activeAttributes.getLocalName(fCount);
		 int attsImageIndex = _activeAttributes.getIndex(strImageAttributes);
		 if(strImageAttributes.equals("value"))
			 _imgSource =_activeAttributes.getValue(attsImageIndex);
		 else if (strImageAttributes.equals("style"))
			 _imgStyle =_activeAttributes.getValue(attsImageIndex);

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
