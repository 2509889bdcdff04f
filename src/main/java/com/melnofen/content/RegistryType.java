package com.melnofen.content;

/**
* This class represents the different types of Registries.
*/
public class RegistryType
{

	// The values for the different registry types
	public static final int MIN_TYPE = 0;
	/**
	 * These values are the switch cases below and also the MIN_TYPE to MAX_TYPE range checked by
	 * Registry.validate(). A new type must keep the values contiguous, and MAX_TYPE must move with
	 * it.
	 */
	public static final int COURSE = 0;
	public static final int FILE = 1;
	public static final int USER = 2;
	public static final int MAX_TYPE = 2;
	public static final int DEFAULT = 0;
	public static final int INVALID = -1;

	// String representations of different types
	public static final String STR_COURSE = "Course";
	public static final String STR_FILE = "File";
	public static final String STR_USER = "User";
	public static final String STR_INVALID = "Invalid";

	// Bitmasks for Registry Types.
	public static final int MASK_COURSE = 1;		// 2^0
	public static final int MASK_FILE = 2;		// 2^1
	public static final int MASK_USER = 4;		// 2^2
	public static final int MASK_ALL = MASK_COURSE + MASK_FILE + MASK_USER;
	public static final int MASK_INVALID = 0;

	/** Parses a Registry Type String to return a Registry Type */
	public static int parseType(String strType) {
		// Matching ignores case. A null argument throws NullPointerException.
		if (strType.equalsIgnoreCase(STR_COURSE)) return COURSE;
		if (strType.equalsIgnoreCase(STR_FILE)) return FILE;
		if (strType.equalsIgnoreCase(STR_USER)) return USER;
		return INVALID;
	}

	/** Parses a Registry Type to return a String representation */
	public static String parseType(int nType) {
		switch (nType) {
			case COURSE: return STR_COURSE;
			case FILE: return STR_FILE;
			case USER: return STR_USER;
			default: return STR_INVALID;
		}
	}

	/** returns the corresponding Registry Type using the input Mask */
	public static int translateMaskToType(int nMask) {
		// Only a single-bit mask maps back to a type. A combined mask such as MASK_ALL (7) gives
		// INVALID.
		switch (nMask) {
			case MASK_COURSE: return COURSE;
			case MASK_FILE: return FILE;
			case MASK_USER: return USER;
			default: return INVALID;
		}
	}

	/** returns the corresponding Registry bitmask of the Registry Type */
	public static int translateTypeToMask(int nType) {
		switch (nType) {
			case COURSE: return MASK_COURSE;
			case FILE: return MASK_FILE;
			case USER: return MASK_USER;
			default: return MASK_INVALID;
		}
	}

}
