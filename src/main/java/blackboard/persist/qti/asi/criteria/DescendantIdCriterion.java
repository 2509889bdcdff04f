package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Criteria for selecting the AssessmentObject that is the ancestor with the
 * lowest id of the given descendant.
 */
public class DescendantIdCriterion extends StructureCriterion
{
  /**
   * Constructs a DescendantIdCriterion
   */
  public DescendantIdCriterion()
  {
    _descendantId = Id.UNSET_ID;
  }

  /**
   * Initializes DescendantIdCriterion with descendant id
   *
   * @param   Id  descendantId
   */
  public DescendantIdCriterion( Id descendantId )
  {
    _descendantId = descendantId;
  }

  /**
   * Main SELECT clause implementation.
   *
   * @return    SQL select statement.
   */
  public String toSql()
  {
    StringBuffer  sql = new StringBuffer();

    // min() makes the subquery return a single value. If the descendant has no qualifying rows,
    // the value is NULL and no object matches.
    sql.append( " ASI.pk1 = ( " );
    sql.append( " select min(ancestor_pk1) from " );
    sql.append( AsiObjectDbMap.ASI_STRUCTURE_MAP.getTableName() );
    sql.append( "  where descendant_pk1 = ? and " );
    // Rows whose ancestor is -1 are left out of the minimum. Because this is a literal, not a
    // placeholder, marshal() binds only the descendant id.
    sql.append( "        ancestor_pk1 <> -1 ) " );
    return sql.toString();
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
    DbMapping mapping =
      AsiObjectDbMap.ASI_STRUCTURE_MAP.getMapping( "DescendantId" );

    // The single placeholder is the descendant id, bound one past the index passed in.
    colIndex++;
    mapping.marshall( container, stmt, colIndex, _descendantId );
    return colIndex;
  }

  //
  // Accessors
  //

  /**
   * Get the descendant id.
   *
   * @return	descendant id
   */
  public Id getDescendantId()
  {
    return _descendantId;
  }

  /**
   * Set the descendant id.
   *
   * @param   descendantId    descendant id
   */
  public void setDescendantId( Id descendantId )
  {
    _descendantId = descendantId;
  }

  //
  // Private Data
  //
  private Id					_descendantId = Id.UNSET_ID;
}
