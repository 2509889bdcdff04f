/*
 * Holds an admin role's description alongside the name and other state inherited from BasicEntity.
 * The two-argument constructor sets the name and description together.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class AdminRole extends BasicEntity {

	private String description = null;

	public AdminRole() {}

	public AdminRole(String n, String d) {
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
