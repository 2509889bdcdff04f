/*
 * Reads item-category link rows, each tying one question to one category, using simple filtered
 * selects on ItemCategoryDbMap. Methods without a Connection call their twin with a null
 * Connection. Lookups by category or by question return lists through loadList. Lookups by id, or
 * by a category and question pair, return one object through loadObject.
 */
package blackboard.persist.category.impl;

import blackboard.data.category.ItemCategory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.ItemCategoryDbLoader;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;

import java.sql.Connection;
import java.util.List;

public class ItemCategoryDbLoaderImpl extends NewBaseDbLoader implements ItemCategoryDbLoader
{
  public ItemCategory loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, (Connection)null);
  }
  
  public ItemCategory loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ItemCategoryDbMap.MAP);
    query.addWhere("Id", id);
    return (ItemCategory)super.loadObject(query, con);
  }

  public List loadByCategoryId(Id categoryId) throws KeyNotFoundException, PersistenceException
  {
    return loadByCategoryId(categoryId, (Connection)null);
  }
    
  public List loadByCategoryId(Id categoryId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ItemCategoryDbMap.MAP);
    // "CategoryId" is the mapping name for category_pk1.
    query.addWhere("CategoryId", categoryId);
    return super.loadList(query, con);
  }

  public List loadByQuestionId(Id questionId) throws KeyNotFoundException, PersistenceException
  {
    return loadByQuestionId(questionId, (Connection)null);
  }

  public List loadByQuestionId(Id questionId, Connection con) throws KeyNotFoundException, PersistenceException	
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ItemCategoryDbMap.MAP);
    // The question is filtered under the mapping name AsiObjectId, which maps to qti_asi_data_pk1.
    query.addWhere("AsiObjectId", questionId);
    return super.loadList(query, con);
  }
  
  public ItemCategory loadByCategoryIdAndQuestionId(Id categoryId, Id questionId) throws KeyNotFoundException, PersistenceException
  {
  	return loadByCategoryIdAndQuestionId(categoryId, questionId, (Connection)null);
  }

  public ItemCategory loadByCategoryIdAndQuestionId(Id categoryId, Id questionId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(ItemCategoryDbMap.MAP);
    // Both filters are added to one query, so only the link between this category and this
    // question is selected. ItemCategoryDbPersisterImpl uses this to find a row id before
    // deleting.
    query.addWhere("CategoryId", categoryId);
    query.addWhere("AsiObjectId", questionId);
    return(ItemCategory)super.loadObject(query, con);
  }
}
