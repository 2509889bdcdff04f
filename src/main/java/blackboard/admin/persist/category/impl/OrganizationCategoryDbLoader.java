package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.OrganizationCategory;
import blackboard.admin.persist.category.OrganizationCategoryLoader;
import blackboard.admin.persist.category.impl.mapping.OrganizationCategoryLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.impl.AdminSelectQuery;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * Loads organization categories from the database.
 */

public class OrganizationCategoryDbLoader extends AdminNewBaseDbLoader implements
                                              OrganizationCategoryLoader {
  /**
   * Table and parent-key column handed to the category select queries.
   */
  private static final String TABLE_NAME = "community_categories";
  private static final String PARENT_KEY = "commcat_pk1";
  /**
	 * Loads an OrganizationCategory instance from the database,
	 * based on the batchUid passed in to the method.
	 * @param batchUid 
	 * @return the OrganizationCategory
	 * @throws KeyNotFoundException  
	 * @throws PersistenceException
	 */
    public OrganizationCategory load(String batchUid) throws KeyNotFoundException, PersistenceException {
      AdminSelectQuery query = null;
      // Any database that is not Oracle gets the Mssql query class.
      if (_bbDatabase.isOracle()) {
        query = new CategoryOracleSelectQuery(OrganizationCategoryLoaderDbMap.MAP, 
                                              TABLE_NAME, PARENT_KEY);
      } else {
        query = new CategoryMssqlSelectQuery(OrganizationCategoryLoaderDbMap.MAP, 
                                             TABLE_NAME, PARENT_KEY);
      }

      // "BatchUid" must be the attribute name used in OrganizationCategoryLoaderDbMap.
      query.addWhere("BatchUid", batchUid);
      // loadObject is given a query that can match at most one row, because batchUid identifies a
      // category uniquely.
      return (OrganizationCategory)super.loadObject(query, null);
    }

	/**
   * @post. BbList of objects of class is retrieved
   * 
   * @param template the OrganizationCategory template
   * @return a list of organization category objects
   * @throws PersistenceException
   */
  public BbList load(OrganizationCategory template) throws PersistenceException {
    AdminSelectQuery query = null;
    if (_bbDatabase.isOracle()) {
      query = new CategoryOracleSelectQuery(OrganizationCategoryLoaderDbMap.MAP, 
                                            TABLE_NAME, PARENT_KEY);
    } else {
      query = new CategoryMssqlSelectQuery(OrganizationCategoryLoaderDbMap.MAP, 
                                           TABLE_NAME, PARENT_KEY);
    }
    // Only the template's populated fields become where conditions.
    generateWhereClause(template, query);
    return (BbList)super.loadList(query, null);
  }

}
