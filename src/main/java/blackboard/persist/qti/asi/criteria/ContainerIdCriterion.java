package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Criteria for selecting the AssessmentObjects with the provided container id.
 */
public class ContainerIdCriterion extends KeyCriterion
{
  /**
   * Constructs a ContainerIdCriterion
   */
  public ContainerIdCriterion()
  {
    _containerId = Id.UNSET_ID;
    _alias = "ASI";
  }

  /**
   * Initializes ContainerIdCriterion with container id
   *
   * @param   Id  containerId
   */
  public ContainerIdCriterion( Id containerId )
  {
    _containerId = containerId;
    // "ASI" is the alias the other criteria in this package use for the assessment object table.
    _alias = "ASI";
  }
  
  /**
   * Initializes ContainerIdCriterion with container id and table alias
   *
   * @param   Id  containerId
   * @param   String  tableAlias
   */
  public ContainerIdCriterion( Id containerId, String tableAlias )
  {
    _containerId = containerId;
    // The alias is placed unchanged in front of the column name; for example, "ASI2" gives
    // "ASI2.parent_pk1 = ?".
    _alias = tableAlias;
  }

  /**
   * Main SELECT clause implementation.
   *
   * @return    SQL select statement.
   */
  public String toSql()
  {
    // A single comparison with no parentheses, so it combines safely under AND. Exactly one
    // placeholder is emitted.
    return _alias + ".parent_pk1 = ?";
  }

  /**
   * Subclasses must implement this method and insert their variable name/value
   * data into the statement stream.
   *
   * @param       container   Container context.
   * @param       stmt        Prepared statement.
   * @param       colIndex    Column index of next statement value.
   * @return                  Incremented input column index.
   * @exception   PersistenceException
   * @exception   SQLException
   */
  public int marshal( Container container, PreparedStatement stmt, int colIndex )
      throws SQLException, PersistenceException
  {
    // The ContainerId mapping supplies the value for the parent_pk1 placeholder. The ASI object
    // map is used whatever alias was given.
    DbMapping mapping =
      AsiObjectDbMap.ASI_OBJECT_MAP.getMapping( "ContainerId" );

    colIndex++;
    mapping.marshall( container, stmt, colIndex, _containerId );
    return colIndex;
  }

  //
  // Accessors
  //

  /**
   * Get the container id.
   *
   * @return    container id
   */
  public Id getContainerId()
  {
    return _containerId;
  }

  /**
   * Set the container id.
   *
   * @param   containerId    container id
   */
  public void setContainerId( Id containerId )
  {
    _containerId = containerId;
  }

  //
  // Private Data
  //

  private Id          _containerId = Id.UNSET_ID;
  private String      _alias;
}
