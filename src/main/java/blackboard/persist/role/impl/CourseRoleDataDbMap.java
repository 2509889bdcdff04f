/*
 * Builds, once when the class loads, the column mapping between CourseRoleData and the
 * COURSE_ROLES table that the course role loader queries through. Both static fields stay null
 * until the static block runs. After that they hold the table map and the role enum mapping added
 * to it.
 */
package blackboard.persist.role.impl;

import blackboard.data.course.CourseMembership;
import blackboard.data.role.CourseRoleData;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * The CourseRoleDataDbMap object is a mapping file that maps the
 * object to the 'COURSE_ROLES' table.
 *
 */
public class CourseRoleDataDbMap
{
	public static DbBbObjectMap MAP = null;

	//
	// Role Enum Mapping
	//
	public static DbBbEnumMapping COURSE_ROLE_MAPPING = null;	//course_role

	static {
		//
		// Course role DB map
		//
		MAP = new DbBbObjectMap(CourseRoleData.class, "COURSE_ROLES");
		// The key column pk1 is mapped as an Id typed with CourseRoleData.DATA_TYPE, using
		// different use flags from the plain string columns.
		MAP.addMapping(new DbIdMapping("Id", CourseRoleData.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));

		MAP.addMapping(new DbStringMapping("CourseDefaultName", "default_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbStringMapping("CourseName", "name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

		MAP.addMapping(new DbStringMapping("OrgDefaultName", "org_default_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbStringMapping("OrgName", "org_name", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

		COURSE_ROLE_MAPPING = new DbBbEnumMapping("CourseRole", "course_role", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
		// Each role is stored as a one-letter code. For example, GUEST is written and matched as
		// U, because GRADER already holds G.
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.STUDENT, "S");
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.INSTRUCTOR, "P");
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.TEACHING_ASSISTANT, "T");
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.COURSE_BUILDER, "B");
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.GRADER, "G");
		COURSE_ROLE_MAPPING.bind(CourseMembership.Role.GUEST, "U");
		// DEFAULT gets no letter of its own and is set as the mapping's default instead.
		COURSE_ROLE_MAPPING.setDefault(CourseMembership.Role.DEFAULT);
		MAP.addMapping(COURSE_ROLE_MAPPING);
	}
}
