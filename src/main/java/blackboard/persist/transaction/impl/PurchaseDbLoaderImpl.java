/*
 * Loads Purchase records against PurchaseDbMap.PURCHASE_MAP, by id, auth code, invoice id, order
 * id, or by stage, status and type. Every finder is a pair: the short form forwards to the
 * Connection form with null. The Connection form builds a SimpleSelectQuery, adds one equality
 * filter per argument using the map's property names, then calls loadList or loadObject. That
 * choice fixes the return shape: single-key finders and auth code with type return a List, while
 * order or invoice id combined with type return one Purchase.
 */
package blackboard.persist.transaction.impl;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.transaction.PurchaseDbLoader;

import java.sql.Connection;
import java.util.List;

/**
 * Purchase data loader implementation.
 * 
 */
public class PurchaseDbLoaderImpl extends NewBaseDbLoader implements PurchaseDbLoader
{

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByAuthCode(String,
   *      java.sql.Connection)
   */
  public List loadByAuthCode(String authCode, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // Filters on auth code alone, so rows of every Type with that code are returned;
    // loadByAuthCodeAndType narrows by type.
    query.addWhere("AuthCode", authCode);
    return super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByAuthCode(String)
   */
  public List loadByAuthCode(String authCode) throws KeyNotFoundException, PersistenceException
  {
    return loadByAuthCode(authCode, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadById(blackboard.persist.Id)
   */
  public Purchase loadById(Id id) throws KeyNotFoundException, PersistenceException
  {
    // The Connection form of loadById sits further down in the class; this passes null for it.
    return loadById(id, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByInvoiceId(String,
   *      java.sql.Connection)
   */
  public List loadByInvoiceId(String invoiceId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // Without a type filter more than one row can match, so the result is a List;
    // loadByInvoiceIdAndType narrows it to one Purchase.
    query.addWhere("InvoiceId", invoiceId);
    return super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByInvoiceId(String)
   */
  public List loadByInvoiceId(String invoiceId) throws KeyNotFoundException, PersistenceException
  {
    return loadByInvoiceId(invoiceId, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByOrderId(String,
   *      java.sql.Connection)
   */
  public List loadByOrderId(String orderId, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // Same shape as the invoice finder: order id alone yields a List, while loadByOrderIdAndType
    // yields a single Purchase.
    query.addWhere("OrderId", orderId);
    return super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByOrderId(String)
   */
  public List loadByOrderId(String orderId) throws KeyNotFoundException, PersistenceException
  {
    return loadByOrderId(orderId, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadById(blackboard.persist.Id,
   *      java.sql.Connection)
   */
  public Purchase loadById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // The Id filter uses the mapping on pk1; the cast narrows loadObject's result to Purchase.
    query.addWhere("Id", id);
    return (Purchase) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByAuthCodeAndType(String,
   *      blackboard.data.transaction.Transaction.Type)
   */
  public List loadByAuthCodeAndType(String authCode, Transaction.Type type) throws KeyNotFoundException,
      PersistenceException
  {
    return loadByAuthCodeAndType(authCode, type, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByAuthCodeAndType(String,
   *      blackboard.data.transaction.Transaction.Type, java.sql.Connection)
   */
  public List loadByAuthCodeAndType(String authCode, Transaction.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("AuthCode", authCode);
    // The auth code and type filters combine, yet unlike the order and invoice pairings this still
    // returns a List.
    query.addWhere("Type", type);
    return super.loadList(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByOrderIdAndType(String,
   *      blackboard.data.transaction.Transaction.Type)
   */
  public Purchase loadByOrderIdAndType(String orderId, Transaction.Type type) throws KeyNotFoundException,
      PersistenceException
  {
    // Forwards with a null Connection; the three-argument form appears further down, after the
    // invoice finders.
    return loadByOrderIdAndType(orderId, type, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByInvoiceIdAndType(String,
   *      blackboard.data.transaction.Transaction.Type, java.sql.Connection)
   */
  public Purchase loadByInvoiceIdAndType(String invoiceId, Transaction.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("InvoiceId", invoiceId);
    // Invoice id plus type go to loadObject, so the result is one Purchase rather than a List.
    query.addWhere("Type", type);
    return (Purchase) super.loadObject(query, con);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByInvoiceIdAndType(String,
   *      blackboard.data.transaction.Transaction.Type)
   */
  public Purchase loadByInvoiceIdAndType(String invoiceId, Transaction.Type type) throws KeyNotFoundException,
      PersistenceException
  {
    // Forwards with a null Connection to the form above.
    return loadByInvoiceIdAndType(invoiceId, type, null);
  }

  /**
   * @see blackboard.persist.transaction.PurchaseDbLoader#loadByOrderIdAndType(String,
   *      blackboard.data.transaction.Transaction.Type, java.sql.Connection)
   */
  public Purchase loadByOrderIdAndType(String orderId, Transaction.Type type, Connection con)
      throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("OrderId", orderId);
    // Order id plus type go through loadObject, giving one Purchase.
    query.addWhere("Type", type);
    return (Purchase) super.loadObject(query, con);
  }

  /**
   * All three of stage, status and type must match; each argument is a value bound in
   * PurchaseDbMap or TransactionDbMap.
   */
  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type)
      throws KeyNotFoundException, PersistenceException
  {
    return loadByStageAndStatusAndType(stage, status, type, null);
  }

  public List loadByStageAndStatusAndType(BbEnum stage, Transaction.Status status, Transaction.Type type,
      Connection con) throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // stage is declared as BbEnum, but PURCHASE_STAGE_MAPPING binds only Purchase.Stage values.
    query.addWhere("Stage", stage);
    query.addWhere("Status", status);
    query.addWhere("Type", type);
    return super.loadList(query, con);
  }

}
