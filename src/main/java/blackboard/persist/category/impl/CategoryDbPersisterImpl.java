/*
 * Writes categories and their links to questions. A single Category goes through doPersist with
 * CategoryDbMap and is deleted by a delete procedure keyed on Id. Linking a question to categories
 * first runs item_category_rm with the question id to clear its links. It then stores one
 * ItemCategory per listed category through the ItemCategoryDbPersister taken from the persistence
 * manager. Every step uses the caller's Connection.
 */
package blackboard.persist.category.impl;

import blackboard.data.ValidationException;
import blackboard.data.category.Category;
import blackboard.data.category.ItemCategory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.CategoryDbPersister;
import blackboard.persist.category.ItemCategoryDbPersister;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.StoredProcedureQuery;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class CategoryDbPersisterImpl extends NewBaseDbPersister implements CategoryDbPersister {

	
	/**
	 * persist a question category
	 */
	public void persist(Category category) 
									throws ValidationException, PersistenceException {

		this.persist(category, (Connection)null);
	}
	
	public void persist(Category category, Connection con) 
									throws ValidationException, PersistenceException {

		super.doPersist(CategoryDbMap.MAP, category, con);
		return;
	}

	/**
	 * Associates a question with some existing categories
	 */
	public void persist(List categories, Id itemId) 
									throws ValidationException, PersistenceException {
	
		this.persist(categories, itemId, (Connection)null);	
	}
	

	public void persist(List categories, Id itemId, Connection con) 
									throws ValidationException, PersistenceException {

		// The list replaces the question's links rather than adding to them. An empty list leaves
		// the question with no links. Each entry, repeats included, leads to one persist call.
		DeleteAllItemCategoriesQuery query = new DeleteAllItemCategoriesQuery(this, itemId);		
		super.runQuery(query,con);
		
		// The persister is looked up by name on each call.
		ItemCategoryDbPersister icPersister = 
			(ItemCategoryDbPersister)this._pm.getPersister("ItemCategoryDbPersister");

		for(Iterator i = categories.iterator(); i.hasNext();) {
			Category c = (Category)i.next();
			ItemCategory ic = new ItemCategory();
			ic.setQuestionId(itemId);
			// Only c.getId() is copied into the link, so each Category in the list needs an id.
			ic.setCategoryId(c.getId());
			icPersister.persist(ic, con);
		}
	}
	
	
	/**
	 * deletes a question category
	 */
	public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
	{
		this.deleteById(id, (Connection)null);
	}	

	public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
	{
		DeleteProcedureQuery query = new DeleteProcedureQuery(CategoryDbMap.MAP);
		query.addParameter("Id", id);
		super.runQuery(query,con);
		return;
	}
	
	/**
	 * Calls the item_category_rm procedure with the question id as its only input.
	 */
	static class DeleteAllItemCategoriesQuery extends StoredProcedureQuery
	{
		private Id _itemId;
		
		public DeleteAllItemCategoriesQuery(CategoryDbPersisterImpl persister, Id itemId)
		{
			super("item_category_rm");
			addInputParameter("qti_asi_data_pk1");
			_itemId = itemId;
		}
		
		protected void marshallParams(CallableStatement stmt) throws SQLException
		{
			// The position comes from the parameter registered in the constructor, so with one
			// parameter it is 1.
			Bb5Util.setId(stmt, getColumnPosition("qti_asi_data_pk1"), _itemId);		
		}

		/**
		 * MariaDB procedures take their parameters by position only, so the by-question form of
		 * item_category_rm has its own name there.
		 */
		protected String getSql() throws SQLException
		{
			// On other databases the call text comes from StoredProcedureQuery, using the
			// procedure name and registered parameter.
			return getBbDatabase().isMySql() ? "{call item_category_rm_by_asi(?)}" : super.getSql();
		}
	}

}
