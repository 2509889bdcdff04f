package com.melnofen.content;

import com.melnofen.db.Id;

import java.util.Calendar;
import java.util.Date;

/**
 * AssessmentItem Persistance object.
 */

public class AssessmentItem 
{

	/**
	 * A random block is exported as a RANDOMBLOCK entry with count, types and pool id. Each of the
	 * other two kinds wraps one Question.
	 */
	public static final int TYPE_RANDOM_BLOCK = 1;
	public static final int TYPE_QUIZ_QSTN = 2;
	public static final int TYPE_SURVEY_QSTN = 3;


	/**
	 * The constructor replaces this default with the given id, which may be null.
	 */
	private Id				_iId = new Id();
	/**
	 * Both dates stay null until set; the Date overloads create the Calendar on first use.
	 */
	private Calendar		_cCreatedDate = null;
	private Calendar		_cModifiedDate = null;
	private Id				_iAsmtId = new Id();
	private Id				_iPoolId = new Id();
	private Id				_iQstnId = new Id();
	private int				_nRowStatus = 0;
	/**
	 * A new item counts as a quiz question unless setType says otherwise.
	 */
	private int				_nType = TYPE_QUIZ_QSTN;
	private int				_nOrderNum = 0;
	/**
	 * Count and types are written only for random blocks, while points per question are written
	 * for every item.
	 */
	private int				_nNumQuestions = 0;
	private int				_nPointsPerQuestion = 0;
	private String			_strQuestionTypes = "";

	/**
	 * The persister reads this question for non-random items only; random blocks never use it.
	 */
	private Question		_question = null;

	/**
	 * Constructor.
	 * @param iId Id of the item.
	 */
	public AssessmentItem( Id iId )
	{
		_iId = iId;
	}

	/**
	 * Get the Id.
	 * @return A Id of the item.
	 */
	public Id getId()
	{
		return _iId;
	}

	/**
	 * Get the CreatedDate.
	 * @return A Calendar of the CreatedDate field.
	 */
	public Calendar getCreatedDate()
	{
		return _cCreatedDate;
	}

	/**
	 * Set the CreatedDate.
	 * @param cCreatedDate A Calendar of the CreatedDate field.
	 */
	public void setCreatedDate( Calendar cCreatedDate)
	{
		_cCreatedDate = cCreatedDate;
	}

	/**
	 * Set the CreatedDate.
	 * @param dtCreatedDate A Date of the CreatedDate field.
	 */
	public void setCreatedDate( Date dtCreatedDate )
	{
		// An existing Calendar is reused, so one passed earlier through the Calendar overload is
		// changed in place.
		if (_cCreatedDate == null)
			_cCreatedDate = Calendar.getInstance();
		_cCreatedDate.setTime(dtCreatedDate);
	}

	/**
	 * Get the ModifiedDate.
	 * @return A Calendar of the ModifiedDate field.
	 */
	public Calendar getModifiedDate()
	{
		return _cModifiedDate;
	}

	/**
	 * Set the ModifiedDate.
	 * @param cModifiedDate A Calendar of the ModifiedDate field.
	 */
	public void setModifiedDate( Calendar cModifiedDate)
	{
		_cModifiedDate = cModifiedDate;
	}

	/**
	 * Set the ModifiedDate.
	 * @param dtModifiedDate A Date of the ModifiedDate field.
	 */
	public void setModifiedDate( Date dtModifiedDate )
	{
		// Same in-place reuse as setCreatedDate(Date).
		if (_cModifiedDate == null)
			_cModifiedDate = Calendar.getInstance();
		_cModifiedDate.setTime(dtModifiedDate);
	}

	/**
	 * Get the AssessmentId.
	 * @return A Id of the AssessmentId field.
	 */
	public Id getAssessmentId()
	{
		return _iAsmtId;
	}

	/**
	 * Set the AssessmentId.
	 * @param iId A Id of the AssessmentId field.
	 */
	public void setAssessmentId( Id iId)
	{
		_iAsmtId = iId;
	}

	/**
	 * Get the PoolId.
	 * @return A Id of the PoolId field.
	 */
	public Id getPoolId()
	{
		return _iPoolId;
	}

	/**
	 * Set the PoolId.
	 * @param iId A Id of the PoolId field.
	 */
	public void setPoolId( Id iId)
	{
		_iPoolId = iId;
	}

	/**
	 * Get the QuestionId.
	 * @return A Id of the QuestionId field.
	 */
	public Id getQuestionId()
	{
		return _iQstnId;
	}

	/**
	 * Set the QuestionId.
	 * @param iId A Id of the QuestionId field.
	 */
	public void setQuestionId( Id iId)
	{
		_iQstnId = iId;
	}

	/**
	 * Get the RowStatus.
	 * @return A int of the RowStatus field.
	 */
	public int getRowStatus()
	{
		return _nRowStatus;
	}

	/**
	 * Set the RowStatus.
	 * @param nRowStatus A int of the RowStatus field.
	 */
	public void setRowStatus( int nRowStatus)
	{
		_nRowStatus = nRowStatus;
	}

	/**
	 * Get the Type.
	 * @return A int of the Type field.
	 */
	public int getType()
	{
		return _nType;
	}

	/**
	 * Set the Type.
	 * @param nType A int of the Type field.
	 */
	public void setType( int nType)
	{
		_nType = nType;
	}

	/**
	 * Get the OrderNum.
	 * @return A int of the OrderNum field.
	 */
	public int getOrderNum()
	{
		return _nOrderNum;
	}

	/**
	 * Set the OrderNum.
	 * @param nOrderNum A int of the OrderNum field.
	 */
	public void setOrderNum( int nOrderNum)
	{
		_nOrderNum = nOrderNum;
	}

	/**
	 * Get the NumberOfQuestions.
	 * @return the NumberOfQuestions.
	 */
	public int getNumberOfQuestions()
	{
		return _nNumQuestions;
	}

	/**
	 * Set the NumberOfQuestions.
	 * @param nNumQuestions the NumberOfQuestions.
	 */
	public void setNumberOfQuestions( int nNumQuestions)
	{
		_nNumQuestions = nNumQuestions;
	}

	/**
	 * Get the PointsPerQuestion.
	 * @return the PointsPerQuestion.
	 */
	public int getPointsPerQuestion()
	{
		return _nPointsPerQuestion;
	}

	/**
	 * Set the PointsPerQuestion.
	 * @param nPointsPerQuestion the PointsPerQuestion.
	 */
	public void setPointsPerQuestion( int nPointsPerQuestion)
	{
		_nPointsPerQuestion = nPointsPerQuestion;
	}

	/**
	 * Get the QuestionTypes.
	 * @return the QuestionTypes.
	 */
	public String getQuestionTypes()
	{
		return _strQuestionTypes;
	}

	/**
	 * Set the QuestionTypes.
	 * @param strQuestionTypes the QuestionTypes.
	 */
	public void setQuestionTypes( String strQuestionTypes)
	{
		_strQuestionTypes = strQuestionTypes;
	}

	/**
	 * Get the Question.
	 * @return The Question.
	 */
	public Question getQuestion()
	{
		return _question;
	}

	/**
	 * Set the Question.
	 * @param question The Question to set.
	 */
	public void setQuestion( Question question )
	{
		_question = question;
	}

	/**
	 * Returns the code corresponding to an item type string value. Defaults to
	 * be a TYPE_QUIZ_QSTN (2) if given type is null or has length == 0.
	 * @param strType A String of the Type field.
	 * @return An integer code for this type.
	 */
	public static int getItemType( String strType )
	{
		// Null or empty input gives the default TYPE_QUIZ_QSTN (2) rather than an error.
		if ( strType == null || strType.length() == 0 )
			return TYPE_QUIZ_QSTN;
		// Only the first character counts, so "Random" and "R" both give TYPE_RANDOM_BLOCK.
		return getItemType( strType.charAt(0) );
	}
	
	
	/**
	 * Returns the code corresponding to an item type character value.
	 * @param cType A char of the Type field.
	 * @return An integer code for this type.
	 */
	public static int getItemType( char cType )
	{
		// Matching ignores case, so 'r' maps like 'R'. Every other character, 'Q' included, falls
		// to TYPE_QUIZ_QSTN.
		switch ( Character.toUpperCase(cType) )
		{
			case 'R':
				return TYPE_RANDOM_BLOCK;
			case 'S':
				return TYPE_SURVEY_QSTN;
			default:
				return TYPE_QUIZ_QSTN;
		}
	}

}
