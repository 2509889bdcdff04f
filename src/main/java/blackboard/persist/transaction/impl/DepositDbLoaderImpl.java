/*
 * Loads Deposit records through the shared DEPOSIT_MAP built in DepositDbMap. Each finder builds a
 * SimpleSelectQuery over that map, adds one equality filter per argument, and passes the query to
 * the inherited loadObject or loadList. Every finder comes in a pair: the form without a
 * Connection forwards to the form with one, passing null. The filter keys are the property names
 * registered in the map, so renaming a mapping there means changing these strings as well.
 */
package blackboard.persist.transaction.impl;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.transaction.DepositDbLoader;

import java.sql.Connection;
import java.util.List;

/**
 * Data loader for Deposit
 * 
 */
public class DepositDbLoaderImpl extends NewBaseDbLoader implements DepositDbLoader
{

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadById(blackboard.persist.Id)
   */
  public Deposit loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // Forwards with a null Connection, so every Id lookup runs through the two-argument form
    // below.
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadById(blackboard.persist.Id,
   *      Connection)
   */
  public Deposit loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // Filters on the "Id" mapping, which DepositDbMap binds to the pk1 column; the cast narrows
    // the inherited loadObject result to Deposit.
    query.addWhere("Id", id);
    return (Deposit) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadByAuthCode(String,
   *      blackboard.data.transaction.Transaction.Type)
   */
  public List loadByAuthCode(String authCode, Transaction.Type type) throws KeyNotFoundException, PersistenceException
  {
    return loadByAuthCode(authCode, type, null);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadByAuthCode(String,
   *      blackboard.data.transaction.Transaction.Type, Connection)
   */
  public List loadByAuthCode(String authCode, Transaction.Type type, Connection con) throws KeyNotFoundException,
      PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // Both filters apply together, so a row must match the auth code and the type; more than one
    // row can still match, which is why a List comes back rather than one Deposit.
    query.addWhere("AuthCode", authCode);
    query.addWhere("Type", type);
    return super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadByStageAndStatusAndType(BbEnum,
   *      blackboard.data.transaction.Transaction.Status,
   *      blackboard.data.transaction.Transaction.Type)
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByStageAndStatusAndType(stage, status, type, null);
  }

  /**
   * @see blackboard.persist.transaction.DepositDbLoader#loadByStageAndStatusAndType(BbEnum,
   *      blackboard.data.transaction.Transaction.Status,
   *      blackboard.data.transaction.Transaction.Type, Connection)
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type,
      Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // stage is declared as a plain BbEnum, but the map's Stage mapping is bound only to
    // Deposit.Stage values.
    query.addWhere("Stage", stage);
    query.addWhere("Status", status);
    query.addWhere("Type", type);
    return super.loadList(query, con);
  }

}
