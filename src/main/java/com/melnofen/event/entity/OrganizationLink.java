package com.melnofen.event.entity;

/**
 * <p>Link object for an organization.</p>
 *
 */
public class OrganizationLink extends Link
{

	/**
	 * For serialization
	 */
	static final long serialVersionUID = -8370986688595490179L;
}
