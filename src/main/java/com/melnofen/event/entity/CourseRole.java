package com.melnofen.event.entity;

/**
 * The CourseRole class represents the domain for Course roles in Blackboard.
 * This prevents the use of "magic strings" and provided enforced values.
 */
public class CourseRole {
	
	/**
	 * Letter codes pair with the *_CODE integers by name, and parseType maps each integer back to
	 * its letter. Change both tables together.
	 */
	public final static String INSTRUCTOR			= "p";
	public final static String TEACHING_ASSISTANT	= "t";
	public final static String COURSE_BUILDER		= "b";
	public final static String GRADER				= "g";
	public final static String STUDENT				= "s";
	public final static String GUEST				= "u";
	public final static String NONE					= "N";
	
	/**
	 * The codes are not contiguous: 4, 5 and 7 have no role.
	 */
	public final static int INSTRUCTOR_CODE				= 2;
	public final static int TEACHING_ASSISTANT_CODE		= 6;
	public final static int COURSE_BUILDER_CODE			= 3;
	public final static int GRADER_CODE					= 8;
	public final static int STUDENT_CODE				= 1;
	public final static int GUEST_CODE					= 9;
	public final static int NONE_CODE					= 0;
	
	/**
	 * This method returns the String representation of the course role
	 * when given the integer representation.
	 * 
	 * @param nType - int
	 * @return String - The course role in its character string form.
	 */
	public static String parseType(int nType) {
		// An integer without a role, such as 4 or 10, returns null.
		String output = null;
		
		switch (nType) {
			case NONE_CODE 	: output = NONE; break;
			case STUDENT_CODE 	: output = STUDENT; break;
			case INSTRUCTOR_CODE 	: output = INSTRUCTOR; break;
			case COURSE_BUILDER_CODE 	: output = COURSE_BUILDER; break;
			case TEACHING_ASSISTANT_CODE 	: output = TEACHING_ASSISTANT; break;
			case GRADER_CODE 	: output = GRADER; break;
			case GUEST_CODE 	: output = GUEST; break;
			default	: output = null; break;
		}
		return output;
	}	
}
