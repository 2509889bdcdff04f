package com.melnofen.event.entity;

/**
 * Represents a course (or course site) offering in Blackboard; a kind of Group.
 */
public class CourseSite extends Group {
	
	/**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID		= 7434230781542639879L;
  
  
	//---------------------------------------------------------------------------------------------------------------------------
	public String getServiceLevel() {
		// Always "f"; setServiceLevel validates its input but stores nothing.
		return "f";
	}
  
  //---------------------------------------------------------------------------------------------------------------------------
	/** Sets the service level; only "f" is accepted.
	 * @param val	String
	 */
	public void setServiceLevel(String val) {
		// The check ignores case, so "F" is accepted. A null val throws NullPointerException, not
		// IllegalArgumentException.
		if ( ! val.equalsIgnoreCase("f")) {
			throw new IllegalArgumentException(new StringBuffer()
									.append("Invalid service level provided : ").append(val)
									.toString());
		}
	}
  
  
}
