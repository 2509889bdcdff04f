package com.melnofen.course;

/**
 * The ButtonStyleType is used to contain the various types of button styles
 * that are available.
 * 
 */
public class ButtonStyleType
{
	/* min type */
	public static final int MIN_TYPE		= 0;
	/**
	 * Values run 0 to 2 with no gaps, matching MIN_TYPE and MAX_TYPE used by ButtonStyle.validate.
	 * The mask for type n is 1 << n, e.g. STRIPED 2 gives 4.
	 */
	public static final int PATTERN			= 0;
	public static final int SOLID			= 1;
	public static final int STRIPED			= 2;
	/* max type */
	public static final int MAX_TYPE		= 2;

	/* default */
	public static final int DEFAULT			= SOLID;
	/* invalid */
	public static final int INVALID			= -1;
	
	/* strings */
	public static final String STR_PATTERN	= "pattern";
	public static final String STR_SOLID	= "solid";
	public static final String STR_STRIPED	= "striped";
	public static final String STR_INVALID	= "Invalid";
	
	/* bit masks */
	public static final int MASK_PATTERN	= (1 << 0);
	public static final int MASK_SOLID		= (1 << 1);
	public static final int MASK_STRIPED	= (1 << 2);
	public static final int MASK_ALL		= MASK_PATTERN
										| MASK_SOLID
										| MASK_STRIPED;
	public static final int MASK_INVALID	= (0);

	
	
	/**
	 * This method is provided as a means of reading a string persistence
	 * value for this object type, and converting that string value into its
	 * appropriate int constant.
	 *
	 * @param strType A string persistence value.
	 *
	 * @return An int containing the appropriate constant type to represent
	 * 		   <code>strType</code> or INVALID if <code>strType</code>
	 * 		   does not represent a valid type.
	 */
	public static int parseType(String strType)
	{
		// A null strType throws NullPointerException instead of returning INVALID.
		if (strType.equalsIgnoreCase(STR_PATTERN))
		{
			return (PATTERN);
		}
		else
		if (strType.equalsIgnoreCase(STR_SOLID))
		{
			return (SOLID);
		}
		else
		if (strType.equalsIgnoreCase(STR_STRIPED))
		{
			return (STRIPED);
		}
		else
		{
			return (INVALID);
		} // if
	} // parseType()
	
	/**
	 * This method is a loose inverse of the above function.  It attempts to
	 * match an int constant with one of the internally defined int
	 * constants, returning the appropriate persistance value for the
	 * const value supplied.
	 *
	 * @param nType An int containing the constant type (if it exists) to
	 * 		  convert to a string persistance value.
	 *
	 * @return A string containing the persistance value for the supplied
	 * 		   internal int constant value, or STR_INVALID if the given
	 * 		   <code>nType</code> value does not exist.
	 */
	public static String parseType(int nType)
	{
		switch (nType)
		{
			case PATTERN:
				return (STR_PATTERN);
			case SOLID:
				return (STR_SOLID);
			case STRIPED:
				return (STR_STRIPED);
			default:
				return (STR_INVALID);
		} // switch
	} // parseType()
	
	/**
	 * This method returns an int containing the appropriate type for the
	 * internal type mask <code>nMask</code> supplied.
	 *
	 * @param nMask An int containing the mask value to compute the
	 * 		  corresponding constant type value for.
	 *
	 * @return An int containing the constant type value corresponding to
	 * 		   the given mask value, or INVALID if the <code>nMask</code>
	 * 		   value supplied does not correspond to a supported type.
	 */
	public static int translateMaskToType(int nMask)
	{
		// Only single-bit masks map back. MASK_ALL (7), MASK_INVALID (0) or a mix such as 3 give
		// INVALID.
		switch (nMask)
		{
			case MASK_PATTERN:
				return (PATTERN);
			case MASK_SOLID:
				return (SOLID);
			case MASK_STRIPED:
				return (STRIPED);
			default:
				return (INVALID);
		} // switch
	} // translateMaskToType()
	
	/**
	 * This method returns an int containing the appropriate internal
	 * constant type mask for the constant type value <code>nType</code>
	 * supplied.
	 *
	 * @param nType An int containing the int constant type value to
	 * 		  translate into its corresponding mask value.
	 *
	 * @return An int containing the mask value corresponding to
	 * 		   <code>nType</code>, or MASK_INVALID if <code>nType</code>
	 *		   does not translate to a supported type.
	 */
	public static int translateTypeToMask(int nType)
	{
		// MASK_INVALID is 0, so OR-ing an invalid type's mask into a set of masks adds nothing.
		switch (nType)
		{
			case PATTERN:
				return (MASK_PATTERN);
			case SOLID:
				return (MASK_SOLID);
			case STRIPED:
				return (MASK_STRIPED);
			default:
				return (MASK_INVALID);
		} // switch
	} // translateTypeToMask()
} // class ButtonStyleType
