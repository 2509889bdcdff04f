/*
 * Sets WEIGHT to zero on every GRADEBOOK_MAIN row of one course, with the course key as the single
 * placeholder.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.ModificationQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateCategoryWeightClearQuery extends ModificationQuery
{

	String sql = "UPDATE GRADEBOOK_MAIN SET WEIGHT = 0 WHERE CRSMAIN_PK1 = ? ";
	Statement stmt = null;

	protected Statement prepareStatement(Connection connection)
			throws SQLException, PersistenceException
	{
		// The statement is prepared once and then reused; later calls return it even when they are
		// given another connection.
		if (stmt == null)
		{
			stmt = connection.prepareStatement(sql);
		}
		return stmt;
	}

}
