package com.melnofen.event.entity;

/**
 * <p/>
 * Organization represents an organization.
 * <p/>
 */
public class Organization extends com.melnofen.event.entity.Group
{
	/**
	 * For serialization
	 */
	static final long serialVersionUID = -9156578979070692326L;

	/**
	 * Obtains the service level of this organization, which is always "c".
	 */
	public String getServiceLevel()
	{
		return "c";
	}

	/**
	 * Accepts only the service level "c"; any other value is rejected.
	 */
	public void setServiceLevel(String val)
	{
		// Nothing is stored, and the getter always returns "c". Null and any other value are
		// rejected.
		if (val == null || !val.equalsIgnoreCase("c"))
			throw new IllegalArgumentException("Invalid service level provided : " + val);
	}
}
