/*
 * Extends BaseProperties with a name and four Integer ids, a user, a bean, a group and a prole,
 * set through the constructor or plain setters. The `name` and `id` fields come from the
 * superclass.
 */
package com.melnofen.webcas.util;

public class CustomProperties extends BaseProperties
{
	private Integer 	userId     = null;
	private Integer 	beanId     = null;
	private Integer 	groupId    = null;
	private Integer		proleId    = null;

	public CustomProperties() {
	}
	
	public CustomProperties(String name, Integer uid, Integer bid, Integer gid, Integer prid, XPProperties props) {
		// Hands the properties object to BaseProperties, which then owns it for all JDO callbacks.
		super(props);
		this.name = name;
		userId = uid;
		beanId = bid;
		groupId = gid;
		proleId = prid;
	}

	public Integer getUserId()
	{
		return userId;
	}
	public void setUserId(Integer user_id)
	{
		userId = user_id;
	}

	public Integer getBeanId()
	{
		return beanId;
	}
	public void setBeanId(Integer bean_id)
	{
		beanId = bean_id;
	}

	public Integer getGroupId()
	{
		return groupId;
	}
	public void setGroupId(Integer grp_id)
	{
		groupId = grp_id;
	}

	public Integer getProleId()
	{
		return proleId;
	}
	public void setProleId(Integer pr_id)
	{
		proleId = pr_id;
	}

	public String toString()
	{
		// Includes the inherited id, for example id 5 gives "CustomProperties_5".
		return "CustomProperties_" + id;
	}
}
