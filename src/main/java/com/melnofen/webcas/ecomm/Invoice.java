package com.melnofen.webcas.ecomm;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.webcas.util.BaseProperties;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.util.Vector;

import org.exolab.castor.jdo.Database;

/**
 * The billing, shipping, payment, order and other info live in the inherited properties map under
 * fixed keys, not in fields.
 */
public class Invoice extends BaseProperties
{
    private Integer userPk = null;

    private String billName = "";
    private java.util.Date orderTime = null;
    private java.util.Date processTime = null;
    private String processor = "";
    private String note = "";

    /** status code of this invoice */
    private String status = null;

    private Vector orderRecordList = new Vector();

    private Float totalAmount = null;
    private Float shAmount = null;
    private Float taxAmount = null;
    private String preAuthId = null;
    private String authCode = null;
    private String payRefOrderNumber = null;
    private String shType = "";

    private Integer vendorPk = null;

    public Integer getUserPk ()
    {
        return (userPk);
    }

    public void setUserPk ( Integer user_pk )
    {
        userPk = user_pk;
    }

    public Integer getVendorPk ()
    {
        return (vendorPk);
    }

    public void setVendorPk ( Integer vendor_pk )
    {
        vendorPk = vendor_pk;
    }

    public void setBillName ( String name )
    {
        billName = name;
    }

    public String getBillName ()
    {
        return (billName);
    }

    public void setOrderTime ( java.util.Date date )
    {
        orderTime = date;
    }

    public java.util.Date getOrderTime()
    {
        return (orderTime);
    }

    public void setProcessTime ( java.util.Date date )
    {
        processTime = date;
    }

    public java.util.Date getProcessTime ()
    {
        return (processTime);
    }

    public void setProcessor ( String processor )
    {
        this.processor = processor;
    }

    public String getProcessor ()
    {
        return (processor);
    }

    public void setBillingInfo ( BillingInfo billingInfo )
    {
        properties.addProperty ( "billing_info", billingInfo );
    }

    public BillingInfo getBillingInfo ()
    {
        return ((BillingInfo) properties.getProperty ( "billing_info" ));
    }

    public void setShippingInfo ( ShippingInfo shippingInfo )
    {
        properties.addProperty ( "shipping_info", shippingInfo );
    }

    public ShippingInfo getShippingInfo ()
    {
        return ( (ShippingInfo) properties.getProperty ( "shipping_info" ));
    }

    public void setPaymentInfo ( PaymentInfo paymentInfo)
    {
        properties.addProperty ( "payment_info", paymentInfo );
    }

    public PaymentInfo getPaymentInfo ()
    {
        return ( (PaymentInfo)properties.getProperty ( "payment_info" ));
    }

    public void setOrderInfo ( OrderInfo orderInfo )
    {
        properties.addProperty ( "order_info", orderInfo );
    }

    public OrderInfo getOrderInfo ()
    {
        return ((OrderInfo) properties.getProperty ( "order_info" ));
    }

    /**
     * Adds to the existing record list and never clears it, so calling twice duplicates records.
     * Null items and items without a product are skipped with a log entry.
     */
    public void setItems ( OrderedHashtable items )
    {
        if( items == null )
        {
            return;
        }

        /* Build an order record for each item with a product */
        for ( int i=0; i<items.size(); i++ )
        {
            BbItem bb_item = (BbItem) items.getValueAt ( i );
            if ( bb_item == null )
            {
                LogWriter.logInfo ( "Warning: null items in the invoice" );
                continue;
            }

            BbProduct bb_prod = bb_item.getProduct();
            if ( bb_prod == null )
            {
                LogWriter.logInfo ( "Warning: null product in the invoice" );
                continue;
            }

            OrderRecord order_record = new OrderRecord();
            // A record that fails partway is still added, holding whatever fields were set before
            // the exception.
            try
            {
                order_record.setProductId ( bb_prod.getProductId() );
                order_record.setProductName ( bb_prod.getName() );
                order_record.setNumberOfProduct ( new Integer (bb_item.getNumberOfItems()));
                order_record.setPaid ( bb_prod.getListPrice() );
                order_record.setTaxRate ( bb_prod.getTax() );
                order_record.setNote ( bb_item.getNote() );
                order_record.setVendor ( bb_prod.getVendor().getId() );
            } catch (Exception e)
            {
                LogWriter.logError ( "Warning: error setting the order record : " + e );
            }
            orderRecordList.addElement ( order_record );
        }
    }

    /**
     * Returns the same live vector as getOrderRecordList.
     */
    public Vector getItems ()
    {
        return (orderRecordList);
    }

    public void setOtherInfo ( OtherInfo otherInfo )
    {
        properties.addProperty ( "other_info", otherInfo );
    }

    public OtherInfo getOtherInfo ()
    {
        return ((OtherInfo) properties.getProperty ( "other_info" ));
    }

    /** status code of this invoice */
    public String getStatus()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    /**
     * Maps the stored code to its constant. A null or unknown code gives null.
     */
    public Status getInvoiceStatus()
    {
        if(status != null)
        {
            if(status.equals(Status.STATUS_OPEN.getStatusCode()))
            {
                return Status.STATUS_OPEN;
            }
            else if(status.equals(Status.STATUS_PARTIAL_FULFILLED.getStatusCode()))
            {
                return Status.STATUS_PARTIAL_FULFILLED;
            }
            else if(status.equals(Status.STATUS_FULFILLED.getStatusCode()))
            {
                return Status.STATUS_FULFILLED;
            }
            else if(status.equals(Status.STATUS_CANCELLED.getStatusCode()))
            {
                return Status.STATUS_CANCELLED;
            }
            else
            {
                return null;
            }
        }
        return null;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public void setInvoiceStatus(Status invoiceStatus)
    {
        status = invoiceStatus.getStatusCode();
    }

    public void setNote ( String note )
    {
        this.note = note;
    }

    public String getNote()
    {
        return note;
    }

    public void setOrderRecordList ( Vector orderRecordList )
    {
        this.orderRecordList = orderRecordList;
    }

    public Vector getOrderRecordList ()
    {
        return (orderRecordList);
    }

    public void jdoUpdate()
    {
        super.jdoUpdate();
    }

    /**
     * Sets the creation time on every create, after the base hook has run.
     */
    public void jdoBeforeCreate(Database db)
    {
        super.jdoBeforeCreate(db);
        dtCreated = new java.util.Date();
    }

    public void jdoAfterCreate()
    {
        super.jdoAfterCreate();
    }

    public void setTotalAmount ( Float totalAmount )
    {
        this.totalAmount = totalAmount;
    }

    public Float getTotalAmount ()
    {
        return (totalAmount);
    }

    public void setShAmount ( Float shAmount )
    {
        this.shAmount = shAmount;
    }

    public Float getShAmount ()
    {
        return (shAmount);
    }

    public void setTaxAmount ( Float taxAmount )
    {
    	this.taxAmount = taxAmount;
    }

    public Float getTaxAmount ()
    {
    	return (taxAmount);
    }

    public String getPreAuthId()
    {
    	return this.preAuthId;
    }

    public void setPreAuthId(String id)
    {
    	this.preAuthId = id;
    }

	public String getShType()
	{
		return shType;
	}

	public void setShType(String shType)
	{
		this.shType = shType;
	}

	/**
	 * @return Returns the authCode.
	 */
	public String getAuthCode() {
		return authCode;
	}
	/**
	 * @param authCode The authCode to set.
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	/**
	 * @return Returns the payRefOrderNumber.
	 */
	public String getPayRefOrderNumber() {
		return payRefOrderNumber;
	}
	/**
	 * @param payRefOrderNumber The payRefOrderNumber to set.
	 */
	public void setPayRefOrderNumber(String payRefOrderNumber) {
		this.payRefOrderNumber = payRefOrderNumber;
	}
    /**
     * Checks to see if all order records placed by the customer
     *  have been processed, i.e. none is in an open state.
     * @return true if all records have been processed and false if at least one record is in an open state.
     */
    public boolean isAllOrderRecordProcessed()
    {
    	OrderRecord or = null;
    	
    	// A null or empty list counts as all processed, and null records are skipped.
    	for(int i = 0; ((orderRecordList != null )&&(i < orderRecordList.size()));i++){
    		or = (OrderRecord) orderRecordList.elementAt(i);
    		if(or != null ){
    			if(or.getRecordStatus().equals(OrderRecord.Status.STATUS_OPEN)){
    				return false;
    			}
    		}
    	}
    	return true;
    }
    
    /**
     * Returns a new vector; a null vendor_id gives an empty one. IDs are compared by intValue, so
     * separate Integer objects with equal values match.
     */
    public Vector getOrderRecordListByVendor(Integer vendor_id)
	{
	   Vector result = new Vector();

	   if (  vendor_id == null )
	   {
	       return (result);
	   }

	   OrderRecord tmpor = null;
	   Integer tmpvid = null;

	   for ( int i=0; ((orderRecordList != null) && (i<orderRecordList.size())); i++ )
	   {
	       tmpor = (OrderRecord) orderRecordList.elementAt ( i );
	       if ( tmpor != null )
	       {
	           tmpvid = tmpor.getVendor();
	           if ( tmpvid != null && tmpvid.intValue() == vendor_id.intValue() )
	           {
	               result.addElement ( tmpor );
	           }
	       }
	   }

	   return ( result );

	}

    /**
     * Returns the list of all order records of this invoice
     * 	associated with the given fulfillment center. 
     * @param center_id the fulfillment centers database id #
     * @return a Vector of records associated with the given fulfillment center
     */
    public Vector getOrderRecordListByFFCenter(Integer center_id)
    {
		// Same matching as getOrderRecordListByVendor, but on the fulfillment center ID; records
		// with no center are skipped.
		Vector result = new Vector();
		
		if(center_id == null)
		{
			return result;
		}
		
		OrderRecord tmpor = null;
		Integer tmpfid = null;
	
		/** Iterate through the list of product records */
		for(int i = 0; ((orderRecordList != null) && (i < orderRecordList.size())); i++)
		{
			tmpor = (OrderRecord) orderRecordList.elementAt(i);
			if(tmpor != null)
			{
				/** If the fulfillment match load it up */
				tmpfid = tmpor.getFfcenter();
				if(tmpfid == null)
				{
					continue;
				}
				if(tmpfid.intValue() == center_id.intValue())
				{
					result.addElement(tmpor);
				}
			}
		}
		
		return result;
    }
	/**
	 * Iterates through the order records of this invoice 
	 *	and compiles a consolidated list of order records for each vendor
	 *	@return a hash of vectors of order records for each vendor
	 */
	public OrderedHashtable getConsolidatedOrderList()
	{
	   // Groups records by vendor ID. Within each vendor's vector, records keep the order they
	   // have in the invoice list.
	   OrderedHashtable result = new OrderedHashtable();

	   OrderRecord tmpor = null;
	   Integer tmpvid = null;

	   for ( int i=0; ( (orderRecordList != null) && (i < orderRecordList.size()) ); i++ )
	   {
		   tmpor = (OrderRecord) orderRecordList.elementAt ( i );
		   if ( tmpor != null )
		   {
		   	tmpvid = tmpor.getVendor();

			Vector tmpvalue = (Vector) result.getValue(tmpvid);
			if(tmpvalue == null)
			{
				tmpvalue = new Vector();
			}
			tmpvalue.addElement(tmpor);
		   	// Putting the vector back covers the first record for a vendor; later puts store the
		   	// same vector again.
		   	result.put(tmpvid, tmpvalue);
		   }
		}
			
		return result;
	}
	

    /**
     * Invoice status 
     */
    public final static class Status
    {
        private String _code = null;
        private String _display = null;

        /** status of an open invoice */
        public final static Status STATUS_OPEN = new Status ( "O", "invoice.status.open" );
        /** status of a partially fulfilled invoice */
        public final static Status STATUS_PARTIAL_FULFILLED = new Status ( "P" , "invoice.status.partial" );
        /** status of a fulfilled invoice */
        public final static Status STATUS_FULFILLED = new Status ( "F", "invoice.status.fulfilled" );
        /** status of a cancelled invoice */
        public final static Status STATUS_CANCELLED = new Status ( "C", "invoice.status.cancelled" );


        /** private constructor
         * @param code the code for the invoice status
         * @param display the display name for the status
         */
        private Status (String code, String display)
        {
            // Only the four constants above exist, since the constructor is private.
            _code = code;
            _display = display;
        }

        /** get the status code
         * @return the status code
         */
        public String getStatusCode()
        {
            return _code;
        }

        /** get the status display
         * @return the status display
         */
        public String getDisplayStatus()
        {
	    // Looks up the display key in the "bbmarket" bundle on every call.
	    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("bbmarket");
	    return bundle.getString(_display);
        }

        /** for Status comparison
         * @param status the invoice status to compare
         * @return true if the status code is equal
         */
        public boolean equals ( Status status )
        {
            // Takes a Status, so this overloads rather than overrides Object.equals. Matching is
            // by code, and a null code or argument gives false.
            if( _code != null && status != null )
            {
                return _code.equals( status.getStatusCode() );
            }
            return false;
        }
    }


	/**
	 * A helper method to check if the invoice
	 *	was auto fulfilled.
	 *
	 **/
	public boolean isAutoFulfill()
	{
		// False unless setAutoFulfill(true) was called.
		return _isAutoFulfill;
	}

	/**
	 * Sets the auto fulfill flag
	 *
	 **/
	public void setAutoFulfill(boolean isAutofulfill)
	{
		_isAutoFulfill = isAutofulfill;
	}
	
	/** Flag whether or not this was auto fulfilled */
	private boolean _isAutoFulfill = false;
}
