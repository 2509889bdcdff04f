package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class is used by the AsiObjectDelegate in order to perform searches
 * for asi objects.  This query is performed against the search keywords stored
 * for each asi object. 
 */
public class LikeCriterion extends StructureCriterion
{
  // This is the LIKE clause which is matched against the keywords of each asi object
  private String _likeClause = null;


  /**
   * Constructor
   */
  public LikeCriterion()
  {
      super();
  }
  


  /**
   * Constructor with parameters
   * @param likeClause the like clause to use for the search
   */
  public LikeCriterion(String likeClause)
  {
    super();
    _likeClause = likeClause;
  }



  // inherit documentation
  public String toSql()
  {
    // Field keywords
    String field = "bbmd_keywords";
    
    // Define the metadata criterion
    String sql = " ( ASI." + field + " LIKE ? ) ";
    // This emits exactly one placeholder, and marshal binds exactly one value. Keep the two in
    // step.
    return (sql.toString());
  }


  
  // inherit documentation
  public int marshal(Container container, PreparedStatement stmt, int columnPosition)
    throws SQLException, PersistenceException
  {
    // Bind to the metadata (wildcard) column
    DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP.getMapping("bbmd_keywords");
    // The clause is bound exactly as given, so any % or _ wildcards must already be in it. The
    // pre-increment puts the value in the slot after columnPosition, which is the last one already
    // filled.
    mapping.marshall(container, stmt, ++columnPosition, _likeClause);


    // All done
    return (columnPosition);
  }


  

  /**
   * Returns the like clause used for performing the search
   * @return the like clause currently set
   */
  public String getLikeClause()
  {
    return (_likeClause);
  }



  /**
   * Set the like clause
   * @param likeClause the like clause to use for the search
   */
  public void setLikeClause(String likeClause)
  {
    _likeClause = likeClause;
  }  


  
}
