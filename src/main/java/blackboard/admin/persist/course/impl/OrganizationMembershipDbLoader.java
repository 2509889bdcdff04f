/*
 * Loads organization memberships, either one by organization and person batch uid or a list
 * matching the fields set on a template. In the template search, the PersonalInfo and Notes
 * conditions are taken out of the SQL where clause and applied in memory to the loaded rows by
 * EnrollmentDbLoader.MembershipClobFilter.
 */
package blackboard.admin.persist.course.impl;

import blackboard.admin.data.course.OrganizationMembership;
import blackboard.admin.persist.course.OrganizationMembershipLoader;
import blackboard.admin.persist.course.impl.mapping.OrganizationMembershipLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.BitSet;

public class OrganizationMembershipDbLoader extends AdminNewBaseDbLoader implements OrganizationMembershipLoader
{
  /**
   * Both batch uids become where conditions, so a match is the single membership of that person in
   * that organization.
   */
  public OrganizationMembership load(String orgBatchUid, String personBatchUid) throws KeyNotFoundException, PersistenceException
  {
    MembershipSelectQuery query = new MembershipSelectQuery(OrganizationMembershipLoaderDbMap.MAP);
    query.addWhere("GroupBatchUid", orgBatchUid);
    query.addWhere("PersonBatchUid", personBatchUid);
    return (OrganizationMembership)super.loadObject(query, null);
  }

  /**
   * Load a list of organization memberships according to the
   * parameters in the given object.
   *
   * @param template An object containing the
   *                 search parameters.
   *
   * @return List of OrganizationMembership objects.
   *
   * @throws PersistenceException in the event of error.
   */
  public BbList load(OrganizationMembership template) throws PersistenceException
  {
    // Bit 0 marks a PersonalInfo filter and bit 1 a Notes filter; the bits tell
    // MembershipClobFilter which template fields to compare against each row.
    BitSet filterSet = new BitSet(2);

    if (template.getBbAttributes().getBbAttribute("PersonalInfo").getIsDirty())
    {
      // Clearing the dirty flag keeps this field out of the generated where clause; note that this
      // leaves the caller's template changed after the call.
      template.getBbAttributes().getBbAttribute("PersonalInfo").setIsDirty(false);
      filterSet.set(0);
    }
    if (template.getBbAttributes().getBbAttribute("Notes").getIsDirty())
    {
      template.getBbAttributes().getBbAttribute("Notes").setIsDirty(false);
      filterSet.set(1);
    }


    MembershipSelectQuery query = new MembershipSelectQuery(OrganizationMembershipLoaderDbMap.MAP);

    generateWhereClause(template, query);

    BbList list = (BbList)super.loadList(query, null);
    // For example, a template with only Notes set queries on its other dirty fields, then keeps
    // the rows that pass the filter, with bit 1 set in the bit set.
    return list.getFilteredSubList(new EnrollmentDbLoader.MembershipClobFilter(template, filterSet));
  }

}//class
