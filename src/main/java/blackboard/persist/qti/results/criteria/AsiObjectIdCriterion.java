package blackboard.persist.qti.results.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.criteria.KeyCriterion;
import blackboard.persist.qti.results.impl.ResultObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>A criterion that matches the AsiObjectId of qti_asi_data</p>
 */
public class AsiObjectIdCriterion extends KeyCriterion
{
  /**
   * Stays UNSET_ID until a constructor or setAsiObjectId supplies the id to match.
   */
  private Id _asiObjectId = Id.UNSET_ID;

  private String _alias = "";

  public AsiObjectIdCriterion()
  {
    super();
    _alias = "RESULT";
  }

  public AsiObjectIdCriterion(Id asiObjectId)
  {
    _asiObjectId = asiObjectId;
    // Default alias for the one-argument constructor.
    _alias = "RESULT";
  }

  public AsiObjectIdCriterion(Id asiObjectId, String tableAlias)
  {
    _asiObjectId = asiObjectId;
    _alias = tableAlias;
  }

  /**
   * <p>Converts the criterion to a SQL statement</p>
   * 
   * @return The SQL string for the particular criterion type.
   */
  public String toSql()
  {
    // The alias prefixes the column. With "RESULT" this yields "RESULT.qti_asi_data_pk1 = ?",
    // which has one placeholder.
    return new StringBuffer().append(_alias).append(".qti_asi_data_pk1 = ?").toString();
  }

  /**
   * <p>Marshal the AsiObjectId into the prepared statement</p>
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
    // The AsiObjectId mapping is the one bound to column qti_asi_data_pk1, the column named in
    // toSql.
    DbMapping mapping = ResultObjectDbMap.RESULT_OBJECT_MAP.getMapping("AsiObjectId");
    // JDBC parameters are 1-based. Called with 0, it binds at 1 and returns 1 for the next
    // criterion.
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
