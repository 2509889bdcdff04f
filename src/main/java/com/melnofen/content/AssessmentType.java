package com.melnofen.content;

/**
 * Determines the type of an assessment.
 */
public class AssessmentType
{

	/**
	 * QUIZ and SURVEY run consecutively from MIN_TYPE to MAX_TYPE, and INVALID (-1) lies outside
	 * that range.
	 */
	public static final int		MIN_TYPE = 0;
	public static final int		QUIZ = 0;
	public static final int		SURVEY = 1;
	public static final int		MAX_TYPE = 1;
	public static final int		DEFAULT = QUIZ;
	public static final int		INVALID = -1;

	public static final String	STR_QUIZ = "Quiz";
	public static final String	STR_SURVEY = "Survey";
	public static final String	STR_INVALID = "Invalid";

	public static final char	CHR_QUIZ = 'Q';
	public static final char	CHR_SURVEY = 'S';
	public static final char	CHR_INVALID = ' ';

    /**
     * Each mask is one bit at the type's code: quiz 1, survey 2, all 3.
     */
    public static final int	MASK_QUIZ   = 1 << QUIZ;
    public static final int	MASK_SURVEY = 1 << SURVEY;
    public static final int	MASK_ALL = MASK_QUIZ | MASK_SURVEY;
    public static final int	MASK_INVALID = 0;

	/**
	 * Parse a type character into the type code.
	 * @param chrType Type in char form.
	 */
    public static int parseType ( char chrType )
    {
		// normalize case before comparing
		chrType = Character.toUpperCase(chrType);

		if ( chrType == CHR_QUIZ )
			return QUIZ;
		if ( chrType == CHR_SURVEY )
			return SURVEY;

		return INVALID;
	}

	/**
	 * Get the type character for a type code.
	 * @param nType Type in int form.
	 */
    public static char parseType ( int nType )
    {
		switch ( nType )
		{
			case QUIZ:
				return CHR_QUIZ;
			case SURVEY:
				return CHR_SURVEY;
			default:
				return CHR_INVALID;
		}
	}

	/**
	 * Get string translated to type.
	 * @param strType Type in string form.
	 */
    public static int translateStringToType( String strType )
    {
		// Matching ignores case, so "QUIZ" gives QUIZ. A null strType throws NullPointerException.
		if ( strType.equalsIgnoreCase( STR_QUIZ ) )
			return QUIZ;
		if ( strType.equalsIgnoreCase( STR_SURVEY ) )
			return SURVEY;

		return INVALID;
	}

	/**
	 * Get Type translated to string.
	 * @param nType Type in int form.
	 */
    public static String translateTypeToString( int nType )
    {
		switch ( nType )
		{
			case QUIZ:
				return STR_QUIZ;
			case SURVEY:
				return STR_SURVEY;
			default:
				return STR_INVALID;
		}
	}

	/**
	 * Get mask translated to type.
	 * @param nMask Mask displaying assessment type.
	 */
    public static int translateMaskToType( int nMask )
    {
		// Only single-bit masks map back to a type; MASK_ALL (3) or 0 gives INVALID.
		switch ( nMask )
		{
			case MASK_QUIZ:
				return QUIZ;
			case MASK_SURVEY:
				return SURVEY;
			default:
				return INVALID;
		}
	}

	/**
	 * Get Type translated to mask.
	 * @param nType Type in int form.
	 */
    public static int translateTypeToMask( int nType )
    {
		switch ( nType )
		{
			case QUIZ:
				return MASK_QUIZ;
			case SURVEY:
				return MASK_SURVEY;
			default:
				return MASK_INVALID;
		}
	}

}
