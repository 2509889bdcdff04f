/*
 * Loads course-category memberships from the database through select queries over the membership
 * loader mapping. One method looks up a single membership by course batch uid and category batch
 * uid. The other turns a template object into where conditions and returns every matching row.
 * Both hand query execution and row mapping to the base loader.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.CourseCategoryMembership;
import blackboard.admin.persist.category.CourseCategoryMembershipLoader;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryMembershipLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.impl.AdminSelectQuery;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class CourseCategoryMembershipDbLoader
    extends AdminNewBaseDbLoader
    implements CourseCategoryMembershipLoader
{

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipLoader#load(java.lang.String,
   *      java.lang.String)
   */
  public CourseCategoryMembership load(String crsBatchUid, String catBatchUid)
      throws KeyNotFoundException, PersistenceException
  {
    AdminSelectQuery query = new CourseCategoryMembershipSelectQuery(CourseCategoryMembershipLoaderDbMap.MAP);
    // The course batch uid is matched against the GroupBatchUid column. Together with the category
    // condition, only a row matching both values is loaded.
    query.addWhere("GroupBatchUid", crsBatchUid);
    query.addWhere("CategoryBatchUid", catBatchUid);
    return (CourseCategoryMembership)super.loadObject(query, null);
  }

  /**
   * @see blackboard.admin.persist.category.CourseCategoryMembershipLoader#load(blackboard.admin.data.category.CourseCategoryMembership)
   */
  public BbList load(CourseCategoryMembership template)
      throws PersistenceException
  {
    AdminSelectQuery query = new CourseCategoryMembershipSelectQuery(CourseCategoryMembershipLoaderDbMap.MAP);
    // The base class builds the conditions from the template. The membership persister calls this
    // with a template holding only an id.
    generateWhereClause(template, query);
    return (BbList)super.loadList(query, null);
  }

}
