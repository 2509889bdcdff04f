package blackboard.persist.assessment;

import blackboard.apis.assessment.AsiObjectWrapper;
import blackboard.apis.assessment.AssessmentWrapper;
import blackboard.data.qti.asi.AsiMetadata;
import blackboard.data.qti.asi.AsiObject;
import blackboard.data.qti.asi.AsiObjects;
import blackboard.persist.assessment.impl.AssessmentXmlHandler;
import blackboard.persist.assessment.impl.EssayQuestionXmlHandler;
import blackboard.persist.assessment.impl.FillInTheBlankQuestionXmlHandler;
import blackboard.persist.assessment.impl.MatchingQuestionXmlHandler;
import blackboard.persist.assessment.impl.MultipleAnswerXmlHandler;
import blackboard.persist.assessment.impl.MultipleChoiceQuestionXmlHandler;
import blackboard.persist.assessment.impl.OrderingQuestionXmlHandler;
import blackboard.persist.assessment.impl.QuestionXmlHandler;
import blackboard.persist.assessment.impl.RandomBlockXmlHandler;
import blackboard.persist.assessment.impl.TrueFalseQuestionXmlHandler;
import blackboard.persist.pool.impl.PoolXmlHandler;
import blackboard.xml.NonValidatingSAXParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that routes each element to the XmlHandler registered for its name, then assembles
 * the parsed pieces into one tree in execute.
 */
public class XmlParser extends DefaultHandler {
	private ArrayList _arrayList;
	private ArrayList _asiList = new ArrayList(); // Holds the grouping of the different asiObjects (used for building our asiObj tree)
	/**
	 * Holds an AssessmentWrapper returned during parsing, replaced by the treeify result when
	 * execute finishes.
	 */
	private Object _assmentObj;
	/**
	 * Set once the assessment wrapper is captured, so the first POOL or ASSESSMENTTYPE wins.
	 */
	private boolean _toggleSwitch = false;
	protected Hashtable _handlerList;
	protected XmlHandler _activeHandler;
	private InputStream _in;
	private AssessmentWrapper _asmntWrapperObj;
	private AssessmentXmlHandler _asmntHandler;
	private QuestionXmlHandler _questionHandler;

	/**
	 * Constructor for XmlParser class
	 * 
	 * @param inStream
	 *            - the InputStream obj
	 */
	public XmlParser(InputStream inStream) {
		this._handlerList = new Hashtable();
		this._arrayList = new ArrayList();
		_in = inStream;
		this.registerHandlers();
	}

	/**
	 * Registers the XmlHandler for each element tag name it handles
	 * (i.e. QUESTION_ESSAY, QUESTION_MULTIPLEANSWER).
	 */
	public void registerHandlers() {
		XmlHandler handler = null;
		handler = new AssessmentXmlHandler();
		_handlerList.put("ASSESSMENT", handler);
		// Source of the wrapper and course id; a POOL start tag swaps in the POOL handler.
		_asmntHandler = (AssessmentXmlHandler) handler;

		handler = new EssayQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_ESSAY", handler);

		handler = new FillInTheBlankQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_FILLINBLANK", handler);

		handler = new MatchingQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_MATCH", handler);

		handler = new MultipleAnswerXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_MULTIPLEANSWER", handler);

		handler = new MultipleChoiceQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_MULTIPLECHOICE", handler);

		handler = new OrderingQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_ORDER", handler);

		handler = new TrueFalseQuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION_TRUEFALSE", handler);

		handler = new PoolXmlHandler();
		_handlerList.put("POOL", handler);

		handler = new RandomBlockXmlHandler();
		_handlerList.put("RANDOMBLOCK", handler);

		handler = new QuestionXmlHandler();
		handler.init(this);
		_handlerList.put("QUESTION", handler);
		_questionHandler = (QuestionXmlHandler)handler;
	}

	/**
	 * Method which alters what xmlHandler is active.
	 * 
	 * @param key
	 * @return XmlHandler
	 */
	public XmlHandler getActiveHandler(String key) {
		// Null or unregistered names leave the current handler active, so nested elements go to
		// the handler of the last registered tag seen.
		if (key != null && _handlerList.containsKey(key)) {
			try {
				_activeHandler = (XmlHandler) _handlerList.get(key);
			} catch (Exception e) {
				_activeHandler = null;
			}
		}
		// Done outside the key check so the previously active handler also
		// gets the current wrapper.
		if (_activeHandler != null && _asmntWrapperObj != null) {
			_activeHandler.setWrapper(this._asmntWrapperObj);
		}
		return _activeHandler;
	}

	public void execute() throws Exception {
		NonValidatingSAXParser parser = new NonValidatingSAXParser(this);
		// Parsing must have set _asmntWrapperObj through a POOL start or ASSESSMENTTYPE end, or
		// the next lines throw NullPointerException.
		parser.parse(new InputSource(_in));
		// Once the parsing of the XML is complete we have to get the
		// asiObjWrapper obj from the wrapperObjs
		// and then set the nodes based off what type they are.
		AsiObject asiAsmntObj = _asmntWrapperObj.getAsiWrapper();
		this._asiList.add(asiAsmntObj);
		this._asiList.add(_asmntWrapperObj.getMainSection().getAsiWrapper());
		for (int cnt = 0; cnt < this._arrayList.size(); cnt++) {
			AsiObjectWrapper qWrapper = (AsiObjectWrapper) this._arrayList.get(cnt);
			AsiObject asiQuestObj = qWrapper.getAsiWrapper();
			this._asiList.add(asiQuestObj);
		}
		// The order is assessment, main section, then questions in the order their end tags
		// completed them.
		AsiObject[] newAsiObject = new AsiObject[_asiList.size()];
		_asiList.toArray(newAsiObject);
		this._assmentObj = AsiObjects.treeify(newAsiObject);
	}

	/**
	 * @param uri
	 *            Uniform Resource Identifier
	 * @param localName
	 *            String representing the qString
	 * @param name
	 *            Starting element tag
	 * @param atts
	 *            Attributes associated with <em>that</em> element (contained
	 *            within the element's tags, i.e.
	 *            &lt;tag_name attrib_name="attrib_value" &gt; &lt;/tag_name&gt;
	 */
	public void startElement(String uri, String localName, String name, Attributes atts) {
		if (name.equals("POOL")) {
			// This cast requires the POOL handler to be an AssessmentXmlHandler.
			this._asmntHandler = (AssessmentXmlHandler) this._handlerList.get("POOL");
		}
		XmlHandler aHandler = getActiveHandler(name);
		if (aHandler == null) {
			return;
		}
		aHandler.startElement(uri, localName, name, atts);
		// Read after the handler has seen the start tag, and only once.
		if (name.equals("POOL") && !_toggleSwitch) {
			this._asmntWrapperObj = this._asmntHandler.getWrapper();
			_toggleSwitch = true;
		}
	}

	/**
	 * @param ch
	 *            The characters read from the input stream.
	 * @param start
	 *            The start position in the character array.
	 * @param length
	 *            The number of characters to use from the character array.
	 */
	public void characters(char[] ch, int start, int length) {
		// Whitespace-only runs, such as indentation, never reach a handler, even when one falls
		// inside an element's text.
		if (length != 0 && new String(ch, start, length).trim().length() != 0) {
			XmlHandler aHandler = getActiveHandler(null);
			if (aHandler == null) {
				return;
			}
			aHandler.characters(ch, start, length);

		}

	}

	/**
	 * @return Object representing an Assessment Data Object
	 */
	public Object getObject() {
		return this._assmentObj;
	}

	/**
	 * @param uri
	 *            Uniform Resource Identifier
	 * @param local
	 *            String used to specify namespace
	 * @param name
	 *            String used to represent element name
	 */
	public void endElement(String uri, String local, String name) {
		// check to see if there is a handler for this type.

		XmlHandler aHandler = getActiveHandler(name);
		if (aHandler == null) {
			return;
		}
		// Read before the handler's endElement, and only when some handler is active here.
		if (name.equals("ASSESSMENTTYPE") && !_toggleSwitch) {
			this._asmntWrapperObj = _asmntHandler.getWrapper();
			_toggleSwitch = true;
		}
		// let the handler do it's thing.
		Object obj = aHandler.endElement(uri, local, name);
		if (obj == null) {
			return;
		}
		// Other returned objects are queued for execute, which casts them to AsiObjectWrapper.
		if (obj instanceof AssessmentWrapper) {
			this._assmentObj = obj;
		} else {
			// if the object isn't an AssessmentWrapper then we're dealing
			// with a questionWrapper
			this._arrayList.add(obj);
		}
	}

	public String getHandlerCourseId() {
		// After a POOL start tag this reads from the POOL handler.
		return this._asmntHandler.getXmlCourseId();
	}

	public String getQuestionPointValue(String id) {
		// Needs the wrapper captured during parsing; a point value string is returned for every
		// type other than survey and pool.
		if (_asmntWrapperObj.getAssessmentType() != AsiMetadata.BbmdAssessmentType.SURVEY &&
		    _asmntWrapperObj.getAssessmentType() != AsiMetadata.BbmdAssessmentType.POOL)
		{
			String questionStr = this._questionHandler.getPointValue(id);
			// A missing or blank point value counts as 0
			if (questionStr == null || questionStr.trim().length() == 0) {
				questionStr = "0";
			}
			return questionStr;
		} else {
			return null; // We don't want point values since these
		}
		// assessments do not provide the user
		// with a score...
	}
}
