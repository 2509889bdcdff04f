package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Criteria for selecting all AssessmentObjects by a list of ancestor ids.
 * The resulting list of descendants should be the aggregate set of entire
 * ancestor subtrees.
 */
public class AncestorTreeInCriterion extends StructureCriterion
{
  /**
   * Constructs an AncestorTreeInCriterion
   */
  public AncestorTreeInCriterion()
  {
    _ancestorIds = new ArrayList();
  }

  /**
   * Initializes AncestorTreeInCriterion with a list of ancestorIds
   *
   * @param   List        ancestorIds
   */
  public AncestorTreeInCriterion( List ancestorIds )
  {
    // The list is stored as given, not copied. It must not change between toSql() and marshal(),
    // or the placeholder count and the bound values drift apart.
    _ancestorIds = ancestorIds;
  }

  /**
   * Main SELECT clause implementation.
   *
   * @return    SQL select statement.
   */
  public String toSql()
  {
    StringBuffer  sql = new StringBuffer();

    // Returns descendants of any listed ancestor. Objects under several listed ancestors appear
    // only once, because the selection is an IN test.
    sql.append( " ( ASI.pk1 in ( " );
    sql.append( " select descendant_pk1 from " );
    sql.append( AsiObjectDbMap.ASI_STRUCTURE_MAP.getTableName() );
    sql.append( "  where ancestor_pk1 in ( " );
    // loop through each ancestorId and insert "?"
    int   ancestorCount = _ancestorIds.size();

    // One placeholder is emitted per ancestor id; for example, 3 ids give "?, ?, ?". marshal()
    // binds the same count in list iteration order.
    if ( ancestorCount > 0 )
    {
      sql.append( "?" );
      for ( int i = 1; i < ancestorCount; i++ )
      {
        sql.append( ", ?" );
      }
    }
    sql.append( " ) " ); // end "where ancestor_pk1 in ( "
    sql.append( " ) " ); // end "select descendant_pk1 from "
    sql.append( " ) " ); // end "ASI.pk1 in ( "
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
      AsiObjectDbMap.ASI_STRUCTURE_MAP.getMapping( "AncestorId" );
    Iterator  i = _ancestorIds.iterator();

    while ( i.hasNext() )
    {
      // Pre-incremented, so the first id lands one past the index passed in.
      colIndex++;
      // Every list element must be an Id; any other type fails this cast.
      Id        ancestorId = ( Id )i.next();

      mapping.marshall( container, stmt, colIndex, ancestorId );
    }
    return colIndex;
  }

  /**
   * Get the list of ids for the ancestors.
   *
   * @return    List of ancestor ids
   */
  public List getAncestorIds()
  {
    return _ancestorIds;
  }

  /**
   * Set the list of ancestor ids.
   *
   * @param   List    list of ancestor ids
   */
  public void setAncestorIds( List ancestorIds )
  {
    _ancestorIds = ancestorIds;
  }

  //
  // Private Data
  //
  private List        _ancestorIds = null;
}
