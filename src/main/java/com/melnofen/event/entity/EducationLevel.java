package com.melnofen.event.entity;

/**
 * The EducationLevel class represents the domain for Education Levels in Blackboard.
 * This prevents the use of "magic strings" and provided persistable values.
 */
public class EducationLevel {
	
	/**
	 * These display strings are the only inputs parseType accepts; this class has no mapping from
	 * value back to string.
	 */
	public final static String K		        = "K-8";
	public final static String HIGH_SCHOOL	    = "High School";
	public final static String FRESHMAN		    = "Freshman";
	public final static String SOPHOMORE		= "Sophomore";
	public final static String JUNIOR			= "Junior";
	public final static String SENIOR			= "Senior";
	public final static String GRADUATE_SCHOOL	= "Graduate School";
	public final static String POST_GRADUATE_SCHOOL	= "Post-Graduate School";

	/**
	 * The values are not contiguous; 9 to 11, 17 and 19 are unused.
	 */
	public final static int VAL_K = 8;
	public final static int VAL_HIGH_SCHOOL = 12;
	public final static int VAL_FRESHMAN = 13;
	public final static int VAL_SOPHOMORE = 14;
	public final static int VAL_JUNIOR = 15;
	public final static int VAL_SENIOR = 16;
	public final static int VAL_GRADUATE_SCHOOL = 18;
	public final static int VAL_POST_GRADUATE_SCHOOL = 20;
	public final static int INVALID = -1;	
	
	
	/**
	 * Convert the public string table representation into
	 * an integer value for persistence.
	 * 
	 * @param val String
	 * @return int 	The value of the educationlevel
	 */
	public static final int parseType(String val) {
		// Matching ignores case but not surrounding spaces, e.g. "senior" gives 16. Unknown text
		// returns INVALID (-1), and null throws NullPointerException.
		int ret = -1;
		if (val.equalsIgnoreCase(K)) ret			= VAL_K;
		else if (val.equalsIgnoreCase(HIGH_SCHOOL))	ret = VAL_HIGH_SCHOOL;
		else if (val.equalsIgnoreCase(FRESHMAN))	    ret = VAL_FRESHMAN;
		else if (val.equalsIgnoreCase(SOPHOMORE))	ret = VAL_SOPHOMORE;
		else if (val.equalsIgnoreCase(JUNIOR))		ret = VAL_JUNIOR;
		else if (val.equalsIgnoreCase(SENIOR))		ret = VAL_SENIOR;
		else if (val.equalsIgnoreCase(GRADUATE_SCHOOL)) ret = VAL_GRADUATE_SCHOOL;
		else if (val.equalsIgnoreCase(POST_GRADUATE_SCHOOL)) ret = VAL_POST_GRADUATE_SCHOOL;
		else ret = INVALID;
		return ret;
	}
	
	
	
}
