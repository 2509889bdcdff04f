/*
 * Defines the single shared mapping between GroupMembership objects and the group_users table,
 * built once when the class is initialised. The loader and persister in this package both use it.
 * Each entry ties a property name used in queries ("Id", "GroupId", "CourseMembershipId") to a
 * column and to the data type of the Id it holds.
 */
package blackboard.persist.course.impl;

import blackboard.data.course.CourseMembership;
import blackboard.data.course.Group;
import blackboard.data.course.GroupMembership;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class GroupMembershipDbMap
{
	public static DbBbObjectMap MAP;
	
	static
	{
		MAP = new DbBbObjectMap(GroupMembership.class, "group_users");

		// pk1 is the key column; its Use arguments (OUTPUT, NONE) differ from the two reference
		// columns, which are INPUT for both.
		MAP.addMapping(new DbIdMapping("Id", GroupMembership.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
		MAP.addMapping(new DbIdMapping("GroupId", Group.DATA_TYPE, "groups_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		MAP.addMapping(new DbIdMapping("CourseMembershipId", CourseMembership.DATA_TYPE, "course_users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
	}
}
