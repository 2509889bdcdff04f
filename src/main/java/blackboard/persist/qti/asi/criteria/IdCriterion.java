package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Criteria for selecting the AssessmentObject with the provided Id.
 */
public class IdCriterion extends KeyCriterion
{
  /**
   * Constructs an IdCriterion
   */
  public IdCriterion()
  {
    _id = Id.UNSET_ID;
    _alias = "ASI";
  }

  /**
   * Initializes IdCriterion with Id
   *
   * @param   Id  id
   */
  public IdCriterion( Id id )
  {
    _id = id;
    // "ASI" matches the alias the other criteria in this package use for the assessment object
    // table.
    _alias = "ASI";
  }

  /**
   * Initializes IdCriterion with Id and table alias
   *
   * @param   Id  id
   * @param   String  tableAlias
   */
  public IdCriterion( Id id, String tableAlias )
  {
    _id = id;
    // The alias is placed unchanged in front of pk1; for example, "RESULT" gives "RESULT.pk1 = ?".
    _alias = tableAlias;
  }

  /**
   * Main SELECT clause implementation.
   *
   * @return    SQL select statement.
   */
  public String toSql()
  {
    return _alias + ".pk1 = ?";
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
    // The Id mapping of the ASI object map is used whatever alias was given in the constructor.
    DbMapping mapping =
      AsiObjectDbMap.ASI_OBJECT_MAP.getMapping( "Id" );

    // Exactly one placeholder, bound one past the index passed in.
    colIndex++;
    mapping.marshall( container, stmt, colIndex, _id );
    return colIndex;
  }

  //
  // Accessors
  //

  /**
   * Get the assessment object id.
   *
   * @return	assessment object id
   */
  public Id getId()
  {
    return _id;
  }

  /**
   * Set the id of the assessment object.
   *
   * @param   id    the id of the assessment object
   */
  public void setId( Id id )
  {
    _id = id;
  }

  //
  // Private Data
  //
  private Id					_id = Id.UNSET_ID;
  private String      _alias;
}
