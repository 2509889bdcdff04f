/*
 * Defines the attribute keys under which Transaction stores and reads its fields in its attribute
 * map. Each Transaction getter and setter passes the same constant, so a value written by the
 * constructor or a setter is read back under that one key.
 */
package blackboard.data.transaction;

import blackboard.data.BbObjectDef;

/**
 * The Transaction constructor seeds all eleven keys, setting RetryCount to 0 and the rest to null.
 * Changing a constant's string changes the key for every Transaction access to that field at once.
 */
public interface
  TransactionDef
extends BbObjectDef
{
  /** @see blackboard.data.transaction.Transaction#getAmount */
  public static final String AMOUNT = "Amount";
  
  /** @see blackboard.data.transaction.Transaction#getAuthCode */
  public static final String AUTH_CODE = "AuthCode";
  
  /** @see blackboard.data.transaction.Transaction#getDateCompleted */
  public static final String DATE_COMPLETED = "DateCompleted";
  
  /** @see blackboard.data.transaction.Transaction#getDateStarted */
  public static final String DATE_STARTED = "DateStarted";
  
  /** @see blackboard.data.transaction.Transaction#getInvoiceId */
  public static final String INVOICE_ID = "InvoiceId";

  /** @see blackboard.data.transaction.Transaction#getOrderId */
  public static final String ORDER_ID = "OrderId";

  /** @see blackboard.data.transaction.Transaction#getRetryCount */
  public static final String RETRY_COUNT = "RetryCount";  

  /** @see blackboard.data.transaction.Transaction#getStage */
  public static final String STAGE = "Stage";

  /** @see blackboard.data.transaction.Transaction#getStatus */
  public static final String STATUS = "Status";

  /** @see blackboard.data.transaction.Transaction#getType*/
  public static final String TYPE = "Type";

  /** @see blackboard.data.transaction.Transaction#getUserId */
  public static final String USER_ID = "UserId";
}
