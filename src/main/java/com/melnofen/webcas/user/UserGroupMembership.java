/*
 * Pairs a user id with a group id on top of BasicEntity. Both ids default to -1 until set, either
 * by the two-argument constructor or by the setters.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class UserGroupMembership extends BasicEntity {

	private Integer userId = new Integer(-1);
	private Integer groupId = new Integer(-1);

	public UserGroupMembership() {}

	public UserGroupMembership(Integer uid, Integer gid) {
		userId = uid;
		groupId = gid;
	}

	public void setBTSUserId(Integer uid) {
		userId = uid;
	}

	public Integer getBTSUserId() {
		return userId;
	}

	public void setGroupId(Integer gid) {
		groupId = gid;
	}

	public Integer getGroupId() {
		return groupId;
	}

}
