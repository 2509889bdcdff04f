/*
 * Builds a fulfillment transaction from an invoice and saves it through the
 * FulfillmentDbPersister. The constructor copies the invoice total, start time and buyer into
 * inherited transaction fields, sets the type to fulfillment and stores a placeholder auth code.
 * Setters then advance the stage and fill in the real auth code, invoice and order ids. process()
 * logs the record, and on failure logs it again with a FAILURE status before rethrowing.
 */
package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.transaction.FulfillmentDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;

import com.melnofen.webcas.ecomm.Invoice;

import java.util.Calendar;

public class Fulfillment extends Transaction
    {

		
	public static final DataType DATA_TYPE = new DataType(Fulfillment.class);
	Invoice _invoice;	
		
    /**
     * Requires an invoice whose order info carries a user name that loads to a user, because the
     * loader's result has getId() called on it with no check. A null invoice fails at
     * getTotalAmount with NullPointerException.
     */
    public Fulfillment(Invoice invoice) throws Exception
        {
        
        // This is a placeholder until setAuthId runs, because setAuthId writes to this same auth
        // code field.
        setAuthCode("NOT AUTHORIZED YET");
        setType(Type.FULFILLMENT);
        setAmount(invoice.getTotalAmount());

		Calendar d = Calendar.getInstance();
		this.setDateStarted(d);
        
        // user id
        Id userId = UserDbLoader.Default.getInstance().loadByUserName(invoice.getOrderInfo().getUsername()).getId();
        setUserId(userId);
        _invoice = invoice;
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
	    		// If the second log() throws, that exception escapes instead of e, and the status
	    		// stays FAILURE.
	    		throw e;
	    	}	    		    	
	    }
		
		public void setStage(Stage stage)
		{
			super.setStage(stage);
		}
		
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

	    /**
	     * The persister is fetched by the FulfillmentDbPersister.TYPE key and cast, so whatever is
	     * registered under that key must implement FulfillmentDbPersister or a ClassCastException
	     * follows.
	     */
	    protected void logToDatabase() throws RuntimeBbServiceException, PersistenceException, ValidationException
	    {
	        FulfillmentDbPersister connPersister = (FulfillmentDbPersister)BbServiceManager.getPersistenceService().
	            getDbPersistenceManager().getPersister(FulfillmentDbPersister.TYPE);

	        connPersister.persist(this);
	    }		
		public static final class Stage extends BbEnum
		    {
		        public static final Stage STARTED_FULFILLMENT =
		            new Stage("FULFILLMENT_TXN_STARTED");
	
		        public static final Stage BEGAN_FULFILLMENT =
		            new Stage("BEGAN_FULFILLMENT");
	
				public static final Stage COMMIT_FULFILLMENT =
				    new Stage("COMMITTED_FULFILLMENT");
				    
	            public static final Stage CANCELLED_FULFILLMENT =
		            new Stage("CANCELLED_FULFILLMENT");

		        public static final Stage COMPLETED_FULFILLMENT =
		            new Stage("FULFILLMENT_TXN_COMPLETED");
		            
		        /**
		         * An alias for the STARTED_FULFILLMENT instance, not a separate stage value.
		         */
		        public static final Stage DEFAULT =
		            STARTED_FULFILLMENT;
	
		        Stage(String enumFieldName)
		        {
		            super(enumFieldName);
		        }
	
		        public static Stage[] getValues()
		        {
		            return (Stage[]) BbEnum.getValues(Fulfillment.Stage.class);
		        }
		    }
    }
