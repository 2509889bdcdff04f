package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A logical AndCriterion may be used to connect MetadataSelectionCriterion or
 * LogicalSelectionCriterion objects.
 */
public class AndCriterion extends LogicalCriterion
{

  /**
   * Constructs an AndCriterion
   */
  public AndCriterion()
  {
    _metadataCriteria = new ArrayList();
  }

  /**
   * Indicates if the container contains operands.
   *
   * @return    boolean indicating if there are operands
   */
  public boolean hasOperands()
  {
    return !_metadataCriteria.isEmpty();
  } 
  
  //-------------------------------------------------------------------------
  /**
   * Main SELECT clause implementation.&nbsp;This method constructs
   * the AND criterion string as long as there are operands. If there are no
   * operands, it returns an empty string.
   * @return SQL select statement
   */
  //-------------------------------------------------------------------------
  public String toSql()
  {
    StringBuffer  sql = new StringBuffer();
    // With no operands, the result is an empty string and marshal() binds nothing, so callers must
    // check hasOperands() before adding this clause.
    if (hasOperands())
    {
      sql.append( " ( " );
      // The first operand is written without a leading AND and the rest are prefixed with it. The
      // outer parentheses keep the group intact when nested inside another logical criterion.
      sql.append( (( SelectionCriterion )_metadataCriteria.get( 0 )).toSql() );
      Iterator        i =
        _metadataCriteria.subList( 1, _metadataCriteria.size() ).iterator();
  
      while ( i.hasNext() )
      {
        sql.append( AND );
        sql.append(((SelectionCriterion)i.next()).toSql());
      }
      sql.append( " ) " );
    }
    return sql.toString();
  }

  /**
   * Subclasses must implement this method and insert their variable name/value
   * data into the statement stream.
   *
   * @param       container   Container Container.
   * @param       stmt        Prepared statement.
   * @param       colIndex    Column index of next statement value.
   * @return                  Incremented input column index.
   * @exception   PersistenceException
   * @exception   SQLException
   */
  public int marshal( Container container, PreparedStatement stmt, int colIndex )
      throws SQLException, PersistenceException
  {
    Iterator        i = _metadataCriteria.iterator();
    
    while ( i.hasNext() )
    {
      SelectionCriterion  sc = ( SelectionCriterion )i.next();
      // Children are marshalled in the same list order that toSql() used. Each child returns the
      // index of the last value it bound, and that index is handed on to the next child.
      colIndex = sc.marshal( container, stmt, colIndex );
    }
    return colIndex;
  }

  /**
   * Attach the criterion to this AND.
   *
   * @param   MetadataCriterion   to add
   */
  public void addMetadataCriterion( MetadataCriterion metadataCriterion )
  {
    // The list mixes metadata, logical and structure criteria. toSql() and marshal() treat every
    // entry as a SelectionCriterion.
    _metadataCriteria.add( metadataCriterion );
  }

  /**
   * Attach a LogicalCriterion criterion
   *
   * @param   LogicalCriterion to add
   */
  public void addLogicalCriterion( LogicalCriterion logicalCriterion )
  {
    _metadataCriteria.add( logicalCriterion );
  }

  /**
   * Attach a StructureCriterion criterion
   *
   * @param   StructureCriterion to add
   */
  public void addStructureCriterion( StructureCriterion structureCriterion)
  {
    _metadataCriteria.add( structureCriterion );
  }

  //
  // Private data
  //
  private List                _metadataCriteria = null;
  /**
   * Padded with spaces so the operand SQL on either side is not run together.
   */
  private static final String AND = " and ";
}
