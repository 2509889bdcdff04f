package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.OrganizationCategoryMembership;
import blackboard.admin.persist.category.OrganizationCategoryMembershipLoader;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryMembershipLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.impl.AdminSelectQuery;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * Loads organization category memberships from the database.
 */
public class OrganizationCategoryMembershipDbLoader extends AdminNewBaseDbLoader implements
		OrganizationCategoryMembershipLoader {


	/**
	 * Retrieves OrganizationCategoryMembership by uniquely identifying organization and category batchUids.
	 * @param sOrgBatchUid
	 * @param sCatBatchUid
	 * @return the OrganizationCategoryMembership
	 * @throws KeyNotFoundException
	 * @throws PersistenceException
	 */
	
	public OrganizationCategoryMembership load(String sOrgBatchUid, String sCatBatchUid) throws KeyNotFoundException, PersistenceException {
		
		//create query object and call super class load object method
		AdminSelectQuery query = new OrganizationCategoryMembershipSelectQuery(OrganizationCategoryMembershipLoaderDbMap.MAP);

		// The two conditions are joined with AND, so both batch uids must match.
		query.addWhere("GroupBatchUid", sOrgBatchUid);
		query.addWhere("CategoryBatchUid", sCatBatchUid);

		// A single membership is expected because the organization and category pair identifies
		// it.
		return (OrganizationCategoryMembership) super.loadObject(query, null);
	
	}

	/**
	 * pre.  template must have some fields populated so there's some criteria to search against.  Note that
	 * this does not have to be syntactically or materially correct.  We're not doing input validation.
	 * @param template
	 * @throws PersistenceException
	 * @return bList of organization category membership objects to satisfy the search query
	 */
	
	public BbList load(OrganizationCategoryMembership template) throws PersistenceException {
		// The same query class is used as in the pair lookup above; only the where conditions
		// differ.
		AdminSelectQuery query = new OrganizationCategoryMembershipSelectQuery(OrganizationCategoryMembershipLoaderDbMap.MAP);
		// The where clause is built from the template's populated fields, so the template's
		// contents decide which memberships are returned.
		generateWhereClause(template, query);
		return (BbList) super.loadList(query, null);
	}
}
