package com.melnofen.event.entity;

/**
 * This class describes the different types of durations used for group
 * and group sections.
 * 
 */
public class DurationType {
	/**
	 * Integer codes run from MIN_TYPE to MAX_TYPE (0 to 2), and DEFAULT equals CONTINUOUS.
	 */
	public final static int		MIN_TYPE						= 0;

	public final static int		CONTINUOUS						= 0;
	public final static int		DATE_RANGE						= 1;
	public final static int		FIXED_NUM_DAYS					= 2;

	public final static int		MAX_TYPE						= 2;
	
	public final static int		DEFAULT							= CONTINUOUS;
	public final static int		INVALID							= -1;
	
	public final static String	CHR_CONTINUOUS					= "C";
	public final static String	CHR_DATE_RANGE					= "R";
	public final static String	CHR_FIXED_NUM_DAYS				= "D";
	public final static String	CHR_INVALID						= null;
	
	/**
	 * Each mask is 1 shifted left by its type, e.g. FIXED_NUM_DAYS 2 gives 4. MASK_ALL 7 is all
	 * three combined.
	 */
	public final static int		MASK_CONTINUOUS					= 1;
	public final static int		MASK_DATE_RANGE					= 2;
	public final static int		MASK_FIXED_NUM_DAYS				= 4;
	public final static int		MASK_ALL						= 7;
	public final static int		MASK_INVALID					= 0;
	
	/**
	 * This method extracts the integer value of the duration type.
	 */
	public static int parseType(String chrType) {
		
		int durationType	= DEFAULT;
		// Matching ignores case, and null input throws NullPointerException. An unknown letter
		// gives INVALID, not DEFAULT.
		chrType = chrType.toUpperCase();
		
		if (chrType.equals(CHR_CONTINUOUS)) {
			durationType	= CONTINUOUS;
		} else if (chrType.equals(CHR_DATE_RANGE)) {
			durationType	= DATE_RANGE;
		} else if (chrType.equals(CHR_FIXED_NUM_DAYS)) {
			durationType	= FIXED_NUM_DAYS;
		} else {
			durationType	= INVALID;
		}
		return durationType;
	}
	
	/**
	 * This method transforms the integer value of the duration type
	 * and returns it in its character format.
	 */
	public static String parseType(int nType) {
		// An unknown code returns CHR_INVALID, which is null.
		String chrType	= CHR_INVALID;
		
		switch (nType) {
			case CONTINUOUS		: chrType	= CHR_CONTINUOUS; break;
			case DATE_RANGE		: chrType	= CHR_DATE_RANGE; break;
			case FIXED_NUM_DAYS	: chrType	= CHR_FIXED_NUM_DAYS; break;
		}
		return chrType;
	}
	
	/**
	 * Transforms a duration type mask into its corresponding
	 * duration type value.
	 */
	public static int translateMaskToType(int nMask) {
		int nType = -1;

		// Only single-bit masks map to a type; a combined mask such as MASK_ALL (7), or 0, returns
		// -1.
		switch (nMask) {
			case MASK_CONTINUOUS	: nType = CONTINUOUS; break;
			case MASK_DATE_RANGE	: nType = DATE_RANGE; break;
			case MASK_FIXED_NUM_DAYS: nType = FIXED_NUM_DAYS; break;
		}
		return nType;
	}
	
	/**
	 * Transforms an integer value of a duration type into its 
	 * corresponding bitwise mask.		 
	 */
	public static int translateTypeToMask(int nType) {
		// An unknown type returns 0, the same value as MASK_INVALID.
		int nMask = 0;
		
		switch (nType) {
			case CONTINUOUS		: nMask = MASK_CONTINUOUS; break;
			case DATE_RANGE		: nMask = MASK_DATE_RANGE; break;
			case FIXED_NUM_DAYS	: nMask = MASK_FIXED_NUM_DAYS; break;
		}
		return nMask;
	}	
}
