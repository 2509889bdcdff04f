package blackboard.persist.qti.results.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.criteria.KeyCriterion;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>
 * A criterion that matches the AsiObjectAncestorId of qti_asi_structure data
 * </p>
 */
public class AsiObjectAncestorIdCriterion extends KeyCriterion
{
  /**
   * Stays UNSET_ID until a constructor or setAsiObjectId supplies the ancestor to match.
   */
  private Id _asiObjectId = Id.UNSET_ID;
  private String _alias = "";
  
  public AsiObjectAncestorIdCriterion()
  {
    super();
  }
  
  public AsiObjectAncestorIdCriterion(Id asiObjectId)
  {
    _asiObjectId = asiObjectId;
    // Default alias for the one-argument constructor.
    _alias = "ASI";
  }
  
  public AsiObjectAncestorIdCriterion(Id asiObjectId, String tableAlias)
  {
    _asiObjectId = asiObjectId;
    _alias = tableAlias;
  }
  
  /**
   * <p>
   * Converts the criterion to a SQL statement
   * </p>
   * 
   * @return The SQL string for the particular criterion type.
   */
  public String toSql()
  {
    // Always uses the aliases RESULT and XASI, so the surrounding query must join the result table
    // as RESULT and the ASI structure table as XASI. The fragment holds exactly one placeholder.
    return "( (RESULT.qti_asi_data_pk1 = XASI.descendant_pk1) AND (XASI.ancestor_pk1 = ?) )";
  }
  
  /**
   * <p>
   * Marshal the AsiObjectId into the prepared statement
   * </p>
   * 
   * @param container
   * @param stmt
   * @param columnPosition
   * @return The updated column position
   * @throws SQLException
   * @throws PersistenceException
   */
  public int marshal(Container container, PreparedStatement stmt, int columnPosition)
    throws SQLException, PersistenceException
  {
    DbMapping mapping = AsiObjectDbMap.ASI_STRUCTURE_MAP.getMapping("AncestorId");
    // JDBC parameters are 1-based and this criterion binds one value. Called with 0, it binds at 1
    // and returns 1.
    ++columnPosition;
    mapping.marshall(container, stmt, columnPosition, _asiObjectId);
    
    return columnPosition;
  }
  
  /**
   * @return the AsiObjectId of the data object.
   */
  public Id getAsiObjectId()
  {
    return _asiObjectId;
  }
  
  /**
   * @param asiObjectId the AsiObjectId of the data object.
   */
  public void setAsiObjectId(Id asiObjectId)
  {
    _asiObjectId = asiObjectId;
  }
}
