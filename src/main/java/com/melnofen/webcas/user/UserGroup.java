/*
 * Represents a user group as a BasicEntity name plus a free-text description, set either at
 * construction or later.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class UserGroup extends BasicEntity {

	private String description = null;

	public UserGroup() {
	}

	public UserGroup(String n, String d) {
		name = n;
		description = d;
	}

	public void setDescription(String v) {
		description = v;
	}

	public String getDescription() {
		return description;
	}

}
