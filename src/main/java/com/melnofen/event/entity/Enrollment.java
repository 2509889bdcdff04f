package com.melnofen.event.entity;

/**
 * A membership fixed to the student role. setRole only validates and stores nothing, and getRole
 * always returns STUDENT.
 */
public class Enrollment extends com.melnofen.event.entity.Membership {
	
	public Enrollment() {
		super();
	}
	
	/**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID		= -7565261826681614395L;
	
	/**
	 * @return String	The role for the membership (always STUDENT)
	 */
	public String getRole() {
		return CourseRole.STUDENT;
	}
  
	/**
	 * Method to set the course_site key field.  Synonymous with
   * group_key.
	 */
	public void setCourseSiteKey(String val) {
		// The course site key and the group key are the same field.
		super.setGroupKey(val); 
	} 
  
	/**
	 * Method to obtain the course_site key.  Synonymous with
   * group_key.
	 */
	public String getCourseSiteKey() {
		return super.getGroupKey();
	}   
  
	/**
	 * Method to set the role for a membership. Only STUDENT is accepted.
	 * @param val	String
	 */
	public void setRole(String val) {
		// Null or any other role throws. Lowercase or uppercase "s" passes because the comparison
		// ignores case.
		if ( null == val || ! val.equalsIgnoreCase(CourseRole.STUDENT)) {
			throw new IllegalArgumentException(
				new StringBuffer()
								.append("Role is required and only supported as STUDENT within com.blackboad.event.entity.Enrollment : ")
								.append(val)
								.toString());
		}
	}
  
}
