package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;
import blackboard.util.ImsResourceIdentifier;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class encapsulates a criterion which identifies a plirid.
 */
public class PliridCriterion extends KeyCriterion
{
  // The plirid
  private String _plirid = null;



  /**
   * Constructor
   */
  public PliridCriterion()
  {
    super();
  }

  
  

  /**
   * Constructor.
   * @param plirid the plirid to which the criterion applies
   */
  public PliridCriterion(String plirid)
  {
    super();
    _plirid = plirid;
  }


  

  /**
   * Constructor.
   * @param plirid the plirid to which the criterion applies
   */
  public PliridCriterion(ImsResourceIdentifier plirid)
  {
    super();
    // The identifier is kept in its string form; a null argument throws NullPointerException.
    _plirid = plirid.toString();
  }


  


  // inherit documentation
  public String toSql()
  {
    return ("ASI.plirid = ?");
  }



  // inherit documentation
  public int marshal(Container container, PreparedStatement stmt, int columnPosition)
    throws SQLException, PersistenceException
  {
    // Bind to the value
    DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP.getMapping("PlirId");
    // Binds the single placeholder from toSql through the "PlirId" mapping, at the slot after
    // columnPosition.
    mapping.marshall(container, stmt, ++columnPosition, _plirid);

      
    // All done
    return (columnPosition);
  }



  /**
   * Returns the plirid
   * @return the plirid
   */
  public String getPlirid()
  {
    return (_plirid);
  }



  /**
   * Set the plirid
   * @param plirid the plirid
   */
  public void setPlirid(String plirid)
  {
    _plirid = plirid;
  }  


  
}
