/*
 * Saves and deletes Fulfillment rows using FulfillmentDbMap.FULFILLMENT_MAP. Both operations come
 * in pairs: the short form supplies a null Connection and the long form does the work through the
 * inherited NewBaseDbPersister calls.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.FulfillmentDbPersister;

import java.sql.Connection;

/**
 * Fulfillment Db Persister
 * 
 */
public class FulfillmentDbPersisterImpl extends NewBaseDbPersister implements FulfillmentDbPersister
{
  /**
   * @see blackboard.persist.transaction.FulfillmentDbPersister#persist(blackboard.ecomm.transaction.Fulfillment)
   */
  public void persist(Fulfillment target) throws ValidationException, PersistenceException
  {
    // Hands off to the Connection overload with null.
    this.persist(target, null);
  }

  /**
   * @see blackboard.persist.transaction.FulfillmentDbPersister#persist(blackboard.ecomm.transaction.Fulfillment,
   *      java.sql.Connection)
   */
  public void persist(Fulfillment target, Connection con) throws ValidationException, PersistenceException
  {
    // Columns written and read come from FULFILLMENT_MAP, so adding a column there is enough for
    // doPersist to include it.
    super.doPersist(FulfillmentDbMap.FULFILLMENT_MAP, target, con);
  }

  /**
   * @see blackboard.persist.transaction.FulfillmentDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    this.deleteById(id, null);
  }

  /**
   * @see blackboard.persist.transaction.FulfillmentDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(FulfillmentDbMap.FULFILLMENT_MAP);
    // "Id" is the name of the Id mapping on pk1 in FULFILLMENT_MAP, which is how the delete query
    // knows which value to bind.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

}
