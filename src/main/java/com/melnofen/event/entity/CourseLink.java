package com.melnofen.event.entity;

/**
 * Represents a course category membership.
 */
public class CourseLink extends com.melnofen.event.entity.Link {
  
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID	= -252397521996040838L;

  //--------------------------------------------------------------------------------------------
  // constructor  
  public CourseLink () {
    // Runs only Link's constructor; this class adds no fields of its own.
    super();
  }
  
}
