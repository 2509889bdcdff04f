package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Date;

/**
 * An answer to a question.
 */
public class Answer
{
	/**
	 * Both ids start as fresh Id objects, so getId and getQuestionId return null only if a caller
	 * sets null.
	 */
	private Id						_iId = new Id();
	/**
	 * This stays null until either setCreatedDate overload runs, so getCreatedDate may return
	 * null.
	 */
	private Calendar				_cCreatedDate = null;
	private Id						_iQuesId = new Id();
	private int						_nRowStatus = 0;
	private String					_strText = null;
	private boolean					_bIsCorrect = false;
	/**
	 * New answers default to TRUE_FALSE (7) from AnswerType until setType is called.
	 */
	private int						_nType = AnswerType.TRUE_FALSE;
	private String					_strFile = null;
	private String					_strFileDisplay = null;

	/**
	 * Gets the Id field.
	 * @return A Id of the Id field.
	 */
	public Id getId()
	{
		return _iId;
	}

	/**
	 * Sets the Id field.
	 * @param iId A Id of the Id field.
	 */
	public void setId( Id iId)
	{
		_iId = iId;
	}

	/**
	 * Gets the CreatedDate field.
	 * @return A Calendar of the CreatedDate field.
	 */
	public Calendar getCreatedDate()
	{
		return _cCreatedDate;
	}

	/**
	 * Sets the CreatedDate field.
	 * @param cCreatedDate A Calendar of the CreatedDate field.
	 */
	public void setCreatedDate( Calendar cCreatedDate)
	{
		_cCreatedDate = cCreatedDate;
	}

	/**
	 * Sets the CreatedDate field.
	 * @param dtCreatedDate A Date of the CreatedDate field.
	 */
	public void setCreatedDate( Date dtCreatedDate )
	{
		// An existing Calendar is reused, so one passed earlier through setCreatedDate(Calendar)
		// is changed in place. Otherwise a new one is made in the default time zone and locale.
		if (_cCreatedDate == null)
			_cCreatedDate = Calendar.getInstance();
		_cCreatedDate.setTime(dtCreatedDate);
	}

	/**
	 * Gets the QuestionId field.
	 * @return A Id of the QuestionId field.
	 */
	public Id getQuestionId()
	{
		return _iQuesId;
	}

	/**
	 * Sets the QuestionId field.
	 * @param iQuesId A Id of the QuestionId field.
	 */
	public void setQuestionId( Id iQuesId)
	{
		_iQuesId = iQuesId;
	}

	/**
	 * Gets the RowStatus field.
	 * @return A int of the RowStatus field.
	 */
	public int getRowStatus()
	{
		return _nRowStatus;
	}

	/**
	 * Sets the RowStatus field.
	 * @param nRowStatus A int of the RowStatus field.
	 */
	public void setRowStatus( int nRowStatus)
	{
		_nRowStatus = nRowStatus;
	}

	/**
	 * Gets the Text field.
	 * @return A String of the Text field.
	 */
	public String getText()
	{
		return _strText;
	}

	/**
	 * Sets the Text field.
	 * @param strText A String of the Text field.
	 */
	public void setText( String strText)
	{
		_strText = strText;
	}

	/**
	 * Gets the IsCorrect field.
	 * @return A boolean of the IsCorrect field.
	 */
	public boolean getIsCorrect()
	{
		return _bIsCorrect;
	}

	/**
	 * Sets the IsCorrect field.
	 * @param bIsCorrect A boolean of the IsCorrect field.
	 */
	public void setIsCorrect( boolean bIsCorrect)
	{
		_bIsCorrect = bIsCorrect;
	}

	/**
	 * Gets the Type field.
	 * @return A int of the Type field.
	 */
	public int getType()
	{
		return _nType;
	}

	/**
	 * Sets the Type field.
	 * @param nType A int of the Type field.
	 */
	public void setType( int nType)
	{
		_nType = nType;
	}

	/**
	 * Gets the File field.
	 * @return A String of the File field.
	 */
	public String getFile()
	{
		return _strFile;
	}

	/**
	 * Sets the File field.
	 * @param strFile A String of the File field.
	 */
	public void setFile( String strFile )
	{
		_strFile = strFile;
	}

	/**
	 * Gets the FileDisplay field.
	 * @return A String of the FileDisplay field.
	 */
	public String getFileDisplay()
	{
		return _strFileDisplay;
	}

	/**
	 * Sets the FileDisplay field.
	 * @param strFileDisplay A String of the FileDisplay field.
	 */
	public void setFileDisplay( String strFileDisplay )
	{
		_strFileDisplay = strFileDisplay;
	}

}
