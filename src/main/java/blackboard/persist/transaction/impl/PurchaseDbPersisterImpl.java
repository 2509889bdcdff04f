/*
 * Stores and removes Purchase rows through PurchaseDbMap.PURCHASE_MAP. Callers without a
 * Connection of their own use the single-argument forms, which pass null to the two-argument
 * versions that call doPersist and runQuery.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.PurchaseDbPersister;

import java.sql.Connection;

/**
 * Purchase Db Persister
 * 
 */
public class PurchaseDbPersisterImpl extends NewBaseDbPersister implements PurchaseDbPersister
{
  /**
   * @see blackboard.persist.transaction.PurchaseDbPersister#persist(blackboard.ecomm.transaction.Purchase)
   */
  public void persist(Purchase target) throws ValidationException, PersistenceException
  {
    // Delegates to the Connection form with a null argument.
    this.persist(target, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbPersister#persist(blackboard.ecomm.transaction.Purchase,
   *      java.sql.Connection)
   */
  public void persist(Purchase target, Connection con) throws ValidationException, PersistenceException
  {
    // What doPersist writes is decided by PURCHASE_MAP's mappings, including the Purchase stage
    // and shared transaction columns.
    super.doPersist(PurchaseDbMap.PURCHASE_MAP, target, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    this.deleteById(id, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(PurchaseDbMap.PURCHASE_MAP);
    // The name "Id" refers to the map's Id mapping on pk1, tying the delete to that column.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

}
