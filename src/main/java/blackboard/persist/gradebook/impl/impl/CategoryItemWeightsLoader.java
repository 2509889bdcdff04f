/*
 * Loads the weight each gradable item gets in a course whose gradebook is weighted by category.
 * loadCategoryWeights builds a query bound to one course id and runs it through the inherited
 * loadList. The query picks SQL for the current database type, binds the course id as its only
 * parameter and turns each result row into a WeightedCategory. A row holds a category key and that
 * category's weight divided by the number of its non-calculated, scorable items in the course.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.data.gradebook.impl.WeightedCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.Bb5Util;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SelectQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class CategoryItemWeightsLoader extends NewBaseDbLoader
{

	public CategoryItemWeightsLoader(BbPersistenceManager pm)
	{
		// Sets up the base loader with the persistence manager and the application version taken
		// from that manager's container.
		super.init(pm, pm.getContainer().getAppVersion());
	}
	
	/**
	 * Loads, for each category of a course that is weighted by category,
	 * the category weight divided among its scorable, non-calculated items.
	 */
	public List loadCategoryWeights(Id courseId,Connection con) throws PersistenceException
	{
		CategoryItemWeightsQuery query = new CategoryItemWeightsQuery(courseId);
		return loadList(query,con);
	}
	
	private static class CategoryItemWeightsQuery extends SelectQuery
	{
		/**
		 * The course whose items are weighted. It is bound to the single ? placeholder in the SQL.
		 */
		private final Id _courseId;
		
		CategoryItemWeightsQuery(Id courseId)
		{
			_courseId = courseId;
		}

		protected final Statement prepareStatement(Connection con) throws PersistenceException, SQLException
		{
			PreparedStatement stmt = con.prepareStatement(getSql());
			// Parameter index 1 is the only placeholder, the gm.crsmain_pk1 test.
			Bb5Util.setId(stmt, 1, _courseId);
			return stmt;
		}

		private String getSql() throws PersistenceException
		{
			// SQL Server, Oracle and MySQL are supported, and all return the same SQL text. Any
			// other database throws.
			if(_bbDatabase.isSqlServer())
				return getMsSqlQuery();
			if(_bbDatabase.isOracle())
				return getOracleQuery();
			if(_bbDatabase.isMySql())
				return getMySqlQuery();
							
			throw new PersistenceException("Unexpected DB type: " + _bbDatabase.getDatabaseType());
			
		}

		public void processRow(ResultSet rs) throws PersistenceException
		{
			WeightedCategory wc = new WeightedCategory();
			try
			{
				// Column 1 is the category key and column 2 is the weight per item. For example, a
				// category weight of 30 spread over 3 matching items gives 10.
				wc.setCategoryId(rs.getInt(1));
				wc.setWeightPerOutcomeDefinition(rs.getFloat(2));
			}
			catch(SQLException se)
			{
				throw new PersistenceException(se);
			}
			
			// Each row is collected with addResult, and loadList returns those collected results.
			addResult(wc);
		}



		protected final String getMsSqlQuery()
		{
			// These are inner joins, so a category with no matching items produces no row and the
			// division by zero count never happens. A course whose settings row is not marked 'C'
			// (weighted by category) produces no rows, which gives an empty list.
			String query = 
			"select gt.pk1, gt.weight/count(gm.pk1) as item_weight " +
			"  from gradebook_type gt, gradebook_main gm, gradebook_settings gs " +
			"    where (gm.gradebook_type_pk1 = gt.pk1 " +
			"      and gm.calculated_ind = 'N' " +
			"      and gm.scorable_ind = 'Y' " +
			"      and gm.crsmain_pk1 = ? " +
			"      and gm.crsmain_pk1 = gs.crsmain_pk1 " +
			"      and gs.weighted_by_ind = 'C' ) " +
			"    group by gt.pk1, gt.weight ";
			
			return query;
		}

		protected final String getMySqlQuery()
		{
			String query = 
			"select gt.pk1, gt.weight/count(gm.pk1) as item_weight " +
			"  from gradebook_type gt, gradebook_main gm, gradebook_settings gs " +
			"    where (gm.gradebook_type_pk1 = gt.pk1 " +
			"      and gm.calculated_ind = 'N' " +
			"      and gm.scorable_ind = 'Y' " +
			"      and gm.crsmain_pk1 = ? " +
			"      and gm.crsmain_pk1 = gs.crsmain_pk1 " +
			"      and gs.weighted_by_ind = 'C' ) " +
			"    group by gt.pk1, gt.weight ";
			
			return query;
		}

		protected final String getOracleQuery()
		{
			String query = 
			"select gt.pk1, gt.weight/count(gm.pk1) as item_weight " +
			"  from gradebook_type gt, gradebook_main gm, gradebook_settings gs " +
			"    where (gm.gradebook_type_pk1 = gt.pk1 " +
			"      and gm.calculated_ind = 'N' " +
			"      and gm.scorable_ind = 'Y' " +
			"      and gm.crsmain_pk1 = ? " +
			"      and gm.crsmain_pk1 = gs.crsmain_pk1 " +
			"      and gs.weighted_by_ind = 'C' ) " +
			"    group by gt.pk1, gt.weight ";
			
			return query;
		}

	}
}
