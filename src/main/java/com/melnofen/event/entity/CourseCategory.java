/*
 * Concrete course category that adds only a serialVersionUID to Category's fields, update mask and
 * persistence calls.
 */
package com.melnofen.event.entity;

public class CourseCategory extends Category {
  
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID	= -8014987639247842845L;
  
  //--------------------------------------------------------------------------------------------
  // constructor
  public CourseCategory () {
    super();
  }  
}
