package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 *  Represents a pool of questions in the content system.
 *
 *
 */

public class Pool  {

	/**
	 * Each pool starts with its own new Id, so getId returns null only after setId(null).
	 */
	private Id       _iId               = new Id();
	/**
	 * Both dates stay null until set; the Date overloads create a Calendar on first use.
	 */
	private Calendar _cCreatedDate      = null;
	private Calendar _cModifiedDate     = null;
	private Id       _iCourseId         = new Id();
	private int      _nRowStatus        = 0;

	private String _strName         = null;
	private String _strDescription  = null;

	private Vector  _vectQuestions  = new Vector();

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
		// is changed in place and its holder sees the new time.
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
		// Same reuse as setCreatedDate(Date): a Calendar passed in earlier is changed in place.
		if (_cModifiedDate == null)
			_cModifiedDate = Calendar.getInstance();

		_cModifiedDate.setTime(date);
	}


	/**
	 * @return  the _iCourseId
	 */
	public Id getCourseId() {
		return _iCourseId;
	}

	/**
	 * @param id  the _iCourseId to set
	 */
	public void setCourseId(Id id) {
		_iCourseId = id;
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
	 * @return  the _strName
	 */
	public String getName() {
		return _strName;
	}

	/**
	 * @param name  the _strName to set
	 */
	public void setName(String name) {
		_strName = name;
	}

	/**
	 * @return  the _strDescription
	 */
	public String getDescription() {
		return _strDescription;
	}

	/**
	 * @param desc  the _strDescription to set
	 */
	public void setDescription(String desc) {
		_strDescription = desc;
	}

	/**
	 *
	 * @param ques
	 */
	public void addQuestion(Question ques) {
		_vectQuestions.addElement(ques);
	}

	/**
	 *
	 * @return Vector
	 */
	public Vector getQuestions() {
		// Returns the live Vector, not a copy, so caller changes alter this pool's questions.
		return _vectQuestions;
	}

	/**
	 *
	 * @param vectQuestions
	 */
	public void setQuestions(Vector vectQuestions) {
		// A null here makes serialize throw on questions.size(), which runs outside the
		// per-question catch.
		_vectQuestions = vectQuestions;
	}
}
