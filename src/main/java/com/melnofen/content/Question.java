package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 *  Corresponds to a single question in a pool.
 *
 *
 */

public class Question {

	/**
	 * addAnswer stamps this Id onto each answer, so calling setId after answers are added leaves
	 * them holding the old Id.
	 */
	private Id       _iId               = new Id();
	private Calendar _cCreatedDate      = null;
	private Calendar _cModifiedDate     = null;
	private Id       _iPoolId           = new Id();
	private Id       _iAsmtId           = new Id();

	private int _nRowStatus         = 0;
	/**
	 * Written as the text "true" or "false" in ISNEWLINELITERAL under FLAGS.
	 */
	private boolean _bIsNewLineLiteral  = false;
	private boolean _bIsFromCartridge   = false;
	/**
	 * Written as the text "true" or "false" in ISHTML under FLAGS.
	 */
	private boolean _bIsHTML            = false;

	/**
	 * Stays null until set, and serialization dereferences it, so a question needs a type before
	 * it is persisted.
	 */
	private QuestionType _quesType           = null;

	private String _strOwnerType        = null;

	/**
	 * Written as the style attribute of the question's IMAGE element.
	 */
	private String _strFileDisplay      = null;
	private String _strUrlName          = null;
	/**
	 * When this is non-empty, the persister writes an IMAGE element whose value is the question
	 * id, the platform file separator and this name.
	 */
	private String _strQuestionFile     = null;
	private String _strQuestionUrl      = null;
	private String _strCorrectFeedback  = null;
	private String _strIncorrectFeedback = null;
	private String _strQuestionText     = null;

	private int _nOrderNum          = 0;
	private int _nPoints            = 0;

	private String _strEntryType        = null;

	/**
	 * Only MATCHING questions are serialized from this; every other type reads the answers Vector.
	 */
	private MatchAnswer _ma       = null;

	/**
	 * For ORDERING questions every element must be an OrderAnswer, or the persister's cast throws.
	 */
	private Vector  _vectAnswers  = new Vector();

	/**
	 * @return  the _iId
	 */
	public Id getId() {
		return _iId;
	}

	/**
	 * @param id  the _iId to set
	 */
	public void setId(Id id) {
		_iId = id;
	}
	/**
	 * @return  the _cCreatedDate
	 */
	public Calendar getCreatedDate() {
		return _cCreatedDate;
	}

	/**
	 * @param date  the _cCreatedDate to set
	 */
	public void setCreatedDate(Calendar date) {
		_cCreatedDate = date;
	}

	/**
	 * @param date  the _cCreatedDate to set
	 */
	public void setCreatedDate(Date date) {
		// An existing Calendar is reused, so a Calendar passed earlier to setCreatedDate(Calendar)
		// is changed in place.
		if (_cCreatedDate == null)
			_cCreatedDate = Calendar.getInstance();

		_cCreatedDate.setTime(date);
	}

	/**
	 * @return  the _cModifiedDate
	 */
	public Calendar getModifiedDate() {
		return _cModifiedDate;
	}

	/**
	 * @param date  the _cModifiedDate to set
	 */
	public void setModifiedDate(Calendar date) {
		_cModifiedDate = date;
	}

	/**
	 * @param date  the _cModifiedDate to set
	 */
	public void setModifiedDate(Date date) {
		// Same in-place reuse as setCreatedDate(Date).
		if (_cModifiedDate == null)
			_cModifiedDate = Calendar.getInstance();

		_cModifiedDate.setTime(date);
	}

	/**
	 * @return  the _iPoolId
	 */
	public Id getPoolId() {
		return _iPoolId;
	}

	/**
	 * @param id  the _iPoolId to set
	 */
	public void setPoolId(Id id) {
		_iPoolId = id;
	}

	/**
	 * @return  the _iAsmtId
	 */
	public Id getAsmtId() {
		return _iAsmtId;
	}

	/**
	 * @param id  the _iAsmtId to set
	 */
	public void setAsmtId(Id id) {
		_iAsmtId = id;
	}

	/**
	 * @return  the _nRowStatus
	 */
	public int getRowStatus() {
		return _nRowStatus;
	}

	/**
	 * @param status  the _nRowStatus to set
	 */
	public void setRowStatus(int status) {
		_nRowStatus = status;
	}

	/**
	 * @return  the _bIsNewLineLiteral
	 */
	public boolean getIsNewLineLiteral() {
		return _bIsNewLineLiteral;
	}

	/**
	 * @param newLineLiteral  the _bIsNewLineLiteral to set
	 */
	public void setIsNewLineLiteral(boolean newLineLiteral) {
		_bIsNewLineLiteral = newLineLiteral;
	}

	/**
	 * @return  the _bIsFromCartridge
	 */
	public boolean getIsFromCartridge() {
		return _bIsFromCartridge;
	}

	/**
	 * @param isfromcartridge  the _bIsFromCartridge to set
	 */
	public void setIsFromCartridge(boolean isfromcartridge) {
		_bIsFromCartridge = isfromcartridge;
	}

	/**
	 * @return  whether the _bIsHTML is true
	 */
	public boolean getIsHTML() {
		return _bIsHTML;
	}

	/**
	 * @param html  the _bIsHTML to set
	 */
	public void setIsHTML(boolean html) {
		_bIsHTML = html;
	}

	/**
	 * @return  the _quesType
	 */
	public QuestionType getQuestionType() {
		return _quesType;
	}

	/**
	 * @param quesType  the _quesType to set
	 */
	public void setQuestionType(QuestionType quesType) {
		_quesType = quesType;
	}

	/**
	 * @return  the _strOwnerType
	 */
	public String getOwnerType() {
		return _strOwnerType;
	}

	/**
	 * @param ownerType  the _strOwnerType to set
	 */
	public void setOwnerType(String ownerType) {
		_strOwnerType = ownerType;
	}

	/**
	 * @return  the _strFileDisplay
	 */
	public String getFileDisplay() {
		return _strFileDisplay;
	}

	/**
	 * @param filedisplay  the _strFileDisplay to set
	 */
	public void setFileDisplay(String filedisplay) {
		_strFileDisplay = filedisplay;
	}

	/**
	 * @return  the _strUrlName
	 */
	public String getUrlName() {
		return _strUrlName;
	}

	/**
	 * @param name  the _strUrlName to set
	 */
	public void setUrlName(String name) {
		_strUrlName = name;
	}

	/**
	 * @return  the _strQuestionFile
	 */
	public String getQuestionFile() {
		return _strQuestionFile;
	}

	/**
	 * @param questionfile  the _strQuestionFile to set
	 */
	public void setQuestionFile(String questionfile) {
		_strQuestionFile = questionfile;
	}

	/**
	 * @return  the _strQuestionUrl
	 */
	public String getQuestionUrl() {
		return _strQuestionUrl;
	}

	/**
	 * @param questionurl  the _strQuestionUrl to set
	 */
	public void setQuestionUrl(String questionurl) {
		_strQuestionUrl = questionurl;
	}

	/**
	 * @return  the _strCorrectFeedback
	 */
	public String getCorrectFeedback() {
		return _strCorrectFeedback;
	}

	/**
	 * @param feedback  the _strCorrectFeedback to set
	 */
	public void setCorrectFeedback(String feedback) {
		_strCorrectFeedback = feedback;
	}

	/**
	 * @return  the _strIncorrectFeedback
	 */
	public String getIncorrectFeedback() {
		return _strIncorrectFeedback;
	}

	/**
	 * @param feedback  the _strIncorrectFeedback to set
	 */
	public void setIncorrectFeedback(String feedback) {
		_strIncorrectFeedback = feedback;
	}

	/**
	 * @return  the _strQuestionText
	 */
	public String getQuestionText() {
		return _strQuestionText;
	}

	/**
	 * @param questiontext  the _strQuestionText to set
	 */
	public void setQuestionText(String questiontext) {
		_strQuestionText = questiontext;
	}

	/**
	 * @return  the _nOrderNum
	 */
	public int getOrderNum() {
		return _nOrderNum;
	}

	/**
	 * @param num  the _nOrderNum to set
	 */
	public void setOrderNum(int num) {
		_nOrderNum = num;
	}

	/**
	 * @return  the _nPoints
	 */
	public int getPoints() {
		return _nPoints;
	}

	/**
	 * @param points  the _nPoints to set
	 */
	public void setPoints(int points) {
		_nPoints = points;
	}

	/**
	 * @return  the _strEntryType
	 */
	public String getEntryType() {
		return _strEntryType;
	}

	/**
	 * @param entrytype  the _strEntryType to set
	 */
	public void setEntryType(String entrytype) {
		_strEntryType = entrytype;
	}

	/**
	 *
	 * @return MatchAnswer
	 */
	public MatchAnswer getMatchingAnswers() {
		// Null means no matching data, and a MATCHING question then gets no ANSWER or CHOICE
		// elements.
		return _ma;
	}

	/**
	 *
	 * @param ma
	 */
	public void setMatchingAnswers(MatchAnswer ma) {
		_ma = ma;
	}

	/**
	 *  Add a new answer to this question's vector
	 *
	 *  @param answer
	 */
	public void addAnswer(Answer answer) {
		_vectAnswers.addElement(answer);
        // Takes the question's current Id; a later setId does not update answers already added.
        answer.setQuestionId(getId());
	}

    /**
	 * @return Vector
	 */
	public Vector getAnswers() {
		// Returns the live Vector, not a copy.
		return _vectAnswers;
	}

	/**
	 * @param vectAnswers
	 */
	public void setAnswers(Vector vectAnswers) {
		// Replacing the Vector skips addAnswer, so these answers keep whatever question id they
		// already had. The persister writes no answers when this is null.
		_vectAnswers = vectAnswers;
	}
}
