package blackboard.admin.persist.user.impl;

import blackboard.admin.data.user.Person;
import blackboard.admin.persist.impl.AdminNewBaseDbLoader;
import blackboard.admin.persist.user.PersonLoader;
import blackboard.admin.persist.user.impl.mapping.PersonLoaderDbMap;
import blackboard.base.BbList;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

/**
 * The Person Database loader object extends <code>AdminNewBaseDbLoader</code> which 
 * wrap the generic loader capability.
 */
public class PersonDbLoader extends AdminNewBaseDbLoader 
  implements PersonLoader
{
  //table name
  private static final String TABLE_NAME = "users";

  /**
   * This method is used to load one specific bb object given the bb object 
   * unique key.
   * 
   * @param batchUid A String representing the key of the bb object to load.
   * @return A bb object representing the data store object.
   * @throws KeyNotFoundException if the key is not found.
   * @throws PersistenceException an unknown error occured.
   */
  public Person load(String batchUid)
    throws KeyNotFoundException, PersistenceException
  {
    // This looks up by batch uid, not internal id. The users-specific query also joins
    // data_source, so the result includes the data source batch uid.
    AdminUserSelectQuery query = new AdminUserSelectQuery(PersonLoaderDbMap.MAP, TABLE_NAME);
    query.addWhere("BatchUid", batchUid);
    return (Person)super.loadObject(query, null);
  }

  /**
   * This method is used to load many non-specific bb object given a template.
   * 
   * @param objToFind A bb object representing the template use to search 
   * (key &amp; list members switch off are ignored).
   * @return BbList A list of one or many bb object.
   * @throws PersistenceException an unknown error occured.
   */
  public BbList load(Person objToFind)
    throws PersistenceException
  {
    AdminUserSelectQuery query = new AdminUserSelectQuery(PersonLoaderDbMap.MAP, TABLE_NAME);
    // The filters are generated from the template. PersonDbPersister calls this with only the id
    // set when it needs to find a batch uid.
    generateWhereClause(objToFind, query);
    return (BbList)super.loadList(query, null);
  }  
}
