/*
 * Holds one admin-side user record: an admin role number, an optional primary role, a link to a
 * base user, and an active flag. Each role check combines the flag with the role number, so an
 * inactive user, or one with no admin role, answers false to every check. The setters for both
 * roles store the value -1 as null.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.BasicEntity;

public class BTSUser extends BasicEntity {

	/**
	 * Starts at 0, which is below every role number the checks accept, so a new user is not an
	 * admin even after being activated.
	 */
	private Integer adminRole = new Integer(0);
	private Integer primaryRole = null;
	private Integer baseUser = new Integer(-1);
	private String baseUserName = null;
	/**
	 * Defaults to inactive. Every role check calls equals on this value, so it must not be set to
	 * null before those checks run.
	 */
	private Boolean status = Boolean.FALSE;

	public Integer getPrimaryRole() {
		return primaryRole;
	}

	/**
	 * -1 is stored as null, meaning no primary role. Any other value, null included, is kept as
	 * given.
	 */
	public void setPrimaryRole(Integer pr) {
		if ((pr!=null)&&(pr.intValue()==-1)) {
			primaryRole = null;
		} else {
			primaryRole = pr;
		}
	}

	/*
		Current BTSUser adminRole table
		boolean:
		true : active, false : inactive

		Admin Roles:
		2 - Enterprise Administrator
		3 - Domain Administrator
		4 - Group Administrator
		5 - Card Office Administrator
		6 - Online Store Administrator
		7 - Fulfillment Administrator
		8 - User Account Administrator
		9 - Vendor Administrator
		10 - Content Manager
	*/

	public Integer getAdminRole() {
		return adminRole;
	}

	/**
	 * Uses the same -1-to-null mapping as setPrimaryRole. A null role makes every check below
	 * return false.
	 */
	public void setAdminRole(Integer ar) {
		if ((ar!=null)&&(ar.intValue()==-1))
			adminRole = null;
		else
			adminRole = ar;
	}

	public Integer getBaseUser() {
		return baseUser;
	}

	public void setBaseUser(Integer bu) {
		baseUser = bu;
	}

	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean s) {
		status = s;
	}

	public boolean isEnterpriseAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		if (adminRole.intValue() == 2)
			return true;
		return false;
	}

	public boolean isContentManager() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		if (adminRole.intValue() == 10)
			return true;
		return false;
	}

	public boolean isDomainAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 3);
	}

	public boolean isGroupAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 4);
	}

	public boolean isCardOfficeAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 5);
	}

	public boolean isOnlineStoreAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 6);
	}

	public boolean isFulfillmentAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 7);
	}

	public boolean isUserAccountAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 8);
	}

	public boolean isVendorAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() == 9);
	}

	/**
	 * True for any active user whose role number is above 1. Role 5, for example, counts, while 0
	 * and 1 do not.
	 */
	public boolean isAdmin() {
		if (status.equals(Boolean.FALSE) || adminRole == null) return false;
		return (adminRole.intValue() > 1);
	}

	public void setBaseUserName(String bn){
		baseUserName = bn;
	}
	public String getBaseUserName(){
		return baseUserName;
	}

}
