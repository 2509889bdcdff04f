package com.melnofen.course;

import com.melnofen.content.Registry;
import com.melnofen.exceptions.ValidationException;
import com.melnofen.exceptions.ValidationWarning;

/**
 * This class is an aggregation of objects
 *  used to encapsulate a complete course
 */
public class CourseSetting
{
	/**
	 * Course object
	 */
	private Course _course = null;

	/**
	 * Style parameters for the buttons
	 */
	private ButtonStyle _bstyle = null;
	
	/**
	 * The course's classification
	 */
	private Classification _classif = null;
	/**
	 * The registry of objects
	 */
	private Registry _reg = null;

	/**
	 * All four parts start null. Only the course must be set for validate() to pass.
	 */
	public CourseSetting()
	{
	}

	/**
	 * Test for validity of data
	 * 
	 * @throws ValidationException A ValidationException is thrown when one or more warnings are associated with this object instance
	 */
	public void validate() throws ValidationException
	{
		ValidationException ve = new ValidationException();

		// A failing course throws its own ValidationException straight out of this method. The
		// button style, classification and registry are then never checked.
		if (_course == null)
			ve.addWarning(new ValidationWarning("Field required.", "Course must be a non-null value"));
		else
			_course.validate();

		// Optional parts are validated only when present. Any exception one of them throws
		// propagates at once, so later parts are skipped.
		if(_bstyle != null)		_bstyle.validate();
		if(_classif != null)		_classif.validate();
		if(_reg != null)		_reg.validate();


		// throw the exception only if any warnings occurred
		if (ve.getWarnings().size() > 0)
			throw ve;
	}
	
	/**
	 * @return Course return value into course
	 */
	public Course getCourse()
	{
		return _course;
	}

	/**
	 * @param course set value into course
	 */
	public void setCourse(Course course)
	{
		_course = course;
	}
	
	/**
	 * @return ButtonStyle return value into bstyle
	 */
	public ButtonStyle getButtonStyle()
	{
		return _bstyle;
	}

	/**
	 * @param css set value into bstyle
	 */
	public void setButtonStyle(ButtonStyle css)
	{
		_bstyle = css;
	}
		
	/**
	 * @return Classification return value into classif
	 */
	public Classification getClassification()
	{
		return _classif;
	}

	/**
	 * @param classif set value into classif
	 */
	public void setClassification(Classification classif)
	{
		_classif = classif;
	}

	/**
	 * @return Registry return value into reg
	 */
	public Registry getRegistry()
	{
		return _reg;
	}

	/**
	 * @param reg set value into reg
	 */
	public void setRegistry(Registry reg)
	{
		_reg = reg;
	}
	
	/**
	 * Dump the content of this object
	 * @return String the course setting's data content in string format for debugging purposes
	 */
	public String toString()
	{
		StringBuffer strMessage = new StringBuffer();
		String strLineSep = System.getProperty("line.separator");

		// Every part is appended here. A part that is not set is written as "null".
		strMessage.append(getCourse() + strLineSep);
		strMessage.append(getButtonStyle() + strLineSep);
		strMessage.append(getClassification() + strLineSep);
		strMessage.append(getRegistry());
		return strMessage.toString();
	}
}
