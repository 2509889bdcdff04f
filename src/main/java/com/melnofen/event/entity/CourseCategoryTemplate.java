/*
 * Concrete course category search template; it adds only a serialVersionUID to CategoryTemplate's
 * like-usage bits and key handling.
 */
package com.melnofen.event.entity;

public class CourseCategoryTemplate extends CategoryTemplate  {
  
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID	= -7236281940658602021L;

	//--------------------------------------------------------------------------------------------
  // constructor
  public CourseCategoryTemplate () {
    super();
  }  
}
