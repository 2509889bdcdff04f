package com.melnofen.event.entity;

/**
 * This class describes the different types of enrollments used for group
 * and group sections.
 * 
 */
public class EnrollmentType {
	
	/**
	 * Integer codes run from MIN_TYPE to MAX_TYPE (0 to 1), and DEFAULT equals INSTRUCTOR_LED.
	 */
	public final static int		MIN_TYPE						= 0;
	
	public final static int		INSTRUCTOR_LED					= 0;
	public final static int		SELF_ENROLLMENT					= 1;

	public final static int		MAX_TYPE						= 1;
	
	public final static int		DEFAULT							= INSTRUCTOR_LED;
	public final static int		INVALID							= -1;
	
	public final static String	CHR_INSTRUCTOR_LED				= "I";
	public final static String	CHR_SELF_ENROLLMENT				= "S";
	public final static String	CHR_INVALID						= null;
	
	/**
	 * Each mask is 1 shifted left by its type, e.g. SELF_ENROLLMENT 1 gives 2. MASK_ALL 3 covers
	 * both.
	 */
	public final static int		MASK_INSTRUCTOR_LED				= 1;
	public final static int		MASK_SELF_ENROLLMENT			= 2;
	public final static int		MASK_ALL						= 3;
	public final static int		MASK_INVALID					= 0;
	
	/**
	 * This method extracts the integer value of the ENROLLMENT type.
	 */
	public static int parseType(String chrType) {
		int enrollmentType 	= DEFAULT;
		// Matching ignores case, and null input throws NullPointerException. An unknown letter
		// gives INVALID, not DEFAULT.
		chrType = chrType.toUpperCase();
		
		if (chrType.equals(CHR_INSTRUCTOR_LED)) {
			enrollmentType	= INSTRUCTOR_LED;
		} else if (chrType.equals(CHR_SELF_ENROLLMENT)) {
			enrollmentType	= SELF_ENROLLMENT;
		} else {
			enrollmentType	= INVALID;
		}
		return enrollmentType;
	}
	
	/**
	 * This method transforms the integer value of the enrollment type
	 * and returns it in its character format.
	 */
	public static String parseType(int nType) {
		// An unknown code returns CHR_INVALID, which is null.
		String chrType	= CHR_INVALID;
		
		switch (nType) {
			case INSTRUCTOR_LED		: chrType	= CHR_INSTRUCTOR_LED; break;
			case SELF_ENROLLMENT	: chrType	= CHR_SELF_ENROLLMENT; break;
		}
		return chrType;
	}
	
	/**
	 * Transforms an enrollment type mask into its corresponding
	 * enrollment type value.
	 */
	public static int translateMaskToType(int nMask) {
		int nType = -1;

		// The combined mask 3 and mask 0 both return -1.
		switch (nMask) {
			case MASK_INSTRUCTOR_LED	: nType = INSTRUCTOR_LED; break;
			case MASK_SELF_ENROLLMENT	: nType = SELF_ENROLLMENT; break;
		}
		return nType;
	}
	
	/**
	 * Transforms an integer value of an enrollment type into its 
	 * corresponding bitwise mask.		 
	 */
	public static int translateTypeToMask(int nType) {
		// An unknown type returns 0, the same value as MASK_INVALID.
		int nMask = 0;
		
		switch (nType) {
			case INSTRUCTOR_LED		: nMask = MASK_INSTRUCTOR_LED; break;
			case SELF_ENROLLMENT	: nMask = MASK_SELF_ENROLLMENT; break;
		}
		return nMask;
	}
}
