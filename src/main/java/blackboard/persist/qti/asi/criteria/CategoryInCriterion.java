package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.category.impl.ItemCategoryDbMap;
import blackboard.persist.impl.mapping.DbMapping;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Criteria for selection a list of AssessmentObjects by category criteria.
 * The set of AssessmentObjects returned are the objects assigned to any of
 * the categories of interest.
 */
public class CategoryInCriterion extends StructureCriterion
{

  /**
   * Constructs a CategoryInCriterion
   */
  public CategoryInCriterion()
  {
    _categoryIds = new ArrayList();
  }

  /**
   * Initializes CategoryInCriterion with a list of categoryIds
   *
   * @param   List        categoryIds
   */
  public CategoryInCriterion( List categoryIds )
  {
    // The list is stored as given, not copied. It must not change between toSql() and marshal().
    _categoryIds = categoryIds;
  }

  /**
   * Main SELECT clause implementation.
   *
   * @return    SQL select statement.
   */
  public String toSql()
  {
    StringBuffer  sql = new StringBuffer();

    // Selects objects linked to any listed category. An object in several listed categories
    // appears once, because the selection is an IN test.
    sql.append( " ( ASI.pk1 in ( " );
    sql.append( " select qti_asi_data_pk1 from " );
    sql.append( ItemCategoryDbMap.MAP.getTableName() );
    sql.append( "  where category_pk1 in ( " );
    // loop through each categoryId and insert "?"
    int   categoryCount = _categoryIds.size();

    // One placeholder per category id; for example, 2 ids give "?, ?". marshal() binds them in the
    // same iteration order.
    if ( categoryCount > 0 )
    {
      sql.append( "?" );
      for ( int i = 1; i < categoryCount; i++ )
      {
        sql.append( ", ?" );
      }
    }
    sql.append( " ) " ); // end "where category_pk1 in ( "
    sql.append( " ) " ); // end "select qti_asi_data_pk1 from "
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
    DbMapping mapping = ItemCategoryDbMap.MAP.getMapping( "CategoryId" );
    Iterator  i = _categoryIds.iterator();

    while ( i.hasNext() )
    {
      colIndex++;
      // Every list element must be an Id; any other type fails this cast.
      Id        categoryId = ( Id )i.next();

      mapping.marshall( container, stmt, colIndex, categoryId );
    }
    return colIndex;
  }

  /**
   * Get the list of ids for the categories.
   *
   * @return    List of category ids
   */
  public List getCategoryIds()
  {
    return _categoryIds;
  }

  /**
   * Set the list of category ids.
   *
   * @param   List    list of category ids
   */
  public void setCategoryIds( List categoryIds )
  {
    _categoryIds = categoryIds;
  }

  //
  // Private Data
  //
  private List        _categoryIds = null;
}
