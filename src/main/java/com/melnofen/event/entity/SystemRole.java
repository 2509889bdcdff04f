package com.melnofen.event.entity;

/**
 * Identifies the system roles
 */
public class SystemRole {

    /**
     * System Admin
     */
    public static final String SYSTEM_ADMINISTRATOR = "z";
    /**
     * Each role has a one-letter string and an int code from 0 to 6. parseType maps a code to its
     * letter. No method here maps a letter back to a code.
     */
    public static final int SYSTEM_ADMINISTRATOR_CODE = 0;
    /**
     * System Support
     */
    public static final String SYSTEM_SUPPORT = "h";
    public static final int SYSTEM_SUPPORT_CODE = 1;
    /**
     * Course Creator
     */
    public static final String COURSE_CREATOR = "c";
    public static final int COURSE_CREATOR_CODE = 2;
    /**
     * Account Administrator
     */
    public static final String ACCOUNT_ADMINISTRATOR = "a";
    public static final int ACCOUNT_ADMINISTRATOR_CODE = 3;
    /**
     * Guest
     */
    public static final int GUEST_CODE = 4;
    public static final String GUEST = "u";
    /**
     * None
     */
    public static final String NONE = "n";
    public static final int NONE_CODE = 5;
    /**
     * Course support
     */
    public static final String COURSE_SUPPORT = "r";
    public static final int COURSE_SUPPORT_CODE = 6;

    /**
     * Parse the int value into the matching String value
     * 
     * @param roleType
     * @return the role string, or null for an unknown code
     */
    public static String parseType(int roleType) {
	// Cases are listed out of code order, but each code maps to exactly one letter.
	switch (roleType) {
	case GUEST_CODE:
	    return GUEST;
	case ACCOUNT_ADMINISTRATOR_CODE:
	    return ACCOUNT_ADMINISTRATOR;
	case COURSE_CREATOR_CODE:
	    return COURSE_CREATOR;
	case NONE_CODE:
	    return NONE;
	case SYSTEM_ADMINISTRATOR_CODE:
	    return SYSTEM_ADMINISTRATOR;
	case SYSTEM_SUPPORT_CODE:
	    return SYSTEM_SUPPORT;
	case COURSE_SUPPORT_CODE:
	    return COURSE_SUPPORT;
	default:
	    // Any code outside 0 to 6 gives null, so callers must handle a null result.
	    return null;
	}
    }
}
