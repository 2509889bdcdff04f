package com.melnofen.event.entity;

/**
 * <p/>
 * OrganizationMembership defines an association between a Person and an Organization.
 *
 */
public class OrganizationMembership extends com.melnofen.event.entity.Membership
{
	/**
	 * For serialization
	 */

	static final long serialVersionUID = 3893990924465976740L;

	/**
	 * Sets the OrganizationKey
	 */
	public void setOrganizationKey(String val)
	{
		// The organization key is the group key itself, so it shares GROUPKEY_POS in the mask.
		super.setGroupKey(val);
	}

	/**
	 * Obtains the appropriate key
	 */
	public String getOrganizationKey()
	{
		return super.getGroupKey();
	}

	/**
	 * Updates the role field, sets the change flag as well
	 *
	 * @throws java.lang.IllegalArgumentException If the provided value is null / wrong type or value.
	 */
	public void setRole(String val)
	{
		// Rejects null as IllegalArgumentException, where the superclass check would throw
		// NullPointerException.
		if (val == null)
			throw new IllegalArgumentException("Role is required within com.blackboad.event.entity.OrganizationMembership : " + val);

		super.setRole(val);
	}
}
