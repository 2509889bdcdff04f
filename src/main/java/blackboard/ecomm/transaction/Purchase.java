/*
 * Base for purchase transactions built from an invoice and saved through the PurchaseDbPersister.
 * getPurchase picks the concrete subclass from the invoice's payment type. The constructor copies
 * the invoice total, the start time and, when a user name is present, the buyer's id into
 * inherited fields, and it leaves the transaction type unset. Callers then move the purchase
 * through the Stage values with setStage and record the auth code, invoice and order ids.
 * process() logs the record and, on failure, logs it again as FAILURE before rethrowing.
 */
package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.transaction.PurchaseDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;

import com.melnofen.webcas.ecomm.Invoice;

import java.util.Calendar;

public abstract class Purchase extends Transaction
    {
	

	public static final DataType DATA_TYPE = new DataType(Purchase.class);
	private Invoice _invoice;
	
    public Purchase(Invoice invoice) throws Exception
        {
    	_invoice = invoice;
        
        setAuthCode("NOT AUTHORIZED YET");
        setAmount(invoice.getTotalAmount());
		//record date
		Calendar d = Calendar.getInstance();
		this.setDateStarted(d);

		// Without a user name the user id stays unset. When a name is given it is loaded and
		// getId() is called on the result with no further check.
		if (invoice.getOrderInfo().getUsername() != null)
		{
        // user id
        Id userId = UserDbLoader.Default.getInstance().loadByUserName(
                invoice.getOrderInfo().getUsername()).getId();
        setUserId(userId);
		}
        
    }

	/**
	 * @see blackboard.data.transaction.Transaction#getDataType()
	 */
	public DataType getDataType()
    {
        return DATA_TYPE;
    }

    /**
     * Logs the transaction. If logging fails, the transaction is marked
     * as failed, logged again and the exception is rethrown.
     * @throws Exception
     */
    public void process() throws Exception
    {
    	try {		
    		log();
    	}	    	
    	catch (Exception e)
    	{
    		//mark transaction as failed
    		setStatus(Transaction.Status.FAILURE);
    		log();
    		// A failure in the second log() replaces e as the exception thrown, and the status
    		// stays FAILURE.
    		throw e;
    	}	    		    	
    }

    /**
     * The persister is fetched by the PurchaseDbPersister.TYPE key and cast, so the registered
     * persister must implement PurchaseDbPersister or a ClassCastException follows.
     */
    protected void logToDatabase() throws RuntimeBbServiceException, PersistenceException, ValidationException
    {
        PurchaseDbPersister connPersister = (PurchaseDbPersister)BbServiceManager.getPersistenceService().
            getDbPersistenceManager().getPersister(PurchaseDbPersister.TYPE);

        connPersister.persist(this);
    }	
    
    public static Purchase getPurchase(Invoice i) throws Exception
    {
    	Purchase p = null;
    	// This is an exact, case-sensitive match. Only "bbcard" yields PurchaseCampusCard; any
    	// other type, such as "BBCARD" or "visa", yields PurchaseCreditCard. A null payment type
    	// throws NullPointerException.
    	if (i.getPaymentInfo().getPaymentType().equals("bbcard"))
    		p = new PurchaseCampusCard(i);
    	else	
    		p = new PurchaseCreditCard(i);
    	
    	return p;
    }
    
		
	public void setStage(Stage stage)
	{
		super.setStage(stage);
	}
	
	/**
	 * Writes the auth code field, which replaces the "NOT AUTHORIZED YET" placeholder set by the
	 * constructor.
	 */
	public void setAuthId(String authId)
	{
		super.setAuthCode(authId);
	}
	
	public void setInvoiceId(String invoiceId)
	{
		super.setInvoiceId(invoiceId);
	}
	
	public void setOrderId(String orderId)
	{
		super.setOrderId(orderId);
	}
	public Invoice getInvoice()
	{
		return _invoice;
	}
	public void setInvoice(Invoice invoice)
	{
		_invoice = invoice;
	}
		
	public static final class Stage extends BbEnum
        {
         	public static final Stage STARTED_PURCHASE =
                new Stage("PURCHASE_TXN_STARTED");

            public static final Stage BEGAN_PURCHASE =
                new Stage("BEGAN_PURCHASE");

            public static final Stage PREAUTHED =
                new Stage("PREAUTHED");
                
            public static final Stage SENT_PURCHASE =
                new Stage("SENT_PURCHASE");

            public static final Stage POSTAUTHED =
                new Stage("POSTAUTHED");
                
            public static final Stage CANCELLED =
                new Stage("CANCELLED");

            public static final Stage COMMIT_PURCHASE =
                new Stage("COMMITTED_PURCHASE");

            public static final Stage COMPLETED_PURCHASE =
                new Stage("PURCHASE_TXN_COMPLETED");
        
         	public static final Stage ROLLED_BACK_PURCHASE =
                new Stage("ROLLED_BACK_PURCHASE");
                
         	public static final Stage ROLLBACK_FAILED =
                new Stage("ROLLBACK_FAILED");              

            /**
             * The same instance as STARTED_PURCHASE, so an identity comparison of a started
             * purchase's stage with DEFAULT matches.
             */
            public static final Stage DEFAULT =
                STARTED_PURCHASE;

            /**
             * Package-private, so new stages can only be created within this package.
             */
            Stage(String enumFieldName)
            {
                super(enumFieldName);
            }

            public static Stage[] getValues()
            {
                return (Stage[]) BbEnum.getValues(Purchase.Stage.class);
            }
        }

}
