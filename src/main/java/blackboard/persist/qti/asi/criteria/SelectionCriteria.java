package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is used by the AsiObjectDelegate in order to perform searches
 * for asi objects.
 */
public class SelectionCriteria
{
  // This is the parameter criterion
  private ParameterCriterion _parameterCriterion = null;


  // This is the set of metadata criteria
  private AndCriterion _metadataCriteria = null;


  /**
   * Constructor
   */
  public SelectionCriteria()
  {
      super();
      // Metadata, logical and structure criteria all go into this one AndCriterion. They are
      // and'ed in the order they were added.
      _metadataCriteria = new AndCriterion();
  }
  


  /**
   * Returns the SQL expression for this selection, based on the various SelectionCriterion Objects
   * @return SQL expression corresponding to this selection
   */
  public String toSql()
  {
    StringBuffer sql = new StringBuffer();
    // Tracks whether a phrase was already written, so " and " is only placed between two phrases.
    boolean firstPhrase = true;
    
    

    // Process parameter
    if (null != _parameterCriterion) {
      // The parameter criterion always comes first; marshal binds in the same order, so the two
      // must not be reordered.
      sql.append(_parameterCriterion.toSql());
      firstPhrase = false;
    }
    
    // Process metadata
    if (_metadataCriteria.hasOperands()) {
      if (!firstPhrase) {
        // The joining " and " is needed only when both parts are present. With neither present,
        // the result is an empty string, which callers must allow for.
        sql.append(" and ");
      }
      sql.append(_metadataCriteria.toSql());
    }

    
    // Return the where string
    return (sql.toString());
  }

  

  /**
   * Binds all of the criteria from this selection to the supplied
   * prepared statement, starting at next position after the supplied
   * position value
   * @param container the associated persistence context
   * @param stmt the prepared statement into which the bound parameters are to be placed
   * @param columnPosition the last occupied entry within the prepared statement
   * @return the new last occupied entry in the prepared statement
   * @throws SQLException if an error was encountered when attempting to bind the parameters
   * @throws PersistenceException if an error was encountered when attempting to bind the parameters
   */
  public int marshal(Container container, PreparedStatement stmt, int columnPosition)
    throws SQLException, PersistenceException
  {
    // Process parameter
    if (null != _parameterCriterion) {
      // Binds the parameter first so its values take the lowest slots, matching its position first
      // in the SQL.
      columnPosition = _parameterCriterion.marshal(container, stmt, columnPosition);
    }

    // Process metadata
    columnPosition = _metadataCriteria.marshal(container, stmt, columnPosition);
    return (columnPosition);
  }

  


  /**
   * Returns the parameter criterion
   * @return the parameter criterion
   */
  public ParameterCriterion getParameterCriterion()
  {
      return (_parameterCriterion);
  }



  /**
   * Set the parameter criterion
   * @param parameterCriterion the parameter criterion
   */
  public void setParameterCriterion(ParameterCriterion parameterCriterion)
  {
      // Replaces any earlier parameter criterion; null removes it from both the SQL and the
      // binding.
      _parameterCriterion = parameterCriterion;
  }  




  /**
   * Adds a metadata criterion to the selection criteria
   * @param metadataCriterion a metadata criterion
   */
  public void addMetadataCriterion(MetadataCriterion metadataCriterion)
  {
      _metadataCriteria.addMetadataCriterion(metadataCriterion);
  }



  /**
   * Adds a logical criterion to the selection criteria
   * @param logicalCriterion a logical criterion
   */
  public void addLogicalCriterion(LogicalCriterion logicalCriterion)
  {
      _metadataCriteria.addLogicalCriterion(logicalCriterion);
  }


  

  /**
   * Adds a structure criterion to the selection criteria
   * @param structureCriterion a structure criterion
   */
  public void addStructureCriterion(StructureCriterion structureCriterion)
  {
      _metadataCriteria.addStructureCriterion(structureCriterion);
  }
  
}
