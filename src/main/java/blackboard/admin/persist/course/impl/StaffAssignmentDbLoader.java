/*
 * Loads staff assignments from the database with membership select queries on the staff-assignment
 * map. The single load filters on group and person batch uids. The template load treats dirty
 * PersonalInfo and Notes attributes as requests for those expanded fields. It clears their dirty
 * flags before the where clause is built and then filters the loaded list with
 * MembershipClobFilter.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.StaffAssignment;
import blackboard.admin.persist.course.StaffAssignmentLoader;
import blackboard.admin.persist.course.impl.mapping.StaffAssignmentLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.BitSet;

public class StaffAssignmentDbLoader extends AdminNewBaseDbLoader implements StaffAssignmentLoader {

	public StaffAssignment load(String crsBatchUid, String personBatchUid)
			throws KeyNotFoundException, PersistenceException {

		MembershipSelectQuery query = new MembershipSelectQuery(StaffAssignmentLoaderDbMap.MAP);

		query.addWhere("GroupBatchUid", crsBatchUid);
		query.addWhere("PersonBatchUid", personBatchUid);

		// The course batch uid is matched against the GroupBatchUid column, and loadObject returns
		// the single matching row.
		return (StaffAssignment) super.loadObject(query, null);

	}

	public BbList load(StaffAssignment template) throws PersistenceException {

		// bit 0: personal info requested, bit 1: notes requested
		BitSet filterSet = new BitSet(2);
		
		// This mutates the caller's template: the dirty flag is cleared here. With both attributes
		// dirty, bits 0 and 1 are set and neither attribute is still dirty when
		// generateWhereClause runs.
		if(template.getBbAttributes().getBbAttribute("PersonalInfo").getIsDirty()) {
			template.getBbAttributes().getBbAttribute("PersonalInfo").setIsDirty(false);
			filterSet.set(0);
		}
		if(template.getBbAttributes().getBbAttribute("Notes").getIsDirty()) {
			template.getBbAttributes().getBbAttribute("Notes").setIsDirty(false);
			filterSet.set(1);
		}

		MembershipSelectQuery query = new MembershipSelectQuery(StaffAssignmentLoaderDbMap.MAP);

		generateWhereClause(template, query);

		// The full list is loaded first, and the filter then applies the requested bits to the
		// expanded fields.
		BbList list = (BbList) super.loadList(query, null);

		// filter out the properties clobs expanded fields not requested
		return list.getFilteredSubList(new EnrollmentDbLoader.MembershipClobFilter(template, filterSet));
	}
}
