/*
 * Holds one classification record: id, creation and modification times, parent id, row status,
 * title, subject area and discipline. Most setters and validate are protected. Outside the package
 * and subclasses, only the subject area and discipline can be set; the rest is filled from inside
 * the package or a subclass. ClassificationXMLPersister reads the subject area and discipline to
 * build XML.
 */
package com.melnofen.course;

import com.melnofen.db.Id;
import com.melnofen.db.RowStatus;
import com.melnofen.exceptions.ValidationException;
import com.melnofen.exceptions.ValidationWarning;
import com.melnofen.util.DataValidation;

import java.util.Calendar;
import java.util.Date;

public class Classification
{
	private Id _iId;
	private Calendar _cCreatedDate;
	private Calendar _cModifiedDate;
	private Id _iParentId;
	private int _nRowStatus;
	private String _strTitle;
	private String _strSubjectArea;
	private String _strDiscipline;
	
	
	
	/* default classification */
	public static final Id DEFAULT_ID = new Id();
	
	
	
	public Classification()
	{
		_iId = new Id();

		_cCreatedDate = null;
		_cModifiedDate = null;

		// Id and parent id start as fresh Id objects rather than null, so getId and getParentId
		// return an object even before their setters run.
		_iParentId = new Id();
		_nRowStatus = RowStatus.DEFAULT;
		_strTitle = null;
		_strSubjectArea = null;
		_strDiscipline = null;
	} // Classification()

	
	
	protected void validate()
		throws ValidationException
	{
		// Only row status is checked here. The warning is gathered first and the exception thrown
		// afterwards, as in ButtonStyle.validate.
		ValidationException ve = new ValidationException();
		
		if (!DataValidation.isValidInteger(_nRowStatus, RowStatus.MIN_STATUS,						// row status
										   RowStatus.MAX_STATUS))
		{
			ve.addWarning(new ValidationWarning("Field required range exceeded.",
												 "Row Status must be a valid RowStatus type field"));
		} // if
			
		if (ve.getWarnings().size() > 0)
		{
			throw ve;
		} // if
	} // validate()
	
	
	
	/*
	 * pk
	 */
	
	public Id getId()
	{
		return (_iId);
	} // getId()
	
	protected void setId(Id iId)
	{
		_iId = iId;
	} // setId()
	
	
	
	public Calendar getCreatedDate()
	{
		return (_cCreatedDate);
	} // getCreatedDate()
	
	protected void setCreatedDate(Calendar cCreatedDate)
	{
		// Stores the caller's own Calendar object, so later changes the caller makes to it show up
		// here.
		_cCreatedDate = ((cCreatedDate != null) ? cCreatedDate : null);
	} // setCreatedDate()
	
	protected void setCreatedDate(Date dtCreatedDate)
	{
		// Reuses the held Calendar if there is one, so any Calendar passed to the other overload
		// or returned by getCreatedDate is changed in place.
		if (_cCreatedDate == null)
		{
			_cCreatedDate = Calendar.getInstance();
		} // if
		_cCreatedDate.setTime(dtCreatedDate);
	} // setCreatedDate()
	
	
	public Calendar getModifiedDate()
	{
		return (_cModifiedDate);
	} // getModifiedDate()
	
	protected void setModifiedDate(Calendar cModifiedDate)
	{
		_cModifiedDate = ((cModifiedDate != null) ? cModifiedDate : null);
	} // setModifiedDate
	
	protected void setModifiedDate(Date dtModifiedDate)
	{
		// Same in-place reuse of the held Calendar as for the created date.
		if (_cModifiedDate == null)
		{
			_cModifiedDate = Calendar.getInstance();
		} // if
		_cModifiedDate.setTime(dtModifiedDate);
	} // setModifiedDate()
	
	
	public Id getParentId()
	{
		return (_iParentId);
	} // getParentId()
	
	protected void setParentId(Id iParentId)
	{
		_iParentId = iParentId;
	} // setParentId()
	
	
	public int getRowStatus()
	{
		return (_nRowStatus);
	} // getRowStatus()
	
	protected void setRowStatus(int nRowStatus)
	{
		_nRowStatus = nRowStatus;
	} // setRowStatus()
	
	
	public String getTitle()
	{
		return (_strTitle);
	} // getTitle()
	
	protected void setTitle(String strTitle)
	{
		_strTitle = strTitle;
	} // setTitle()
	
	
	public String getSubjectArea()
	{
		return (_strSubjectArea);
	} // getSubjectArea()
	
	public void setSubjectArea(String strSubjectArea)
	{
		_strSubjectArea = strSubjectArea;
	} // setSubjectArea()
	
	
	public String getDiscipline()
	{
		return (_strDiscipline);
	} // getDiscipline()
	
	public void setDiscipline(String strDiscipline)
	{
		_strDiscipline = strDiscipline;
	} // setDiscipline()
	
	
	
	public String toString()
	{
		StringBuffer strMessage = new StringBuffer();
		// One labelled line per field, with nulls printed as null and no separator after the last
		// line.
		String strLineSep = System.getProperty("line.separator");
		
		strMessage.append("Id:" + this.getId() + strLineSep);
		strMessage.append("Created Date:" + this.getCreatedDate() + strLineSep);
		strMessage.append("Modified Date:" + this.getModifiedDate() + strLineSep);
		strMessage.append("Parent Id:" + this.getParentId() + strLineSep);
		strMessage.append("Row Status:" + this.getRowStatus() + strLineSep);
		strMessage.append("Title:" + this.getTitle() + strLineSep);
		strMessage.append("Subject Area:" + this.getSubjectArea() + strLineSep);
		strMessage.append("Discipline:" + this.getDiscipline());
		
		return (strMessage.toString());
	} // toString()
} // class Classification
