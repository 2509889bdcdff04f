/*
 * Stores and deletes item-category link rows. persist passes the object to doPersist with
 * ItemCategoryDbMap. Deleting by row id runs a delete procedure keyed on Id. Deleting by category
 * and question first loads the matching link to learn its id, then deletes by that id on the same
 * Connection.
 */
package blackboard.persist.category.impl;

import blackboard.data.ValidationException;
import blackboard.data.category.ItemCategory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.ItemCategoryDbLoader;
import blackboard.persist.category.ItemCategoryDbPersister;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;

import java.sql.Connection;

public class ItemCategoryDbPersisterImpl extends NewBaseDbPersister implements ItemCategoryDbPersister {
  
  public void persist(ItemCategory itemCategory) throws ValidationException, PersistenceException
  {
    persist(itemCategory, (Connection)null);
  }

  public void persist(ItemCategory itemCategory, Connection con) throws ValidationException, PersistenceException
  {
    // The same call handles the object whatever its state; the map decides which columns are
    // written.
    super.doPersist(ItemCategoryDbMap.MAP, itemCategory, con);
    return;
  }

  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
  	deleteById(id, (Connection)null);
  }
      
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(ItemCategoryDbMap.MAP);
    query.addParameter("Id", id);
    super.runQuery(query,con);
    return;
  }

  public void deleteByCategoryIdAndQuestionId(Id categoryId, Id questionId) throws KeyNotFoundException, PersistenceException
  {
  	deleteByCategoryIdAndQuestionId(categoryId, questionId, (Connection)null);
  }

  public void deleteByCategoryIdAndQuestionId(Id categoryId, Id questionId, Connection con) throws KeyNotFoundException, PersistenceException
  {
  	// The loader comes from ItemCategoryDbLoader.Default rather than from this persister's
  	// manager. It is called with the caller's Connection.
  	ItemCategoryDbLoader icLoader = ItemCategoryDbLoader.Default.getInstance();
  	ItemCategory itemCategory = icLoader.loadByCategoryIdAndQuestionId(categoryId, questionId, con);
  	
    DeleteProcedureQuery query = new DeleteProcedureQuery(ItemCategoryDbMap.MAP);
    // The delete procedure here takes only Id, so the pair is first resolved to that link's row
    // id.
    query.addParameter("Id", itemCategory.getId());
    super.runQuery(query,con);
  }
}
