package blackboard.persist.transaction;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

/**
 * Read access to Deposit records. Each query has an overload that takes the caller's Connection.
 * Lists are raw, so element types are not checked at compile time. The stage parameter is a plain
 * BbEnum, so any BbEnum subclass compiles here.
 */
public interface DepositDbLoader
{
  /**
   * This follows the same naming as the persister TYPE keys, which Purchase and Fulfillment pass
   * to getPersister.
   */
  public static final String TYPE = "DepositDbLoader";
  
  /**
   * Loads the Deposit object with the given Id from the database.
   * 
   * @param id The Id of the Deposit to load.
   * @return The loaded Deposit.
   * @throws KeyNotFoundException
   *           if the record identified by key does not exist in the database
   * @throws PersistenceException
   *           if something goes wrong accessing persistence
   */
  public Deposit loadById(Id id)
      throws KeyNotFoundException,
             PersistenceException;

  /**
   * Load using an existing connection.
   * @param id
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Deposit loadById(Id id,
                          Connection connection)
      throws KeyNotFoundException,
             PersistenceException;

  /**
   * Loads deposits by auth code and type.
   * @param authCode
   * @param type
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCode(String authCode, Transaction.Type type)
  		throws KeyNotFoundException,
             PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param authCode
   * @param type
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCode(String authCode, Transaction.Type type, Connection connection)
  		throws KeyNotFoundException,
             PersistenceException;  
  
  /**
   * Loads deposits by stage, status and transaction type.
   * @param status The status being queried.
   * @param stage The stage being queried.
   * @param type The transaction type being queried
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type)
	  	throws KeyNotFoundException,
	             PersistenceException;

  /**
   * Loads using an existing connection.
   * @param status The status being queried.
   * @param stage The stage being queried.
   * @param type The transaction type being queried
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type, Connection connection)
		  	throws KeyNotFoundException,
		             PersistenceException;
  
}
