/*
 * Holds one button style record: its id, creation and modification times, row status, style and
 * shape type codes, text colour, style string and description. A new object starts from the
 * defaults of RowStatus, ButtonStyleType and ButtonShapeType. Callers fill it through the setters
 * and call validate before relying on the codes. ButtonStyleXMLPersister reads the shape type and
 * style from it to build XML.
 */
package com.melnofen.course;

import com.melnofen.db.Id;
import com.melnofen.db.RowStatus;
import com.melnofen.exceptions.ValidationException;
import com.melnofen.exceptions.ValidationWarning;
import com.melnofen.util.DataValidation;

import java.util.Calendar;
import java.util.Date;

public class ButtonStyle
{
	private Id _iId;
	private Calendar _cCreatedDate;
	private Calendar _cModifiedDate;
	private int _nRowStatus;
	private int _nStyleType;
	private int _nShapeType;
	private String _strTextColor;
	private String _strStyle;
	private String _strDescription;
	
	
	
	/* default button style id */
	public static final Id DEFAULT_ID = new Id(88, 1);
	
	
	
	public ButtonStyle()
	{
		// A fresh Id rather than null, so getId returns an object before setId is ever called.
		_iId = new Id();

		_cCreatedDate = null;
		_cModifiedDate = null;

		_nRowStatus = RowStatus.DEFAULT;
		// Style defaults to SOLID and shape to RECTANGULAR; text colour, style and description
		// stay null.
		_nStyleType = ButtonStyleType.DEFAULT;
		_nShapeType = ButtonShapeType.DEFAULT;
		_strTextColor = null;
		_strStyle = null;
		_strDescription = null;
	} // ButtonStyle()
	
	
	
	public void validate()
		throws ValidationException
	{
		// Collects one warning per failing check and throws a single exception at the end, so a
		// caller sees every bad field at once; text colour, style, description and dates are not
		// checked.
		ValidationException ve = new ValidationException();
		
		if (!DataValidation.isValidInteger(_nRowStatus, RowStatus.MIN_STATUS,						// row status
										   RowStatus.MAX_STATUS))
		{
			ve.addWarning(new ValidationWarning("Field required range exceeded.",
												 "Row Status must be a valid RowStatus type field"));
		} // if
		
		if (!DataValidation.isValidInteger(_nStyleType, ButtonStyleType.MIN_TYPE, ButtonStyleType.MAX_TYPE))// style type
		{
			ve.addWarning(new ValidationWarning("Field required range exceeded.",
												 "ButtonStyleType must be a valid ButtonStyleType type field"));
		} // if
		
		// A shape parsed from an unknown string code is INVALID, -1, which lies below MIN_TYPE 0
		// and so raises this warning.
		if (!DataValidation.isValidInteger(_nShapeType, ButtonShapeType.MIN_TYPE, ButtonShapeType.MAX_TYPE))// shape type
		{
			ve.addWarning(new ValidationWarning("Field required range exceeded.",
												 "ButtonShapeType must be a valid ButtonShapeType type field"));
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
	
	public void setId(Id iId)
	{
		_iId = iId;
	} // setId
	
	
	
	public Calendar getCreatedDate()
	{
		return (_cCreatedDate);
	} // getCreatedDate()
	
	public void setCreatedDate(Calendar cCreatedDate)
	{
		// Stores the caller's own Calendar object, so later changes the caller makes to it show up
		// here.
		_cCreatedDate = ((cCreatedDate != null) ? cCreatedDate : null);
	} // setCreatedDate()
	
	public void setCreatedDate(Date dtCreatedDate)
	{
		// Reuses the existing Calendar when there is one, so a Calendar earlier passed in or
		// returned by getCreatedDate changes along with it.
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
	
	public void setModifiedDate(Calendar cModifiedDate)
	{
		_cModifiedDate = ((cModifiedDate != null) ? cModifiedDate : null);
	} // setModifiedDate()

	public void setModifiedDate(Date dtModifiedDate)
	{
		// Same in-place reuse of the held Calendar as in setCreatedDate(Date).
		if (_cModifiedDate == null)
		{
			_cModifiedDate = Calendar.getInstance();
		} // if
		_cModifiedDate.setTime(dtModifiedDate);
	} // setModifiedDate()
	
	
	public int getRowStatus()
	{
		return (_nRowStatus);
	} // getRowStatus()
	
	public void setRowStatus(int nRowStatus)
	{
		_nRowStatus = nRowStatus;
	} // setRowStatus()
	
	
	public int getStyleType()
	{
		return (_nStyleType);
	} // getStyleType()
	
	public void setStyleType(int nStyleType)
	{
		_nStyleType = nStyleType;
	} // setStyleType()
	
	
	public int getShapeType()
	{
		return (_nShapeType);
	} // getShapeType()
	
	public void setShapeType(int nShapeType)
	{
		_nShapeType = nShapeType;
	} // setShapeType()
	
	
	public String getTextColor()
	{
		return (_strTextColor);
	} // getTextColor()
	
	public void setTextColor(String strTextColor)
	{
		_strTextColor = strTextColor;
	} // setTextColor()
	
	
	public String getStyle()
	{
		return (_strStyle);
	} // getStyle()
	
	public void setStyle(String strStyle)
	{
		_strStyle = strStyle;
	} // setStyle()
	
	
	public String getDescription()
	{
		return (_strDescription);
	} // getDescription()
	
	public void setDescription(String strDescription)
	{
		_strDescription = strDescription;
	} // setDescription()
	
	
	
	public String toString()
	{
		StringBuffer strMessage = new StringBuffer();
		// Writes one labelled line per field, shows null fields as the text null, and adds no
		// separator after the last line.
		String strLineSep = System.getProperty("line.separator");
		
		strMessage.append("Id:" + this.getId() + strLineSep);
		strMessage.append("Created Date:" + this.getCreatedDate() + strLineSep);
		strMessage.append("Modified Date:" + this.getModifiedDate() + strLineSep);
		strMessage.append("Row Status:" + this.getRowStatus() + strLineSep);
		strMessage.append("Style Type:" + this.getStyleType() + strLineSep);
		strMessage.append("Shape Type:" + this.getShapeType() + strLineSep);
		strMessage.append("Text Color:" + this.getTextColor() + strLineSep);
		strMessage.append("Style:" + this.getStyle() + strLineSep);
		strMessage.append("Description:" + this.getDescription());
		
		return (strMessage.toString());
	} // toString()
} // class ButtonStyle
