package blackboard.persist.transaction;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

/**
 * Read access to Purchase records. Purchase is abstract, so every non-null object returned is an
 * instance of a concrete subclass. The lookups ending in AndType return a single Purchase, while
 * those by auth code, order id or invoice id alone return raw Lists whose element type is not
 * checked at compile time. Each query has an overload that takes the caller's Connection. The
 * stage parameter is a plain BbEnum, so any BbEnum subclass compiles here, and Purchase.Stage is
 * not enforced.
 */
public interface PurchaseDbLoader
{
  /**
   * This matches the naming of PurchaseDbPersister.TYPE, which Purchase.logToDatabase passes to
   * getPersister.
   */
  public static final String TYPE = "PurchaseDbLoader";
  
  /**
   * Loads the Purchase object with the given Id from the 
   * database.
   * 
   * @param id The Id of the Purchase to load.
   * 
   * @return The loaded Purchase.
   * 
   * @throws KeyNotFoundException if the record identified by "key" does not exist
   *   in the database
   * 
   * @throws PersistenceException if something goes wrong persisting.
   */
  public Purchase loadById(Id id)
      throws KeyNotFoundException, PersistenceException;
      
  /**
   * Load using an existing connection.
   * @param id
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Purchase loadById(Id id, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads List of purchases by auth code and type.
   * @param authCode
   * @param type
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCodeAndType(String authCode, Transaction.Type type) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param authCode
   * @param type
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCodeAndType(String authCode, Transaction.Type type, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads list of purchases by auth code.
   * @param authCode
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCode(String authCode) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param authCode
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByAuthCode(String authCode, Connection connection) throws KeyNotFoundException, PersistenceException;

  /**
   * Loads List of purchase by orderId.
   * @param orderId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByOrderId(String orderId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param orderId
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByOrderId(String orderId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads Purchase by orderId and type.
   * @param orderId
   * @param type
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Purchase loadByOrderIdAndType(String orderId, Transaction.Type type) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param orderId
   * @param type
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Purchase loadByOrderIdAndType(String orderId, Transaction.Type type, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  
  /**
   * Loads List of purchases by invoice id.
   * @param invoiceId
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByInvoiceId(String invoiceId) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param invoiceId
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByInvoiceId(String invoiceId, Connection connection) throws KeyNotFoundException, PersistenceException;
  
  
  /**
   * Loads purchase by invoice id and type.
   * @param invoiceId
   * @param type
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Purchase loadByInvoiceIdAndType(String invoiceId, Transaction.Type type) throws KeyNotFoundException, PersistenceException;
  
  /**
   * Loads using an existing connection.
   * @param invoiceId
   * @param type
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public Purchase loadByInvoiceIdAndType(String invoiceId, Transaction.Type type, Connection connection) throws KeyNotFoundException, PersistenceException;

  
  /**
   * Loads List of purchases by stage, status and transaction type.
   * 
   * @param status The status being queried.
   * @param stage The stage being queried.
   * @param type The transaction type being queried.
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type)
  	throws KeyNotFoundException,
             PersistenceException;

  /**
   * Loads using an existing connection
   * 
   * @param status The status being queried.
   * @param stage The stage being queried.
   * @param type The transaction type being queried.
   * @param connection
   * @return
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type, Connection connection)
    throws KeyNotFoundException,
             PersistenceException;
  	
}
