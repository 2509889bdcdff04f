/*
 * Loads course categories, either one by batch uid or a list matching a template, through the
 * category select queries. Each call picks the Oracle query when the database reports Oracle and
 * the SQL Server query otherwise. Both queries use the course category map, table and parent
 * column.
 */
package blackboard.admin.persist.category.impl;

import blackboard.admin.data.category.CourseCategory;
import blackboard.admin.persist.category.CourseCategoryLoader;
import blackboard.admin.persist.category.impl.mapping.CourseCategoryLoaderDbMap;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.impl.AdminSelectQuery;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class CourseCategoryDbLoader
  extends AdminNewBaseDbLoader
  implements CourseCategoryLoader
{
  /**
   * Table holding course categories, and the column linking each row to its parent's pk1 in the
   * queries' self join.
   */
  private static final String TABLE_NAME = "gateway_categories";
  private static final String PARENT_KEY = "gatewaycat_pk1";
  
  public CourseCategory load(String batchUid)
    throws KeyNotFoundException, PersistenceException
  {
    AdminSelectQuery query = null;
    if (_bbDatabase.isOracle()) {
      query = new CategoryOracleSelectQuery(CourseCategoryLoaderDbMap.MAP, 
        "gateway_categories", "gatewaycat_pk1");
    }
    else {
      query = new CategoryMssqlSelectQuery(CourseCategoryLoaderDbMap.MAP, 
        "gateway_categories", "gatewaycat_pk1");
    }
    
    // A single condition on BatchUid; the query adds the data source and parent joins on its own.
    query.addWhere("BatchUid", batchUid);
    
    return (CourseCategory)super.loadObject(query, null);
  }
  
  public BbList load(CourseCategory template) throws PersistenceException {
    AdminSelectQuery query = null;
    if (_bbDatabase.isOracle()) {
      query = new CategoryOracleSelectQuery(CourseCategoryLoaderDbMap.MAP, 
        "gateway_categories", "gatewaycat_pk1");
    }
    else {
      query = new CategoryMssqlSelectQuery(CourseCategoryLoaderDbMap.MAP, 
        "gateway_categories", "gatewaycat_pk1");
    }
    
    // Where entries are derived from the template by the inherited generateWhereClause, and the
    // list is then loaded with the same joins as the single load.
    generateWhereClause(template, query);
    
    return (BbList)super.loadList(query, null);
  }
}
