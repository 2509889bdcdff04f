package com.melnofen.content;

import java.util.Vector;

/**
 * Persistance object for assessments (quiz or survey).
 */
public class Assessment extends CourseResource
{
	/**
	 * Defaults are all flags off, type from AssessmentType.DEFAULT (QUIZ), string fields null, and
	 * an empty but non-null item list.
	 */
	private int						_nRowStatus = 0;
	private boolean					_bAllowMultipleAttempts = false;
	private boolean					_bAllowAnonymousAttempts = false;
	private boolean					_bShowFeedback = false;
	private boolean					_bShowCorrectAnswers = false;
	private boolean					_bShowResults = false;
	/**
	 * Holds an AssessmentType code. setType does no range check, so an out-of-range value is kept
	 * as given and is exported as "invalid".
	 */
	private int						_nAssessmentType = AssessmentType.DEFAULT;
	/**
	 * The time limit is kept as a string and written unchanged to TIMELIMIT by the persister.
	 */
	private String					_strTimeLimit = null;
	private String					_strPassword = null;
	private String					_strInstructions = null;
	/**
	 * Items keep insertion order, and the persister writes question elements and list entries in
	 * that order. getItems returns this same Vector, so changes made through it alter the
	 * assessment. After setItems(null), addItem throws NullPointerException.
	 */
	private Vector					_vectItems = new Vector();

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
	 * Gets the AllowMultipleAttempts field.
	 * @return A boolean of the AllowMultipleAttempts field.
	 */
	public boolean getAllowMultipleAttempts()
	{
		return _bAllowMultipleAttempts;
	}

	/**
	 * Sets the AllowMultipleAttempts field.
	 * @param bAllowMultipleAttempts A boolean of the AllowMultipleAttempts field.
	 */
	public void setAllowMultipleAttempts( boolean bAllowMultipleAttempts)
	{
		_bAllowMultipleAttempts = bAllowMultipleAttempts;
	}

	/**
	 * Gets the AllowAnonymousAttempts field.
	 * @return A boolean of the AllowAnonymousAttempts field.
	 */
	public boolean getAllowAnonymousAttempts()
	{
		return _bAllowAnonymousAttempts;
	}

	/**
	 * Sets the AllowAnonymousAttempts field.
	 * @param bAllowAnonymousAttempts A boolean of the AllowAnonymousAttempts field.
	 */
	public void setAllowAnonymousAttempts( boolean bAllowAnonymousAttempts)
	{
		_bAllowAnonymousAttempts = bAllowAnonymousAttempts;
	}

	/**
	 * Gets the ShowFeedback field.
	 * @return A boolean of the ShowFeedback field.
	 */
	public boolean getShowFeedback()
	{
		return _bShowFeedback;
	}

	/**
	 * Sets the ShowFeedback field.
	 * @param bShowFeedback A boolean of the ShowFeedback field.
	 */
	public void setShowFeedback( boolean bShowFeedback)
	{
		_bShowFeedback = bShowFeedback;
	}

	/**
	 * Gets the ShowCorrectAnswers field.
	 * @return A boolean of the ShowCorrectAnswers field.
	 */
	public boolean getShowCorrectAnswers()
	{
		return _bShowCorrectAnswers;
	}

	/**
	 * Sets the ShowCorrectAnswers field.
	 * @param bShowCorrectAnswers A boolean of the ShowCorrectAnswers field.
	 */
	public void setShowCorrectAnswers( boolean bShowCorrectAnswers)
	{
		_bShowCorrectAnswers = bShowCorrectAnswers;
	}

	/**
	 * Gets the ShowResults field.
	 * @return A boolean of the ShowResults field.
	 */
	public boolean getShowResults()
	{
		return _bShowResults;
	}

	/**
	 * Sets the ShowResults field.
	 * @param bShowResults A boolean of the ShowResults field.
	 */
	public void setShowResults( boolean bShowResults)
	{
		_bShowResults = bShowResults;
	}

	/**
	 * Gets the Type field.
	 * @return A int of the Type field.
	 */
	public int getType()
	{
		return _nAssessmentType;
	}

	/**
	 * Sets the Type field.
	 * @param nAssessmentType A int of the Type field.
	 */
	public void setType( int nAssessmentType)
	{
		// Any int is accepted here; see the field for how unknown codes are exported.
		_nAssessmentType = nAssessmentType;
	}

	/**
	 * Gets the TimeLimit field.
	 * @return A String of the TimeLimit field.
	 */
	public String getTimeLimit()
	{
		return _strTimeLimit;
	}

	/**
	 * Sets the TimeLimit field.
	 * @param strTimeLimit A String of the TimeLimit field.
	 */
	public void setTimeLimit( String strTimeLimit)
	{
		_strTimeLimit = strTimeLimit;
	}

	/**
	 * Gets the Password field.
	 * @return A String of the Password field.
	 */
	public String getPassword()
	{
		return _strPassword;
	}

	/**
	 * Sets the Password field.
	 * @param strPassword A String of the Password field.
	 */
	public void setPassword( String strPassword)
	{
		_strPassword = strPassword;
	}

	/**
	 * Gets the Instructions field.
	 * @return A String of the Instructions field.
	 */
	public String getInstructions()
	{
		return _strInstructions;
	}

	/**
	 * Sets the Instructions field.
	 * @param strInstructions A String of the Instructions field.
	 */
	public void setInstructions( String strInstructions)
	{
		_strInstructions = strInstructions;
	}

	/**
	 * Get the assessment name.
	 * <p>Alias for getTitle.
	 * @return The title.
	 */
	public String getName() { return getTitle(); }
	
	/**
	 * Set the assessment name.
	 * <p>Alias for setTitle.
	 * @param strName The name.
	 */
	public void setName( String strName ) { setTitle( strName ); }

	/**
	 * Get the description.
	 * <p>Alias for getBody.
	 * @return The description.
	 */
	public String getDescription() { return getBody(); }
	
	/**
	 * Set the description.
	 * <p>Alias for setBody.
	 * @param strDescription The description.
	 */
	public void setDescription( String strDescription ) { setBody( strDescription ); }

	/**
	 * Add an item to assessment.
	 * @param item Assessment item.
	 */
	public void addItem( AssessmentItem item ) { _vectItems.addElement( item ); }
	/**
	 * Get the assessment items.
	 * @return Assessment items vector.
	 */
	public Vector getItems() { return _vectItems; }
	
	/**
	 * Set the assessment items.
	 * @param vectItems Assessment items vector.
	 */
	public void setItems( Vector vectItems ) { _vectItems = vectItems; }

}
