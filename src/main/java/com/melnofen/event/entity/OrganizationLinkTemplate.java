package com.melnofen.event.entity;

/**
 * <p>OrganizationLinkTemplate is the template counterpart of the OrganizationLink object.</p>
 *
 */
public class OrganizationLinkTemplate extends LinkTemplate
{
	/**
	 * For serialization
	 */
	static final long serialVersionUID = 8904046364262579340L;
}
