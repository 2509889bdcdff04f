/*
 * Maps button shape kinds between three forms: int type codes 0 to 2, short string codes matched
 * without regard to case, and single-bit masks. The string codes are the persisted form. MIN_TYPE
 * and MAX_TYPE give the range that ButtonStyle.validate checks a shape against.
 */
package com.melnofen.course;

public class ButtonShapeType
{
	/* min type */
	public static final int MIN_TYPE			= 0;
	public static final int ROUNDED_CORNERS		= 0;
	public static final int ROUNDED_ENDS		= 1;
	public static final int RECTANGULAR			= 2;
	/* max type */
	public static final int MAX_TYPE			= 2;
	
	/* default */
	public static final int DEFAULT				= RECTANGULAR;
	/* invalid */
	public static final int INVALID				= -1;
	
	/* strings */
	public static final String STR_ROUNDED_CORNERS	= "rc";
	public static final String STR_ROUNDED_ENDS	= "re";
	public static final String STR_RECTANGULAR		= "sq";
	public static final String STR_INVALID			= "Invalid";
	
	/* bit masks */
	public static final int MASK_ROUNDED_CORNERS	= (1 << 0);
	public static final int MASK_ROUNDED_ENDS		= (1 << 1);
	public static final int MASK_RECTANGULAR		= (1 << 2);
	public static final int MASK_ALL				= MASK_ROUNDED_CORNERS
									| MASK_ROUNDED_ENDS
									| MASK_RECTANGULAR;
	public static final int MASK_INVALID			= (0);
	
	
	
	public static int parseType(String strType)
	{
		// strType must not be null, since equalsIgnoreCase is called on it; "SQ" still gives
		// RECTANGULAR, and any unknown code gives INVALID.
		if (strType.equalsIgnoreCase(STR_ROUNDED_CORNERS))
		{
			return (ROUNDED_CORNERS);
		}
		else
		if (strType.equalsIgnoreCase(STR_ROUNDED_ENDS))
		{
			return (ROUNDED_ENDS);
		}
		else
		if (strType.equalsIgnoreCase(STR_RECTANGULAR))
		{
			return (RECTANGULAR);
		}
		else
		{
			return (INVALID);
		} // if
	} // parseType()
	
	public static String parseType(int nType)
	{
		switch (nType)
		{
			case ROUNDED_CORNERS:
				return (STR_ROUNDED_CORNERS);
			case ROUNDED_ENDS:
				return (STR_ROUNDED_ENDS);
			case RECTANGULAR:
				return (STR_RECTANGULAR);
			default:
				return (STR_INVALID);
		} // switch
	} // parseType()
	
	public static int translateMaskToType(int nMask)
	{
		// Only a single-bit mask maps back to a type; a combined mask such as 3 (corners plus
		// ends) or MASK_ALL falls to INVALID.
		switch (nMask)
		{
			case MASK_ROUNDED_CORNERS:
				return (ROUNDED_CORNERS);
			case MASK_ROUNDED_ENDS:
				return (ROUNDED_ENDS);
			case MASK_RECTANGULAR:
				return (RECTANGULAR);
			default:
				return (INVALID);
		} // switch
	} // translateMaskToType()
	
	public static int translateTypeToMask(int nType)
	{
		switch (nType)
		{
			case ROUNDED_CORNERS:
				return (MASK_ROUNDED_CORNERS);
			case ROUNDED_ENDS:
				return (MASK_ROUNDED_ENDS);
			case RECTANGULAR:
				return (MASK_RECTANGULAR);
			default:
				return (MASK_INVALID);
		} // switch
	} // translateTypeToMask()
} // class ButtonShapeType
