/*
 * Translates membership data in both directions between the legacy Membership entities and the
 * Admin API membership objects. Each public method builds the target object and copies the group
 * key through the setter or getter for its own variant. It then hands off to a shared private
 * helper for the fields that every membership kind has in common. Copying from legacy to Admin is
 * driven by the legacy field update mask. Copying from Admin to legacy is driven by the Admin
 * attribute dirty or set flags. Because legacy setters mark mask bits, a converted legacy object's
 * mask records exactly the fields that were copied, plus status.
 */
package com.melnofen.event.entity;

import java.util.BitSet;
import java.util.Iterator;

/**
 * <p>Conversion class to translate the legacy objects to the Admin API objects or vice versa.</p>
 *
 */
public class MembershipLegacyConversion
{

	/**
	 * <p>Converts the legacy Membership object into an Admin Enrollment object.</p>
	 *
	 * @param legacyObject The input legacy Membership object
	 * @return Enrollment object generated from the legacyObject
	 */
	public static blackboard.admin.data.course.Enrollment convertLegacyMembershipToEnrollmentAdmin(
		com.melnofen.event.entity.Membership legacyObject)
	{
		// Only fields whose mask bit was set by a legacy setter are copied; the rest keep the new
		// Enrollment's defaults. For example, a Membership on which only setPersonKey and setRole
		// were called yields an Enrollment holding just a person batch uid and a role.
		BitSet dirtySet = legacyObject.getFieldMask();
		blackboard.admin.data.course.Enrollment _adminMembershipObject = new blackboard.admin.data.course.Enrollment();

		if (dirtySet.get(com.melnofen.event.entity.Membership.GROUPKEY_POS))
			_adminMembershipObject.setCourseSiteBatchUid(legacyObject.getGroupKey());

		// The group key is copied here because its Admin setter differs per variant; every other
		// field goes through the shared helper.
		convertLegacyMembershipToMembershipAdmin(legacyObject, _adminMembershipObject);

		return _adminMembershipObject;
	}


	/**
	 * <p>Converts the legacy Membership object into an Admin OrganizationMembership object.</p>
	 *
	 * @param legacyObject The input legacy Membership object
	 * @return OrganizationMembership object generated from the legacyObject
	 */
	public static blackboard.admin.data.course.OrganizationMembership convertLegacyMembershipToOrganizationAdmin(
		com.melnofen.event.entity.Membership legacyObject)
	{
		BitSet dirtySet = legacyObject.getFieldMask();
		blackboard.admin.data.course.OrganizationMembership _adminMembershipObject =
			new blackboard.admin.data.course.OrganizationMembership();

		// Follows the enrollment pattern, but the group key becomes an organization batch uid.
		if (dirtySet.get(com.melnofen.event.entity.Membership.GROUPKEY_POS))
			_adminMembershipObject.setOrganizationBatchUid(legacyObject.getGroupKey());

		convertLegacyMembershipToMembershipAdmin(legacyObject, _adminMembershipObject);

		return _adminMembershipObject;
	}


	/**
	 * <p>Converts the legacy Membership object into an Admin StaffAssignment object.</p>
	 *
	 * @param legacyObject The input legacy Membership object
	 * @return StaffAssignment object generated from the legacyObject
	 */
	public static blackboard.admin.data.course.StaffAssignment convertLegacyMembershipToStaffAssignmentAdmin(
		com.melnofen.event.entity.Membership legacyObject)
	{
		BitSet dirtySet = legacyObject.getFieldMask();
		blackboard.admin.data.course.StaffAssignment _adminMembershipObject =
			new blackboard.admin.data.course.StaffAssignment();

		// A staff assignment takes the group key as a course site batch uid, as an enrollment
		// does.
		if (dirtySet.get(com.melnofen.event.entity.Membership.GROUPKEY_POS))
			_adminMembershipObject.setCourseSiteBatchUid(legacyObject.getGroupKey());

		convertLegacyMembershipToMembershipAdmin(legacyObject, _adminMembershipObject);

		return _adminMembershipObject;
	}


	/**
	 * <p>Copies the dirty fields of the legacy Membership object into the given Admin Membership object.</p>
	 *
	 * @param legacyObject The input legacy Membership object
	 * @param _adminMembershipObject The Admin Membership object to fill
	 */
	private static void convertLegacyMembershipToMembershipAdmin(com.melnofen.event.entity.Membership legacyObject,
																 blackboard.admin.data.course.Membership
																	 _adminMembershipObject)
	{
		// This is the same mask the caller read; bits are only tested here, never changed.
		BitSet dirtySet = legacyObject.getFieldMask();

		if (dirtySet.get(com.melnofen.event.entity.Membership.PERSONKEY_POS))
			_adminMembershipObject.setPersonBatchUid(legacyObject.getPersonKey());

		if (dirtySet.get(com.melnofen.event.entity.Membership.ROLEKEY_POS))
		{
			blackboard.persist.impl.mapping.DbBbEnumMapping map =
				blackboard.persist.course.impl.CourseMembershipDbMap.COURSE_ROLE_MAPPING;

			// The legacy role string is turned into a course role enum through the course role
			// mapping. Membership.setRole only accepts b, g, p, s, t, u or N, in any case.
			blackboard.data.course.CourseMembership.Role role =
				(blackboard.data.course.CourseMembership.Role)map.stringToEnum(legacyObject.getRole());

			_adminMembershipObject.setRole(role);
			// Flags the Role attribute dirty after setting it, so anything reading the admin
			// object's dirty flags sees the role as changed.
			_adminMembershipObject.getBbAttributes().getBbAttribute("Role").setIsDirty(true);
		}

		if (dirtySet.get(com.melnofen.event.entity.Membership.STATUS_POS))
		{
			blackboard.persist.impl.mapping.DbBbEnumMapping map =
					(blackboard.persist.impl.mapping.DbBbEnumMapping)blackboard.admin.persist.impl.mapping.
																AdminObjectDbMap.MAP.getMapping("RowStatus");

			// The Integer status is written as decimal text and looked up in the RowStatus
			// mapping; for example, status 2 becomes "2". The status must be non-null whenever its
			// bit is set, because intValue is called on it.
			blackboard.admin.data.IAdminObject.RowStatus status =
			(blackboard.admin.data.IAdminObject.RowStatus)map.stringToEnum(String.valueOf(legacyObject.getStatus()
																							.intValue()));
			_adminMembershipObject.setRowStatus(status);
			// As with Role, the RowStatus attribute is flagged dirty explicitly.
			_adminMembershipObject.getBbAttributes().getBbAttribute("RowStatus").setIsDirty(true);
		}

		if (dirtySet.get(com.melnofen.event.entity.Membership.INTRO_POS))
			_adminMembershipObject.setIntroduction(legacyObject.getIntroduction());

		if (dirtySet.get(com.melnofen.event.entity.Membership.PINFO_POS))
			_adminMembershipObject.setPersonalInfo(legacyObject.getPrivateInformation());

		// The Membership constructor sets availability to true without marking the mask, so that
		// default is carried over only after setIsAvailable has been called.
		if (dirtySet.get(com.melnofen.event.entity.Membership.ISAVAILABLE_POS))
			_adminMembershipObject.setIsAvailable(legacyObject.getIsAvailable());

		if (dirtySet.get(com.melnofen.event.entity.Membership.DATASOURCEKEY_POS))
			_adminMembershipObject.setDataSourceBatchUid(legacyObject.getDataSourceKey());

		// The three link slots map by number onto the admin link fields. Each part of a slot is
		// copied on its own bit, so a name can be carried without its URL.
		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_DESC1_POS))
			_adminMembershipObject.setLinkDescription1(legacyObject.getLinkDescription1());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_DESC2_POS))
			_adminMembershipObject.setLinkDescription2(legacyObject.getLinkDescription2());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_DESC3_POS))
			_adminMembershipObject.setLinkDescription3(legacyObject.getLinkDescription3());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_NAME1_POS))
			_adminMembershipObject.setLinkName1(legacyObject.getLinkName1());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_NAME2_POS))
			_adminMembershipObject.setLinkName2(legacyObject.getLinkName2());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_NAME3_POS))
			_adminMembershipObject.setLinkName3(legacyObject.getLinkName3());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_URL1_POS))
			_adminMembershipObject.setLinkUrl1(legacyObject.getLinkUrl1());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_URL2_POS))
			_adminMembershipObject.setLinkUrl2(legacyObject.getLinkUrl2());

		if (dirtySet.get(com.melnofen.event.entity.Membership.LINK_URL3_POS))
			_adminMembershipObject.setLinkUrl3(legacyObject.getLinkUrl3());
	}


	/**
	 * Takes the group key from the organization batch uid, but only when the GroupBatchUid
	 * attribute is dirty.
	 */
	public static OrganizationMembership convertOrganizationMembershipToLegacy(
		blackboard.admin.data.course.OrganizationMembership adminMembershipObject)
	{
		blackboard.data.BbAttributes atts = adminMembershipObject.getBbAttributes();
		OrganizationMembership legacyObject = new OrganizationMembership();

		if (atts.getBbAttribute("GroupBatchUid").getIsDirty())
			legacyObject.setGroupKey(adminMembershipObject.getOrganizationBatchUid());

		// Role copying reaches the legacy OrganizationMembership override of setRole, which
		// rejects a null role with IllegalArgumentException before the shared role check runs.
		convertMembershipToLegacy(legacyObject, adminMembershipObject);

		return legacyObject;
	}


	/**
	 * Takes the group key from the course site batch uid under the same GroupBatchUid dirty check.
	 */
	public static Enrollment convertEnrollmentToLegacy(
		blackboard.admin.data.course.Enrollment adminMembershipObject)
	{
		blackboard.data.BbAttributes atts = adminMembershipObject.getBbAttributes();
		Enrollment legacyObject = new Enrollment();

		if (atts.getBbAttribute("GroupBatchUid").getIsDirty())
			legacyObject.setGroupKey(adminMembershipObject.getCourseSiteBatchUid());

		convertMembershipToLegacy(legacyObject, adminMembershipObject);

		return legacyObject;
	}


	/**
	 * Does the same as the enrollment case, but produces a legacy StaffAssignment.
	 */
	public static StaffAssignment convertStaffAssignmentToLegacy(
		blackboard.admin.data.course.StaffAssignment adminMembershipObject)
	{
		blackboard.data.BbAttributes atts = adminMembershipObject.getBbAttributes();
		StaffAssignment legacyObject = new StaffAssignment();

		if (atts.getBbAttribute("GroupBatchUid").getIsDirty())
			legacyObject.setGroupKey(adminMembershipObject.getCourseSiteBatchUid());

		convertMembershipToLegacy(legacyObject, adminMembershipObject);

		return legacyObject;
	}


	/**
	 * <p>Copies the dirty fields of the Admin Membership object into the given legacy Membership object.</p>
	 *
	 * @param legacyObject The legacy Membership object to fill
	 * @param adminMembershipObject The input Admin Membership object
	 */
	private static void convertMembershipToLegacy(com.melnofen.event.entity.Membership legacyObject,
												  blackboard.admin.data.course.Membership adminMembershipObject)
	{
		// Each field is copied only when its admin attribute is flagged. Every copy goes through a
		// legacy setter, so it also sets that field's mask bit.
		blackboard.data.BbAttributes atts = adminMembershipObject.getBbAttributes();

		if (atts.getBbAttribute("PersonBatchUid").getIsDirty())
			legacyObject.setPersonKey(adminMembershipObject.getPersonBatchUid());

		// Role and RowStatus are tested with getIsSet rather than getIsDirty, so a value that is
		// set but not dirty is still copied.
		if (atts.getBbAttribute("Role").getIsSet())
		{
			blackboard.persist.impl.mapping.DbBbEnumMapping map =
				blackboard.persist.course.impl.CourseMembershipDbMap.COURSE_ROLE_MAPPING;

			String role = map.enumToString(adminMembershipObject.getRole());
			// The mapped string must be one that the legacy setRole accepts; otherwise
			// IllegalArgumentException is thrown and the conversion fails.
			legacyObject.setRole(role);
		}

		if (atts.getBbAttribute("Introduction").getIsDirty())
			legacyObject.setIntroduction(adminMembershipObject.getIntroduction());

		if (atts.getBbAttribute("PersonalInfo").getIsDirty())
			legacyObject.setPrivateInformation(adminMembershipObject.getPersonalInfo());

		if (atts.getBbAttribute("DataSourceBatchUid").getIsDirty())
			legacyObject.setDataSourceKey(adminMembershipObject.getDataSourceBatchUid());

		if (atts.getBbAttribute("IsAvailable").getIsDirty())
			legacyObject.setIsAvailable(adminMembershipObject.getIsAvailable());

		if (atts.getBbAttribute("RowStatus").getIsSet())
		{
			blackboard.persist.impl.mapping.DbBbEnumMapping map =
					(blackboard.persist.impl.mapping.DbBbEnumMapping)blackboard.admin.persist.impl.mapping.
																AdminObjectDbMap.MAP.getMapping("RowStatus");

			String status = map.enumToString(adminMembershipObject.getRowStatus());

			// The mapped status text must parse as an integer, or NumberFormatException is thrown.
			// When RowStatus is not set, the else branch stores 0 instead, so the legacy status
			// and its mask bit are set on every call.
			legacyObject.setStatus(Integer.parseInt(status));
		}
		else
			legacyObject.setStatus(0);

		// Links are placed by list position. A list of [null, linkA] puts linkA into slot 2,
		// because the null entry still advances the counter.
		if (atts.getBbAttribute("FavoriteLinks").getIsDirty())
		{
			blackboard.base.BbList list = adminMembershipObject.getFavoriteLinks();
			Iterator itr = list.iterator();
			int count = 0;

			// Only the first three favorite links map onto the legacy link fields
			while (itr.hasNext())
			{
				// Each part of a link is copied only if that part's own attribute is dirty, so a
				// partly filled link fills only the matching legacy fields.
				blackboard.data.BbLink bbLink = (blackboard.data.BbLink)itr.next();
				// An empty slot leaves its legacy link fields unset.
				if (bbLink == null) { count++; continue; }
				blackboard.data.BbAttributes attsBbLink = bbLink.getBbAttributes();

				if (count == 0)
				{
					if (attsBbLink.getBbAttribute("Description").getIsDirty())
						legacyObject.setLinkDescription1(bbLink.getDescription());

					if (attsBbLink.getBbAttribute("Name").getIsDirty())
						legacyObject.setLinkName1(bbLink.getName());

					if (attsBbLink.getBbAttribute("Url").getIsDirty())
						legacyObject.setLinkUrl1(bbLink.getUrl());
				}

				if (count == 1)
				{
					if (attsBbLink.getBbAttribute("Description").getIsDirty())
						legacyObject.setLinkDescription2(bbLink.getDescription());

					if (attsBbLink.getBbAttribute("Name").getIsDirty())
						legacyObject.setLinkName2(bbLink.getName());

					if (attsBbLink.getBbAttribute("Url").getIsDirty())
						legacyObject.setLinkUrl2(bbLink.getUrl());
				}

				if (count == 2)
				{
					if (attsBbLink.getBbAttribute("Description").getIsDirty())
						legacyObject.setLinkDescription3(bbLink.getDescription());

					if (attsBbLink.getBbAttribute("Name").getIsDirty())
						legacyObject.setLinkName3(bbLink.getName());

					if (attsBbLink.getBbAttribute("Url").getIsDirty())
						legacyObject.setLinkUrl3(bbLink.getUrl());
				}

				// Counting continues past the third link, so later entries are walked but match no
				// branch.
				count++;
			}
		}
	}
}
