package blackboard.data.transaction;

import blackboard.base.BbEnum;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.webcas.util.LogWriter;

import java.util.Calendar;

/**
 * Base class for staged transactions such as deposits, purchases
 * and fulfillments.
 */
public abstract class
  Transaction
extends BbObject
implements TransactionProcessor
{
  /**
   * The Class object is cached in the shared static field, so DATA_TYPE and later lookups reuse
   * the same value. A missing class surfaces as NoClassDefFoundError while this class initializes.
   */
  public static final DataType DATA_TYPE = new DataType(Transaction.transactionClass == null ? (Transaction.transactionClass = classForName("blackboard.data.transaction.Transaction")) : Transaction.transactionClass);
  /** Used as the <code>AuthCode</code> field value when a transaction has not yet been authorized. */
  public static final String NOT_YET_AUTHORIZED = "NOT YET AUTHORIZED";
  
/////////////////////////////////////////////////////////////////////// CONSTRUCTOR


  /**
   * Initializes all attributes to empty values and the retry
   * count to zero.
   */
  public Transaction()
  {
    _bbAttributes.setFloat(TransactionDef.AMOUNT, null);
    _bbAttributes.setString(TransactionDef.AUTH_CODE, null);
    _bbAttributes.setCalendar(TransactionDef.DATE_COMPLETED, null);
    _bbAttributes.setCalendar(TransactionDef.DATE_STARTED, null);
    _bbAttributes.setString(TransactionDef.INVOICE_ID, null);
    _bbAttributes.setString(TransactionDef.ORDER_ID, null);
    // Retry count starts at zero rather than null, so incrementRetryCount counts from 0. Two calls
    // leave it at 2.
    _bbAttributes.setInteger(TransactionDef.RETRY_COUNT, new Integer(0));
    _bbAttributes.setBbEnum(TransactionDef.STAGE, null);
    _bbAttributes.setBbEnum(TransactionDef.STATUS, null);    
    _bbAttributes.setBbEnum(TransactionDef.TYPE, null);
    _bbAttributes.setId(TransactionDef.USER_ID, null);
  }


  /**
   * Creates a transaction for the given user, amount and
   * authorization code.
   */
  public Transaction(Id userId, Float amount, String authCode)
  {
    this();
    setUserId(userId);
    setAmount(amount);
    setAuthCode(authCode);
  }

  
///////////////////////////////////////////////////////////////////////////// TOSTRING  
    
  
  /**
   * Format is <code>type:external_id:amount:stage:status:users_pk1=external_user_id</code>,
   * where an undefined stage, status or user is written as
   * <code>STAGE:UNDEFINED</code>, <code>STATUS:UNDEFINED</code> or
   * <code>USER:UNDEFINED</code>.
   */
  public String toString()
  {
    String separator = ":";
    // Stage, status and user get fallback text below, but type, id and amount do not, so these
    // three need to be set before this is called.
    StringBuffer buffer = new StringBuffer(getType().toFieldName());
    
    buffer.append(separator)
          .append(getId().toExternalString())
          .append(separator)
          .append(getAmount().toString())
          .append(separator);

    String stage="STAGE:UNDEFINED";
    if (null!=getStage())
      stage = getStage().toFieldName();
    buffer.append(stage)
          .append(separator);

    String status="STATUS:UNDEFINED";
    if (null!=getStatus())
      status = getStatus().toFieldName();
    buffer.append(status)
          .append(separator);

    String userPk1="USER:UNDEFINED";
    if (null!=getUserId())
      userPk1 = getUserId().toExternalString();
    buffer.append("users_pk1=")
          .append(userPk1);

    return buffer.toString();
  }


  public DataType getDataType()
  {
    return DATA_TYPE;
  }

  
//////////////////////////////////////////////////////////////////////////// HANDLER
  

  /** @return <code>true</code> if this transaction's type is a deposit. */
  public boolean getIsDeposit()
  {
    return getType() != null && getType().getIsDeposit();
  }
  
  
  /** @return <code>true</code> if this transaction's type is a purchase. */
  public boolean getIsPurchase()
  {
    return getType() != null && getType().getIsPurchase();
  }
  
  
  /**
   * Retries are not currently supported; always throws an
   * <code>IllegalStateException</code>.
   */
  public void retry()
  {
    throw new IllegalStateException("Transaction retries are not currently supported");
  }
  
  
  /**
   * Implementation interface for looping.
   * 
   * @param current the current processing stage
   * @return the resulting status of processing the current
   *  stage
   */
  protected Status processStage(BbEnum current)
  {
    //Handler for extending
    return null;
  }
  

  /**
   * This is the looping method for default stage processing. 
   * It will continue to process the current stage and move on
   * to the stage returned by <code>getNextStage()</code> so long
   * as processing does not fail and the transaction is not
   * complete. On exit, if the final stage has been completed
   * successfully, the transaction is logged once more.
   */
  protected void processStages()
    throws Exception
  {
    BbEnum current = null;
    
    // Only a FAILURE status or completion (final stage plus SUCCESS) ends the loop. PENDING,
    // SHELVED or any other result keeps it running.
    while (!Status.FAILURE.equals(getStatus()) && !getIsCompleted())
    {
      current = getStage();
      Status status = processStage(current);
      // Status is stored before log() so each logged record carries the result of the stage just
      // processed.
      setStatus(status);
      
      log();
      
      // The stage moves only after logging, so each record shows the stage that produced its
      // status.
      setStage(getNextStage());
    }
    
    if (getIsCompleted())
      log();
  }


  protected void log()
    throws Exception
  {
    try
    {
      // An empty auth code is replaced before the database write. The change stays on this object,
      // so the file log and later records also show NOT_YET_AUTHORIZED.
      if (StringUtil.isEmpty(getAuthCode()))
        setAuthCode(NOT_YET_AUTHORIZED);
      logToDatabase();
    }
    catch (Exception e)
    {
      // One level of wrapping is removed so the failure log shows the underlying exception. It
      // falls back to e itself when there is no cause.
      Throwable rootCause = e.getCause();
      if (rootCause == null)
        rootCause = e;
      LogWriter.logTransactionFailure(rootCause, this);
    }
    
    // File logging runs whether or not the database write succeeded. Failures from either write
    // are logged, not rethrown.
    try
    {
      logToFile();
    }
    catch (Exception e)
    {
      LogWriter.logInfo("An error occurred while the system attempted to write to the transaction log file: " + e.getMessage());
    }
  }


  protected abstract void logToDatabase()
    throws PersistenceException, RuntimeBbServiceException, ValidationException;


  protected void logToFile()
  {
    try
    {
      LogWriter.logTransaction(this);
    }
    catch (BbServiceException e)
    {
      // Only BbServiceException is handled here. Any other exception reaches the catch in log().
      BbServiceManager.getLogService().logError("Unable to log transaction " + getId().toExternalString(), e);
    }
  }
  
  
  public boolean getIsCompleted()
  {
    // Completion needs both the final stage and SUCCESS. A PENDING status at the final stage does
    // not count as completed.
    return getIsFinalStage() && getStatus().getIsSuccess();
  }
  
  
  /** @return <code>true</code> if the current stage of the transaction is the final stage. */
  public boolean getIsFinalStage()
  {
    // With no stage set, the transaction is never at its final stage.
    if (null == getStage())
      return false;
    else
      return getStage().equals(getFinalStage());
  }  


  /**
   * Assumes that the stages of the TransactionProcessor's 
   * Status enum are in order from first to last and that the
   * initial stage of the TransactionProcessor's Status enum
   * will correspond to the initial stage of all its implement
   * classes.
   *  
   * @return the last stage of this TransactionProcessor's 
   *  Status enum.
   */
  public BbEnum getFinalStage()
  {
    if (null == getStage())
    
      return null;
    
    else
    {
      // The final stage depends on declaration order in the stage's enum. An enum with three
      // declared values gives lastIdx 2.
      BbEnum[]  stages = getStages();
      int       lastIdx = stages.length - 1;
      return stages[lastIdx];
    }
  }

  
  /**
   * @return the declared stages of the current stage's enum or
   *  <code>null</code> if no stage is set.
   */
  public BbEnum[] getStages()
  {
    // Stages come from the runtime class of the current stage, so each subclass's own stage enum
    // decides the order, first and last stage.
    if (null == getStage())
    
      return null;
      
    else
      
      return BbEnum.getValues(getStage().getClass());
  }

  
  public BbEnum getInitialStage()
  {
    if (null == getStage())
      
      return null;
      
    else
    {
      BbEnum[] stages = getStages();
      // The first declared value of the current stage's enum, whatever stage is set now.
      return stages[0];
    }
  }


  /**
   * Looks up the stage after the current one among the declared stages.
   * 
   * @return the stage declared after the current one, the
   *  current stage if it is the last, or <code>null</code>
   *  if no stage is set or the current stage is not declared
   *  in its enum.
   */
  protected BbEnum getNextStage()
  {
    if (null == getStage())

      return null;
    
    else
    {
      BbEnum    current = getStage();
      BbEnum[]  stages = getStages();
      int       numStages = stages.length;
      int       idx = -1;
    
      // Matching uses equals. If nothing matches, idx stays -1 and the method gives null.
      for (int i = 0; i < numStages; i++)
      {
        if (stages[i].equals(current))
        {
          idx = i;
          break;
        }
      }

      if (-1 == idx)
        return null;
      else if (idx < numStages - 1)
        return stages[idx + 1];
      else
        return stages[idx];
    }
  }


  public Float getAmount()
  {
    return _bbAttributes.getSafeFloat(TransactionDef.AMOUNT);
  }
  
  
  public void setAmount(Float amount)
  {
    _bbAttributes.setFloat(TransactionDef.AMOUNT, amount);
  }


  public String getAuthCode()
  {
    return _bbAttributes.getSafeString(TransactionDef.AUTH_CODE);
  }
  
 
  public void setAuthCode(String authCode)
  {
    _bbAttributes.setString(TransactionDef.AUTH_CODE, authCode);
  }


  public String getInvoiceId()
  {
    return _bbAttributes.getSafeString(TransactionDef.INVOICE_ID);
  }
  
 
  public void setInvoiceId(String invoiceId)
  {
    _bbAttributes.setString(TransactionDef.INVOICE_ID, invoiceId);
  }


  public String getOrderId()
  {
    return _bbAttributes.getSafeString(TransactionDef.ORDER_ID);
  }
  
 
  public void setOrderId(String orderId)
  {
    _bbAttributes.setString(TransactionDef.ORDER_ID, orderId);
  }
  

  /**
   * Side-effect: Performs the decryption of the user's card 
   * number using the Transaction's assigned User's ID.
   * 
   * @return the masked decrypted card number
   */
  public String getMaskedDecryptedCardNumber()
    throws Exception
  {
    try
    {
      // With no user assigned, getCardNumber gives null, and that null is passed to the cipher
      // unchanged.
      CardNumberCipher ccNumCoder = CardNumberCipher.getDefaultInstance();
      String dbCardNumber = getCardNumber();
      String decCardNumber = ccNumCoder.getMaskedDecryptedKey(dbCardNumber);
      return decCardNumber;
    }
    catch (Exception rootEx)
    {
      // Every failure, including one from the cipher, reaches callers as a plain Exception with
      // the original as its cause.
      throw new Exception(rootEx);
    }
  }


  /**
   * Side-effect: Makes call to database to find the assigned User's
   * card number.
   * 
   * @return the assigned User's card number as currently persisted
   *  in the database, in encrypted form, or <code>null</code> if
   *  there is no assigned User.
   */
  public String getCardNumber()
    throws Exception
  {
    try
    {
      String encCardNumber = null;
      
      // With no user assigned, there is no database call and the result is null.
      if (getUserId() == null)
        return encCardNumber;
        
      UserDbLoader userLoader = UserDbLoader.Default.getInstance();
  
      User u = userLoader.loadById(getUserId());
      
      // A null result from the loader also leads to a null card number.
      if (null != u)
        encCardNumber = u.getCardNumber();
      
      return encCardNumber;
    }
    catch (KeyNotFoundException knfe)
    {
      // Both persistence failures are rethrown as a plain Exception carrying the original as its
      // cause.
      throw new Exception(knfe);
    }
    catch (PersistenceException pe)
    {
      throw new Exception(pe);
    }
  }
  
  
  public Calendar getDateStarted()
  {
    return _bbAttributes.getCalendar(TransactionDef.DATE_STARTED);
  }
  
  
  public void setDateStarted(Calendar dateStarted)
  {
    _bbAttributes.setCalendar(TransactionDef.DATE_STARTED, dateStarted);
  }
  
  
  public Calendar getDateCompleted()
  {
    return _bbAttributes.getCalendar(TransactionDef.DATE_COMPLETED);
  }
  
  
  public void setDateCompleted(Calendar dateCompleted)
  {
    _bbAttributes.setCalendar(TransactionDef.DATE_COMPLETED, dateCompleted);
  }
  
  
  public Integer getRetryCount()
  {
    return _bbAttributes.getSafeInteger(TransactionDef.RETRY_COUNT);
  }
  
  
  public void setRetryCount(Integer count)
  {
    _bbAttributes.setInteger(TransactionDef.RETRY_COUNT, count);
  }
  
  
  public void incrementRetryCount()
  {
    // Adds one to the stored count, so 0 becomes 1.
    setRetryCount(new Integer(getRetryCount().intValue() + 1));
  }
  
  
  public BbEnum getStage()
  {
    return _bbAttributes.getBbEnum(TransactionDef.STAGE);
  }
  
  
  public void setStage(BbEnum stage)
  {
    _bbAttributes.setBbEnum(TransactionDef.STAGE, stage);
  }
  

  public Status getStatus()
  {
    // The cast assumes the STATUS attribute holds a Status or null. setStatus only accepts Status,
    // so values set through it always cast.
    return (Status)_bbAttributes.getBbEnum(TransactionDef.STATUS);
  }

  
  public void setStatus(Status status)
  {
    _bbAttributes.setBbEnum(TransactionDef.STATUS, status);
  }
  
  
  public Type getType()
  {
    // The cast assumes the TYPE attribute holds a Type or null, which setType ensures.
    return (Type)_bbAttributes.getBbEnum(TransactionDef.TYPE);
  }
  
  
  public void setType(Type type)
  {
    _bbAttributes.setBbEnum(TransactionDef.TYPE, type);
  }
  
  
  public Id getUserId()
  {
    return _bbAttributes.getId(TransactionDef.USER_ID);
  }
  
  
  public void setUserId(Id userId)
  {
    _bbAttributes.setId(TransactionDef.USER_ID, userId);
  }

  
//////////////////////////////////////////////////////////////////// ENUMERATIONS

  
  /**
   * Used to set the <code>Status</code> of transactions.
   */
  public static final class Status extends BbEnum
  {
    private Status(String enumFieldName)
    {
      super(enumFieldName);
    }
    
    
    /** Represents the internal state of a failed process. */
    public static final Status FAILURE = new Status("FAILURE");
    
    /** Represents the internal state of a successful process that is awaiting external confirmation. */
    public static final Status PENDING = new Status("PENDING");
    
    /** Represents the internal state of a object/process that has not been processed or is being deferred. */
    public static final Status SHELVED = new Status("SHELVED");
    
    /** Represents the internal state of a successful process. */
    public static final Status SUCCESS = new Status("SUCCESS");
    
    /** Default status. */
    public static final Status DEFAULT = SUCCESS;
    
    
    /**
     * @see blackboard.base.BbEnum#getValues
     */
    public static Status[] getValues()
    {
      // Caches the Class in statusClass on first call. The cast relies on getValues returning an
      // array of this enum's type.
      return (Status[])BbEnum.getValues(statusClass == null ? (statusClass = classForName("blackboard.data.transaction.Transaction$Status")) : statusClass);
    }
    
    
    public boolean getIsFailure()
    {
      // DEFAULT is the same instance as SUCCESS, so a DEFAULT status also reports success.
      return FAILURE.equals(this);
    }
    
    
    public boolean getIsPending()
    {
      return PENDING.equals(this);
    }
    
    
    public boolean getIsShelved()
    {
      return SHELVED.equals(this);
    }
    
    
    public boolean getIsSuccess()
    {
      return SUCCESS.equals(this);
    }
  }

  
  /**
   * Used to set the type of transaction. 
   */
  public static final class Type extends BbEnum
  {
    protected Type(String enumFieldName)
    {
      super(enumFieldName);
    }
    
    /** Represents the internal state of an deposit into a user's account. */
    public static final Type DEPOSIT = new Type("DEPOSIT");
    
    /** Represents the internal state of an purchase from a user's account using a credit card. */
    public static final Type PURCHASE_CREDIT_CARD = new Type("PURCHASE_CREDIT_CARD");
    
    /** Represents the internal state of an purchase from a user's account using a campus card. */
    public static final Type PURCHASE_CAMPUS_CARD = new Type("PURCHASE_CAMPUS_CARD");
    
    /** Represents the internal state of an asset fulfillment from a user's account. */
    public static final Type FULFILLMENT = new Type("FULFILLMENT");
 
    /** Default type. */
    public static final Type DEFAULT = DEPOSIT;
    
    
    /**
     * @see blackboard.base.BbEnum#getValues
     */
    public static Type[] getValues()
    {
      // Caches the Class in typeClass on first call, in the same way as Status.getValues.
      return (Type[])BbEnum.getValues(typeClass == null ? (typeClass = classForName("blackboard.data.transaction.Transaction$Type")) : typeClass);
    }
    
    
    public boolean getIsDeposit()
    {
      // DEFAULT is the same instance as DEPOSIT, so a DEFAULT type reports as a deposit.
      return DEPOSIT.equals(this);
    }
    
    
    public boolean getIsPurchase()
    {
      // Both card purchase types count as purchases. DEPOSIT and FULFILLMENT do not.
      return PURCHASE_CAMPUS_CARD.equals(this) || PURCHASE_CREDIT_CARD.equals(this);
    }
    
    
    public boolean getIsCampusCardPurchase()
    {
      return PURCHASE_CAMPUS_CARD.equals(this);
    }
    
    
    public boolean getIsCreditCardPurchase()
    {
      return PURCHASE_CREDIT_CARD.equals(this);
    }
    
    
    public boolean getIsFulfillment()
    {
      return FULFILLMENT.equals(this);
    }
  }
  
  
/////////////////////////////////////////////////////////////////////////// PRIVATE
  
 
  static Class transactionClass;
  /**
   * These are filled on first use by DATA_TYPE and the getValues methods. A null value means that
   * lookup has not run yet.
   */
  static Class statusClass;
  static Class typeClass;

  /**
   * Loads a class by name, rethrowing a missing class as
   * <code>NoClassDefFoundError</code>.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // The checked exception becomes an Error so this can be called inside static field
      // initializers and expressions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 
}
