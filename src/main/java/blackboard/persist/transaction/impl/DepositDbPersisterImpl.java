/*
 * Writes and deletes Deposit rows through DepositDbMap.DEPOSIT_MAP, so the columns it touches are
 * exactly those that map defines. Each operation has a form without a Connection that forwards to
 * the Connection form, passing null.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.DepositDbPersister;

import java.sql.Connection;

/**
 * Deposit Db Persister
 * 
 */
public class DepositDbPersisterImpl extends NewBaseDbPersister implements DepositDbPersister
{
  /**
   * @see blackboard.persist.transaction.DepositDbPersister#persist(blackboard.ecomm.transaction.Deposit)
   */
  public void persist(Deposit target) throws ValidationException, PersistenceException
  {
    this.persist(target, null);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbPersister#persist(blackboard.ecomm.transaction.Deposit,
   *      java.sql.Connection)
   */
  public void persist(Deposit target, Connection con) throws ValidationException, PersistenceException
  {
    // Saving is left entirely to the inherited doPersist, which is driven by the map's mappings
    // and their Use settings.
    super.doPersist(DepositDbMap.DEPOSIT_MAP, target, con);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbPersister#deleteById(blackboard.persist.Id)
   */
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    this.deleteById(id, null);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbPersister#deleteById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    DeleteProcedureQuery query = new DeleteProcedureQuery(DepositDbMap.DEPOSIT_MAP);
    // The parameter name "Id" matches the Id mapping the map declares on pk1; runQuery then
    // executes the delete procedure query.
    query.addParameter("Id", id);
    super.runQuery(query, con);
  }

}
