/*
 * Sets WEIGHT on the scorable GRADEBOOK_MAIN rows of one course and one gradebook type.
 */
package blackboard.persist.gradebook.impl.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.ModificationQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateCategoryWeightQuery extends ModificationQuery
{
  /**
   * The placeholders are, in order, the weight, the course key and the gradebook type key; rows
   * whose SCORABLE_IND is not 'Y' are left unchanged.
   */
  String sql = "UPDATE GRADEBOOK_MAIN SET WEIGHT = ? WHERE CRSMAIN_PK1 = ? AND GRADEBOOK_TYPE_PK1 = ? AND SCORABLE_IND = 'Y' ";
  Statement stmt = null;

  protected Statement prepareStatement(Connection connection)
  throws SQLException, PersistenceException
  {
    // Prepared on the first call and kept in stmt, so later calls reuse it whatever connection is
    // passed.
    if(stmt == null)
    {
      stmt = connection.prepareStatement(sql);
    }
    return stmt;
  }
}
