package com.melnofen.event.entity;

/**
 * This represents a search template for course category memberships.
 */
public class CourseLinkTemplate extends com.melnofen.event.entity.LinkTemplate {
  /**
	 * @uml.property  name="serialVersionUID"
	 */
	static final long serialVersionUID	= -6326144258099619776L;
  
}
