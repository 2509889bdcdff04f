/*
 * Converts between legacy Group entities and admin course objects, in both directions. Going to
 * the admin side, a public method creates a CourseSite or Organization admin object, the private
 * copier fills it with only the fields whose bit is set in the Group's field mask, and then the
 * service level is set: FULL for a course site and COMMUNITY for an organization. Going back, a
 * new legacy CourseSite or Organization is filled from the admin object's attributes. Scalar
 * fields are copied when their attribute is dirty, and enum fields when it is set. Duration, pace
 * and row status pass through the string mappings of CourseDbMap and AdminObjectDbMap, so each
 * direction turns strings into enums or enums into strings.
 */
package com.melnofen.event.entity;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.data.course.AdminCourse;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.data.BbAttributes;
import blackboard.data.course.Course;
import blackboard.persist.course.impl.CourseDbMap;
import blackboard.persist.impl.mapping.DbBbEnumMapping;

import java.util.BitSet;

public class GroupLegacyConversion {
	/**
	 * Converts a legacy Group object to a CourseSite admin object.
	 * 
	 * INPUT: legacyObject - The legacy Group object you want to convert
	 * RETURN: Created admin object
	 */
	public static blackboard.admin.data.course.CourseSite convertLegacyGroupToCourseSiteAdmin(Group legacyObject) {
		blackboard.admin.data.course.CourseSite course = null;

		// Calling a method here means a null legacyObject fails with a NullPointerException before
		// any admin object is created.
		legacyObject.getFieldMask();
		course = new blackboard.admin.data.course.CourseSite();
		// The copier does not touch the service level, so the value set on the next line is the
		// only one the result carries.
		convertLegacyGroupToAdminCourse(legacyObject, course);
		course.setServiceLevel(Course.ServiceLevel.FULL);
		
		return course;
	}
	
	/**
	 * Converts a legacy Group object to an Organization admin object.
	 * 
	 * INPUT: legacyObject - The legacy Group object you want to convert
	 * RETURN: Created admin object
	 */
	public static blackboard.admin.data.course.Organization convertLegacyGroupToOrganization(Group legacyObject) {
		blackboard.admin.data.course.Organization organization = null;

		legacyObject.getFieldMask();
		organization = new blackboard.admin.data.course.Organization();
		// The same copier serves both admin types because each is an AdminCourse; only the service
		// level set afterwards differs.
		convertLegacyGroupToAdminCourse(legacyObject, organization);
		organization.setServiceLevel(Course.ServiceLevel.COMMUNITY);
		
		return organization;
	}
	
	/**
	 * Copies the changed fields of a legacy Group object into a CourseSite or Organization admin object.
	 * The bit positions follow the field mask layout of Group.
	 * 
	 * INPUT: legacyObject - The legacy Group object you want to convert
	 * 		  adminObject - The admin course object to be copied into
	 */
	private static void convertLegacyGroupToAdminCourse(Group legacyObject, AdminCourse adminObject) {
		// The mask decides what is copied, and fields whose bit is clear keep the admin object's
		// defaults. For example, a mask with only TITLE_POS set gives an admin object whose only
		// copied value is the title.
		BitSet bs = legacyObject.getFieldMask();

		if (bs.get(Group.ABBREV_POS))
			adminObject.setCourseId(legacyObject.getId());
		if (bs.get(Group.ABS_LIMIT_POS))
			adminObject.setAbsoluteLimit(legacyObject.getAbsoluteLimit());
		// Three checks can set the enrollment type, and later ones overwrite earlier ones. The
		// existing-enroll flag gives SELF_ENROLLMENT, then allowEnroll "I" or "S" replaces it,
		// then the email flag replaces both. For example, allowEnroll "I" together with a true
		// email flag ends as EMAIL_ENROLLMENT.
		if (bs.get(Group.ALLOWENROLL_EXISTING_POS) && legacyObject.getAllowEnrollExisting())
		{
			adminObject.setEnrollmentType(Course.Enrollment.SELF_ENROLLMENT);
			// EnrollmentType, DurationType, PaceType and RowStatus are marked dirty by hand after
			// being set. In the reverse direction these four are read with getIsSet instead of
			// getIsDirty.
			adminObject.getBbAttributes().getBbAttribute("EnrollmentType").setIsDirty(true);		
		}
		if (bs.get(Group.ALLOWENROLL_POS))
		{
			if (legacyObject.getAllowEnroll().equalsIgnoreCase("I"))
			{
				adminObject.setEnrollmentType(Course.Enrollment.INSTRUCTOR_LED);
			}
			if (legacyObject.getAllowEnroll().equalsIgnoreCase("S"))
			{
				adminObject.setEnrollmentType(Course.Enrollment.SELF_ENROLLMENT);
			}
			adminObject.getBbAttributes().getBbAttribute("EnrollmentType").setIsDirty(true);		
		}
		if (bs.get(Group.CLASSIFICATIONKEY_POS))
			adminObject.setClassificationBatchUid(legacyObject.getClassificationKey());
		if (bs.get(Group.DATASOURCEKEY_POS))
			adminObject.setDataSourceBatchUid(legacyObject.getDataSourceKey());
		if (bs.get(Group.DAYS_OF_USE_POS))
			adminObject.setNumDaysOfUse(legacyObject.getDaysOfUse().intValue());
		if (bs.get(Group.DESCPAGE_POS))
			adminObject.setHasDescriptionPage(legacyObject.getDescriptionPage());
		if (bs.get(Group.DESC_POS))
			adminObject.setDescription(legacyObject.getDescription());
		if (bs.get(Group.DURATION_POS)) {
			// The legacy duration string is turned into a Course.Duration enum through the
			// CourseDbMap string mapping.
			Course.Duration duration = (Course.Duration)CourseDbMap.DURATION_TYPE_MAPPING.stringToEnum(legacyObject.getDuration());
			
			adminObject.setDurationType(duration);
			
			// mark the attribute dirty
			adminObject.getBbAttributes().getBbAttribute("DurationType").setIsDirty(true);		
		}
		if (bs.get(Group.ENDDATE_POS))
			adminObject.setEndDate(legacyObject.getEndDate());
		if (bs.get(Group.ENROLL_EMAIL_INST_POS) && legacyObject.getEnrollEmailInstitution())
		{
			adminObject.setEnrollmentType(Course.Enrollment.EMAIL_ENROLLMENT);
		}
		if (bs.get(Group.ENROLL_END_POS))
			adminObject.setEnrollmentEndDate(legacyObject.getEnrollEnd());
		if (bs.get(Group.ENROLL_START_POS))
			adminObject.setEnrollmentStartDate(legacyObject.getEnrollStart());
		if (bs.get(Group.GROUPKEY_POS))
			adminObject.setBatchUid(legacyObject.getKey());
		if (bs.get(Group.INSTITUTION_NAME_POS))
			adminObject.setInstitutionName(legacyObject.getInstitutionName());
		if (bs.get(Group.ISAVAILABLE_POS))
			adminObject.setIsAvailable(legacyObject.getIsAvailable());
		if (bs.get(Group.LOCKOUT_IND_POS))
			adminObject.setIsLockedOut(legacyObject.getLockoutIndicator());
		if (bs.get(Group.PACE_POS))
		{
			Course.Pace pace = (Course.Pace)CourseDbMap.PACE_TYPE_MAPPING.stringToEnum(legacyObject.getPace());
			adminObject.setPaceType(pace);
			
			// mark the attribute dirty
			adminObject.getBbAttributes().getBbAttribute("PaceType").setIsDirty(true);				
		}
		if (bs.get(Group.ROW_STATUS_POS))
		{
			DbBbEnumMapping row_mapping = (DbBbEnumMapping)AdminObjectDbMap.MAP.getMapping("RowStatus");
			final IAdminObject.RowStatus rowstatus = (IAdminObject.RowStatus)row_mapping.stringToEnum(String.valueOf(legacyObject.getStatus().intValue()));
			adminObject.setRowStatus(rowstatus);
			
			// mark the attribute dirty
			adminObject.getBbAttributes().getBbAttribute("RowStatus").setIsDirty(true);				
		}
		if (bs.get(Group.SOFT_LIMIT_POS))
			adminObject.setSoftLimit(legacyObject.getSoftLimit());
		if (bs.get(Group.STARTDATE_POS))
			adminObject.setStartDate(legacyObject.getBeginDate());
		if (bs.get(Group.TITLE_POS))
			adminObject.setTitle(legacyObject.getTitle());
		if (bs.get(Group.UPLOAD_LIMIT_POS))
			adminObject.setUploadLimit(legacyObject.getUploadLimit());
	}
	
	/**
	 * Copies the changed fields of an admin course object into a legacy Group object
	 * 
	 * INPUT: legacyObject - The legacy group to copy the data into
	 * 		  adminObject - The admin course object to convert
	 */
	private static void convertAdminCourseToLegacy(Group legacyObject, AdminCourse adminObject) {
		// Bb Attributes
		final BbAttributes atts = adminObject.getBbAttributes();
		
		// Most attributes are copied only when dirty, so values the admin object merely loaded or
		// defaulted do not reach the legacy object.
		if (atts.getBbAttribute("CourseId").getIsDirty())
			legacyObject.setId(adminObject.getCourseId());
		if (atts.getBbAttribute("AbsoluteLimit").getIsDirty())
			legacyObject.setAbsoluteLimit(adminObject.getAbsoluteLimit());
		// EMAIL_ENROLLMENT sets only the email flag and leaves allowEnroll untouched. Any
		// enrollment type other than the three tested leaves the legacy object unchanged.
		if (atts.getBbAttribute("EnrollmentType").getIsSet()) {
			final Course.Enrollment enrollType = adminObject.getEnrollmentType();
			
			if (enrollType == Course.Enrollment.EMAIL_ENROLLMENT) {
				legacyObject.setEnrollEmailInstitution(true);
			} else if (enrollType == Course.Enrollment.INSTRUCTOR_LED) {
				legacyObject.setAllowEnroll("I");
			} else if (enrollType == Course.Enrollment.SELF_ENROLLMENT) {
				legacyObject.setAllowEnroll("S");
			}
		}
		if (atts.getBbAttribute("ClassificationBatchUid").getIsDirty())
			legacyObject.setClassificationKey(adminObject.getClassificationBatchUid());
		if (atts.getBbAttribute("DataSourceBatchUid").getIsDirty())
			legacyObject.setDataSourceKey(adminObject.getDataSourceBatchUid());
		if (atts.getBbAttribute("NumDaysOfUse").getIsDirty())
			legacyObject.setDaysOfUse(adminObject.getNumDaysOfUse());
		if (atts.getBbAttribute("HasDescriptionPage").getIsDirty())
			legacyObject.setDescriptionPage(adminObject.getHasDescriptionPage());
		if (atts.getBbAttribute("Description").getIsDirty())
			legacyObject.setDescription(adminObject.getDescription());
		// The enum is turned back into its legacy string through the same mapping the forward
		// direction used.
		if (atts.getBbAttribute("DurationType").getIsSet()) {
			final String duration = CourseDbMap.DURATION_TYPE_MAPPING.enumToString(adminObject.getDurationType());
			
			legacyObject.setDuration(duration);		
		}
		if (atts.getBbAttribute("EndDate").getIsDirty())
			legacyObject.setEndDate(adminObject.getEndDate());
		if (atts.getBbAttribute("EnrollmentEndDate").getIsDirty())
			legacyObject.setEnrollEnd(adminObject.getEnrollmentEndDate());
		if (atts.getBbAttribute("EnrollmentStartDate").getIsDirty())
			legacyObject.setEnrollStart(adminObject.getEnrollmentStartDate());
		if (atts.getBbAttribute("BatchUid").getIsDirty())
			legacyObject.setKey(adminObject.getBatchUid());
		if (atts.getBbAttribute("InstitutionName").getIsDirty())
			legacyObject.setInstitutionName(adminObject.getInstitutionName());
		if (atts.getBbAttribute("IsAvailable").getIsDirty())
			legacyObject.setIsAvailable(adminObject.getIsAvailable());
		if (atts.getBbAttribute("IsLockedOut").getIsDirty())
			legacyObject.setLockoutIndicator(adminObject.getIsLockedOut());
		if (atts.getBbAttribute("PaceType").getIsSet()) {
			// The variable is named duration, but it holds the mapped pace string.
			final String duration = CourseDbMap.PACE_TYPE_MAPPING.enumToString(adminObject.getPaceType());
			
			legacyObject.setPace(duration);
		}
		// Every converted legacy object receives a status. When RowStatus is not set, the status
		// is 0.
		if (atts.getBbAttribute("RowStatus").getIsSet()) {
			final DbBbEnumMapping row_mapping = (DbBbEnumMapping)AdminObjectDbMap.MAP.getMapping("RowStatus");
			final String rowstatus = row_mapping.enumToString(adminObject.getRowStatus());
			
			// parseInt throws NumberFormatException if the mapped row-status string is not
			// numeric.
			legacyObject.setStatus(Integer.parseInt(rowstatus));
		}
		else {
			legacyObject.setStatus(0);
		}
		if (atts.getBbAttribute("SoftLimit").getIsDirty())
			legacyObject.setSoftLimit(adminObject.getSoftLimit());
		if (atts.getBbAttribute("StartDate").getIsDirty())
			legacyObject.setBeginDate(adminObject.getStartDate());
		if (atts.getBbAttribute("Title").getIsDirty())
			legacyObject.setTitle(adminObject.getTitle());
		if (atts.getBbAttribute("UploadLimit").getIsDirty())
			legacyObject.setUploadLimit(adminObject.getUploadLimit());
	}
	
	/**
	 * Converts an admin course object to a legacy CourseSite
	 * 
	 * INPUT: adminObject - the admin CourseSite object to convert
	 * RETURN: The converted course site object
	 */
	public static CourseSite convertCourseSiteToLegacy(blackboard.admin.data.course.CourseSite adminObject) {
		// This CourseSite is the legacy entity from this package, not the admin class. It is
		// passed where a Group is expected, so it is a Group.
		CourseSite course = new CourseSite();
		
		convertAdminCourseToLegacy(course, adminObject);
		
		return course;
	}
	
	/**
	 * Converts an admin organization object to a legacy Organization
	 * 
	 * INPUT: adminObject - the admin Organization object to convert
	 * RETURN: The converted organization object
	 */
	public static Organization convertOrganizationToLegacy(blackboard.admin.data.course.Organization adminObject) {
		// This is the legacy Organization from this package, filled by the same copier as
		// convertCourseSiteToLegacy.
		Organization organization = new Organization();
		
		convertAdminCourseToLegacy(organization, adminObject);
		
		return organization;		
	}
}
