package com.melnofen.event.entity;

/**
 * A staff assignment represents the mapping between a person and a course/site.
 */
public class StaffAssignment extends Membership {

    static final long serialVersionUID = 8273580658993175411L;

    /**
     * Constructor
     */
    public StaffAssignment() {
	super();
    }

    /**
     * Set the course site key
     * 
     * @param courseSiteKey
     */
    public void setCourseSiteKey(final String courseSiteKey) {
	// The course site key is stored as the membership group key, so both accessors share one
	// value.
	super.setGroupKey(courseSiteKey);
    }

    /**
     * @see #setCourseSiteKey(String)
     * 
     */
    public String getCourseSiteKey() {
	return super.getGroupKey();
    }

    /**
     * Set the role
     * 
     * @param role
     * @throws IllegalArgumentException
     *             if the role is NULL
     */
    public void setRole(final String role) {
	// Null is rejected before reaching the superclass. An empty string is accepted.
	if (null == role) {
	    throw new IllegalArgumentException("Role is required");
	}
	super.setRole(role);
    }
}
