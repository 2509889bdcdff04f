package blackboard.persist.qti.asi.criteria;

import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.qti.asi.impl.AsiObjectDbMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class encapsulates a criterion which identifies the object bank to 
 * which the asi object belongs.
 */
public class ObjectBankIdCriterion extends KeyCriterion
{
  // The pk of the object bank
  private Id _objectBankId = Id.UNSET_ID;



  /**
   * Constructor
   */
  public ObjectBankIdCriterion()
  {
    super();
  }

  
  

  /**
   * Constructor.
   * @param objectBankId the object bank to which the criterion applies
   */
  public ObjectBankIdCriterion(Id objectBankId)
  {
    super();
    // The default constructor keeps Id.UNSET_ID; this one stores whatever Id it is given.
    _objectBankId = objectBankId;
  }


  


  // inherit documentation
  public String toSql()
  {
    // The SQL names the column objectbank_pk1 directly, while marshal binds through the mapping
    // named "ObjectBankPk". Both must refer to the same column.
    String sql = "ASI.objectbank_pk1 = ?";
    return (sql);
  }



  // inherit documentation
  public int marshal(Container container, PreparedStatement stmt, int columnPosition)
    throws SQLException, PersistenceException
  {
    // Bind to the value
    DbMapping mapping = AsiObjectDbMap.ASI_OBJECT_MAP.getMapping("ObjectBankPk");
    mapping.marshall(container, stmt, ++columnPosition, _objectBankId);

      
    // All done
    return (columnPosition);
  }
  
}
