/*
 * Converts person data between the legacy Person entity and the Blackboard admin Person, in both
 * directions, copying only the fields that the source marks as changed or present. convertToAdmin
 * checks the legacy field-mask BitSet once per field position and copies each flagged value
 * through the matching admin setter. convertToLegacy checks the admin object's BbAttributes by
 * attribute name instead. Enum-valued fields (education level, gender, row status, system role) go
 * through DbBbEnumMapping string/enum lookups, and several field names differ between the two
 * sides. Each method builds a fresh target object and shares no state with the other.
 */
package com.melnofen.event.entity;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.persist.impl.mapping.AdminObjectDbMap;
import blackboard.data.BbAttributes;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.user.impl.UserDbMap;

import java.util.BitSet;

/**
 * Has only static conversion methods and no instance state.
 */
public class PersonLegacyConversion {

	/**
	 * Convert Person (legacy) object to admin.data.user.Person object
	 */
	public static blackboard.admin.data.user.Person convertToAdmin(final Person person)
	{
		// bit indices are the legacy field type codes of the dirty fields
		BitSet dirtySet = person.getFieldMask();
		// The admin object starts empty, so any field whose bit is clear keeps the admin default,
		// and the result carries only the flagged fields.
		blackboard.admin.data.user.Person admin = new blackboard.admin.data.user.Person();

		// Each test reads the bit at that field's position constant; for example, with only the
		// ADDRESS1 and CITY bits set, only street1 and city are copied.
		if (dirtySet.get(Person.ADDRESS1_POS))
		{
			admin.setStreet1(person.getAddress1());
		}
		if (dirtySet.get(Person.ADDRESS2_POS))
		{
			admin.setStreet2(person.getAddress2());
		}
		if (dirtySet.get(Person.BIRTHDAY_POS))
		{
			admin.setBirthDate(person.getBirthDate());
		}
		if (dirtySet.get(Person.BUSINESSFAX_POS))
		{
			// The two sides name some fields differently: the legacy work fax and work phones fill
			// the admin business fax and business phones.
			admin.setBusinessFax(person.getWorkFax());
		}
		if (dirtySet.get(Person.BUSINESSPHONE1_POS))
		{
			admin.setBusinessPhone1(person.getWorkPhone1());
		}
		if (dirtySet.get(Person.BUSINESSPHONE2_POS))
		{
			admin.setBusinessPhone2(person.getWorkPhone2());
		}
		if (dirtySet.get(Person.CITY_POS))
		{
			admin.setCity (person.getCity());
		}
		if (dirtySet.get(Person.COMPANY_POS))
		{
			admin.setCompany(person.getCompany());
		}
		if (dirtySet.get(Person.COUNTRY_POS))
		{
			admin.setCountry(person.getCountry());
		}
		if (dirtySet.get(Person.DATASOURCEKEY_POS))
		{
			// The legacy data source key becomes the admin data source batch uid.
			admin.setDataSourceBatchUid(person.getDataSourceKey());
		}
		if (dirtySet.get(Person.DEPARTMENT_POS))
		{
			admin.setDepartment(person.getDepartment());
		}
		if (dirtySet.get(Person.EDUCLEVEL_POS))
		{
			// Education level is stored as an Integer on the legacy side but as an enum on the
			// admin side, so the mapping is used to bridge the two.
			DbBbEnumMapping map = UserDbMap.EDUCATION_LEVEL_MAPPING;
			// The Integer is turned into its decimal string (3 becomes "3") before the lookup, and
			// it must be non-null when its bit is set, because intValue() on null throws
			// NullPointerException.
			User.EducationLevel level = (User.EducationLevel) map.stringToEnum (String.valueOf(person.getEducationLevel().intValue()));
			admin.setEducationLevel (level);
			// The attribute is flagged dirty by name right after the enum is set; the plain field
			// setters in this method get no such call.
			admin.getBbAttributes().getBbAttribute("EducationLevel").setIsDirty (true);
		}
		if (dirtySet.get(Person.EMAIL_POS))
		{
			admin.setEmailAddress(person.getEmail());
		}
		if (dirtySet.get(Person.FIRSTNAME_POS))
		{
			admin.setGivenName(person.getFirstName());
		}
		if (dirtySet.get(Person.GENDERTYPE_POS))
		{
			DbBbEnumMapping map = UserDbMap.GENDER_MAPPING;
			// Unlike education level, the legacy gender is already a string, so it is looked up in
			// the mapping directly.
			User.Gender gender = (User.Gender) map.stringToEnum (person.getGenderType());
			admin.setGender (gender);
			admin.getBbAttributes().getBbAttribute("Gender").setIsDirty (true);
		}
		if (dirtySet.get(Person.HOMEFAX_POS))
		{
			admin.setHomeFax(person.getHomeFax());
		}
		if (dirtySet.get(Person.HOMEPHONE1_POS))
		{
			admin.setHomePhone1(person.getHomePhone1());
		}
		if (dirtySet.get(Person.HOMEPHONE2_POS))
		{
			admin.setHomePhone2(person.getHomePhone2());
		}
		if (dirtySet.get(Person.INSTITUTIONROLE_POS))
		{
			try
			{
				// The role name is wrapped as "_" + role + "_1", so a role "student" gives
				// "_student_1", which is then parsed as a PortalRole id.
				String strId = "_" + person.getInstitutionRole() + "_1";
				Id id = Id.generateId(PortalRole.DATA_TYPE, strId);
				admin.setPortalRoleId(id);
				// Setting the id and flagging the attribute both happen only after generateId
				// succeeds, so a failure leaves neither one changed.
				admin.getBbAttributes().getBbAttribute("InstitutionRole").setIsDirty (true);
			}
			catch( Exception e )
			{
				// the portal role is left unset if its id cannot be generated
			}
		}
		if (dirtySet.get(Person.ISAVAILABLE_POS))
		{
			admin.setIsAvailable(person.getIsAvailable());
		}
		if (dirtySet.get(Person.ISEMAILAVAIL_POS))
		{
			// The visibility flags change names: email available becomes show email info, home
			// address becomes show address info, and home phone becomes show add contact info.
			admin.setShowEmailInfo(person.getIsEmailAvailable());
		}
		if (dirtySet.get(Person.ISHOMEAVAIL_POS))
		{
			admin.setShowAddressInfo(person.getIsHomeAddressAvailable());
		}
		if (dirtySet.get(Person.ISPHONEAVAIL_POS))
		{
			admin.setShowAddContactInfo(person.getIsHomePhoneAvailable());
		}
		if (dirtySet.get(Person.ISPUBLIC_POS))
		{
			admin.setIsInfoPublic(person.getIsPublic());
		}
		if (dirtySet.get(Person.ISWORKAVAIL_POS))
		{
			admin.setShowWorkInfo(person.getIsWorkInformationAvailable());
		}
		if (dirtySet.get(Person.JOBTITLE_POS))
		{
			admin.setJobTitle(person.getJobTitle());
		}
		if (dirtySet.get(Person.LASTNAME_POS))
		{
			admin.setFamilyName(person.getLastName());
		}
		if (dirtySet.get(Person.MIDDLENAME_POS))
		{
			admin.setMiddleName(person.getMiddleName());
		}
		if (dirtySet.get(Person.MOBILEPHONE_POS))
		{
			admin.setMobilePhone(person.getMobilePhone());
		}
		if (dirtySet.get(Person.PASSWORD_POS))
		{
			admin.setPassword(person.getPassword());
		}
		if (dirtySet.get(Person.PERSONID_POS))
		{
			// The legacy person id fills the admin student id, and the legacy key fills the batch
			// uid.
			admin.setStudentId(person.getPersonId());
		}
		if (dirtySet.get(Person.PERSONKEY_POS))
		{
			admin.setBatchUid(person.getKey());
		}
		if (dirtySet.get(Person.STATE_POS))
		{
			admin.setState(person.getState());
		}
		if (dirtySet.get(Person.STATUS_POS))
		{
			// The RowStatus mapping is fetched by name from the admin object map and cast. The
			// legacy status Integer becomes a decimal string, as education level does, and must be
			// non-null.
			DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping("RowStatus");
			IAdminObject.RowStatus status =
				(IAdminObject.RowStatus) map.stringToEnum (String.valueOf(person.getStatus().intValue()));
			admin.setRowStatus(status);
			admin.getBbAttributes().getBbAttribute("RowStatus").setIsDirty (true);
		}
		if (dirtySet.get(Person.SYSTEMROLE_POS))
		{
			DbBbEnumMapping map = UserDbMap.SYSTEM_ROLE_MAPPING;
			// The system role string is mapped directly, with no integer step.
			User.SystemRole role = (User.SystemRole) map.stringToEnum (person.getSystemRole());
			admin.setSystemRole (role);
			admin.getBbAttributes().getBbAttribute("SystemRole").setIsDirty (true);
		}
		if (dirtySet.get(Person.TITLE_POS))
		{
			admin.setTitle(person.getTitle());
		}
		if (dirtySet.get(Person.USERNAME_POS))
		{
			admin.setUserName(person.getUserName());
		}
		if (dirtySet.get(Person.WEBPAGE_POS))
		{
			admin.setWebPage(person.getWebPage());
		}
		if (dirtySet.get(Person.ZIPCODE_POS))
		{
			admin.setZipCode(person.getZipCode());
		}

		return admin;
	}

	/**
	 * Convert admin.data.user.Person object to Person (legacy) object
	 */
	public static Person convertToLegacy(final blackboard.admin.data.user.Person adminPerson)
	{
		// Fields of the new legacy object are set only where the admin attribute checks below
		// pass.
		Person legacy = new Person();

		// get the BbAttributes so we know which attributes are dirty
		BbAttributes atts = adminPerson.getBbAttributes();

		// Plain fields are copied only when their BbAttribute reports dirty; a value that is
		// present but unchanged is skipped.
		if (atts.getBbAttribute("Street1").getIsDirty())
		{
			legacy.setAddress1(adminPerson.getStreet1());
		}
		if (atts.getBbAttribute("Street2").getIsDirty())
		{
			legacy.setAddress2(adminPerson.getStreet2());
		}
		if (atts.getBbAttribute("BirthDate").getIsDirty())
		{
			legacy.setBirthDate(adminPerson.getBirthDate());
		}
		if (atts.getBbAttribute("BusinessFax").getIsDirty())
		{
			legacy.setWorkFax(adminPerson.getBusinessFax());
		}
		if (atts.getBbAttribute("BusinessPhone1").getIsDirty())
		{
			legacy.setWorkPhone1(adminPerson.getBusinessPhone1());
		}
		if (atts.getBbAttribute("BusinessPhone2").getIsDirty())
		{
			legacy.setWorkPhone2(adminPerson.getBusinessPhone2());
		}
		if (atts.getBbAttribute("City").getIsDirty())
		{
			legacy.setCity (adminPerson.getCity());
		}
		if (atts.getBbAttribute("Company").getIsDirty())
		{
			legacy.setCompany(adminPerson.getCompany());
		}
		if (atts.getBbAttribute("Country").getIsDirty())
		{
			legacy.setCountry(adminPerson.getCountry());
		}
		if (atts.getBbAttribute("DataSourceBatchUid").getIsDirty())
		{
			legacy.setDataSourceKey(adminPerson.getDataSourceBatchUid());
		}
		if (atts.getBbAttribute("Department").getIsDirty())
		{
			legacy.setDepartment(adminPerson.getDepartment());
		}
		// Education level checks getIsSet rather than getIsDirty, so a value that is present is
		// copied even if unchanged. The mapped string is parsed back to an int, the reverse of the
		// step in convertToAdmin, and Integer.parseInt throws NumberFormatException if the mapping
		// yields a non-numeric string.
		if (atts.getBbAttribute("EducationLevel").getIsSet())
		{
			DbBbEnumMapping map = UserDbMap.EDUCATION_LEVEL_MAPPING;
			String level = map.enumToString (adminPerson.getEducationLevel());
			legacy.setEducationLevel(Integer.parseInt (level));
		}
		if (atts.getBbAttribute("Email").getIsDirty())
		{
			legacy.setEmail(adminPerson.getEmailAddress());
		}
		if (atts.getBbAttribute("GivenName").getIsDirty())
		{
			legacy.setFirstName(adminPerson.getGivenName());
		}
		if (atts.getBbAttribute("Gender").getIsDirty())
		{
			DbBbEnumMapping map = UserDbMap.GENDER_MAPPING;
			String gender = map.enumToString (adminPerson.getGender());
			legacy.setGenderType(gender);
		}
		if (atts.getBbAttribute("HomeFax").getIsDirty())
		{
			legacy.setHomeFax(adminPerson.getHomeFax());
		}
		if (atts.getBbAttribute("HomePhone1").getIsDirty())
		{
			legacy.setHomePhone1(adminPerson.getHomePhone1());
		}
		if (atts.getBbAttribute("HomePhone2").getIsDirty())
		{
			legacy.setHomePhone2(adminPerson.getHomePhone2());
		}
		// The portal role is also copied whenever it is set, using the field name of the admin
		// institution role.
		if (atts.getBbAttribute("PortalRole").getIsSet())
		{
			legacy.setInstitutionRole(
				adminPerson.getInstitutionRole().toFieldName());
		}
		if (atts.getBbAttribute("IsAvailable").getIsDirty())
		{
			legacy.setIsAvailable(adminPerson.getIsAvailable());
		}
		if (atts.getBbAttribute("ShowEmailInfo").getIsDirty())
		{
			legacy.setIsEmailAvailable(adminPerson.getShowEmailInfo());
		}
		if (atts.getBbAttribute("ShowAddressInfo").getIsDirty())
		{
			legacy.setIsHomeAddressAvailable(adminPerson.getShowAddressInfo());
		}
		if (atts.getBbAttribute("ShowAddContactInfo").getIsDirty())
		{
			legacy.setIsHomePhoneAvailable(adminPerson.getShowAddContactInfo());
		}
		if (atts.getBbAttribute("IsInfoPublic").getIsDirty())
		{
			legacy.setIsPublic(adminPerson.getIsInfoPublic());
		}
		if (atts.getBbAttribute("ShowWorkInfo").getIsDirty())
		{
			legacy.setIsWorkInformationAvailable(adminPerson.getShowWorkInfo());
		}
		if (atts.getBbAttribute("JobTitle").getIsDirty())
		{
			legacy.setJobTitle(adminPerson.getJobTitle());
		}
		if (atts.getBbAttribute("FamilyName").getIsDirty())
		{
			legacy.setLastName(adminPerson.getFamilyName());
		}
		if (atts.getBbAttribute("MiddleName").getIsDirty())
		{
			legacy.setMiddleName(adminPerson.getMiddleName());
		}
		if (atts.getBbAttribute("MobilePhone").getIsDirty())
		{
			legacy.setMobilePhone(adminPerson.getMobilePhone());
		}
		if (atts.getBbAttribute("Password").getIsDirty())
		{
			legacy.setPassword(adminPerson.getPassword());
		}
		if (atts.getBbAttribute("StudentId").getIsDirty())
		{
			legacy.setPersonId(adminPerson.getStudentId());
		}
		if (atts.getBbAttribute("BatchUid").getIsDirty())
		{
			legacy.setKey(adminPerson.getBatchUid());
		}
		if (atts.getBbAttribute("State").getIsDirty())
		{
			legacy.setState(adminPerson.getState());
		}
		// RowStatus is the only field here that always gets a value: the mapped integer when the
		// attribute is set, and otherwise 0.
		if (atts.getBbAttribute("RowStatus").getIsSet())
		{
			DbBbEnumMapping map = (DbBbEnumMapping) AdminObjectDbMap.MAP.getMapping("RowStatus");
			String status = map.enumToString (adminPerson.getRowStatus());
			legacy.setStatus(Integer.parseInt(status));
		}
		else
		{
			legacy.setStatus (0);
		}
		// The system role is copied when set and kept as the mapping's string form.
		if (atts.getBbAttribute("SystemRole").getIsSet())
		{
			DbBbEnumMapping map = UserDbMap.SYSTEM_ROLE_MAPPING;
			String role  = map.enumToString (adminPerson.getSystemRole());
			legacy.setSystemRole(role);
		}
		if (atts.getBbAttribute("Title").getIsDirty())
		{
			legacy.setTitle(adminPerson.getTitle());
		}
		if (atts.getBbAttribute("UserName").getIsDirty())
		{
			legacy.setUserName(adminPerson.getUserName());
		}
		if (atts.getBbAttribute("WebPage").getIsDirty())
		{
			legacy.setWebPage(adminPerson.getWebPage());
		}
		if (atts.getBbAttribute("ZipCode").getIsDirty())
		{
			legacy.setZipCode(adminPerson.getZipCode());
		}

		return legacy;
	}

}
