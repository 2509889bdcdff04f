/*
 * Organization counterpart of CategoryTemplate, adding only a serialization id.
 */
package com.melnofen.event.entity;

public class OrganizationCategoryTemplate extends CategoryTemplate
{
	/**
	 * For serialization
	 */
	static final long serialVersionUID = -2230295725414612712L;
}
