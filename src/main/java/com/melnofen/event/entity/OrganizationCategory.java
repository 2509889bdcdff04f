package com.melnofen.event.entity;

/**
 * <p>Category model object for organizations.</p>
 *
 */
public class OrganizationCategory extends Category
{
	/**
	 * For serialization
	 */
	static final long serialVersionUID = 375040438509816383L;
}
