/*
 * Runs one ClearCommerce card transaction for an order and returns the gateway's JCharge reply.
 * The four public entry points each pass a type string to doTransaction, which builds a JRequest
 * from the configuration bean and the card fields, and a JOrder from the billing and shipping
 * fields. It then sends both through JPayment.processTransaction. On success the reply's order
 * number is written back into the caller's order map under "preAuthRef". So a doPreAuth on one map
 * lets a later doPostAuth or doVoid on the same map find the reference without further work.
 */
package com.melnofen.webcas.ecomm;

import clearcommerce.ssl.JCharge;
import clearcommerce.ssl.JOrder;
import clearcommerce.ssl.JOrderItem;
import clearcommerce.ssl.JPayment;
import clearcommerce.ssl.JRequest;

import com.melnofen.ecomm.common.ClearCommerceConfigurationBean;
import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

/**
 * A class to do a sale via ClearCommerce.
 */

public class ClearCommerceProcessSale
{
    /**
     * Order map supplied by the caller and shared with it, not copied: card, billing, shipping,
     * "total", "invoiceID" and "preAuthRef" are read from it, and "preAuthRef" is overwritten
     * after each successful transaction.
     */
    Hashtable _orderInfo = null;
    /**
     * When this is null, doTransaction throws before building any request.
     */
    ClearCommerceConfigurationBean _ccb = null;
    
    public ClearCommerceProcessSale(Hashtable oi, ClearCommerceConfigurationBean ccb)
    {
        _orderInfo = oi;
        _ccb = ccb;
    }
	
    public JCharge doSale() throws Exception 
    {
        return doTransaction("SALE");
    }

    public JCharge doPreAuth() throws Exception 
    {
        return doTransaction("PREAUTH");
    }
    	
    public JCharge doPostAuth() throws Exception
    {
    	return doTransaction("POSTAUTH");
    }
    
    public JCharge doVoid() throws Exception
    {
    	return doTransaction("VOID");
    }
    
    /**
     * Maps the type to a charge type: "PREAUTH" gives 1, "POSTAUTH" gives 2, "VOID" gives 9, and
     * null or any other string gives 0 (sale). Throws when the configuration is missing, the total
     * cannot be parsed, a post-auth or void has no "preAuthRef", or the gateway returns no charge.
     */
    public JCharge doTransaction(String type) throws Exception 
    {
        if (_ccb==null) {
            throw(new Exception("Sorry, the clear commerce server has not need set up yet."));
        }

        // Prepare JRequest
        JRequest req = new JRequest();
        
        // Set up monitoring mode
        String _result = _ccb.getMode();
        // A null mode is treated as "GOOD", which sets result 1. A mode other than GOOD, LIVE or
        // DECLINE leaves setResult uncalled.
        if (_result==null) {
            _result = "GOOD"; // default to GOOD state
        }
        if (_result.equals("GOOD")) {
            req.setResult(1);
        } else if (_result.equals("LIVE")) {
            req.setResult(0);
        } else if (_result.equals("DECLINE")) {
            req.setResult(3);
        } 

        // Set up credit card all from the order info.
        req.setCardNumber((String)_orderInfo.get("ccNumber"));
        req.setExpMonth((String)_orderInfo.get("ccExpMonth"));
        req.setExpYear((String)_orderInfo.get("ccExpYear"));
        req.setEmail((String)_orderInfo.get("billEmail"));
        	
        // Charge types: 1 = pre-auth, 2 = post-auth, 9 = void, 0 = sale
        if ((type != null)&&(type.equals("PREAUTH"))) {
            req.setChargeType(1);
        } else if ((type != null)&&(type.equals("POSTAUTH"))) {
        	req.setChargeType(2);
        	String pre_auth_ref = (String) _orderInfo.get("preAuthRef");
        } else if ((type != null)&&(type.equals("VOID"))) {
        	req.setChargeType(9);
        } else {
            req.setChargeType(0);
        }
        
        // Set ClearCommerce Configuration
        req.setConfigFile(_ccb.getConfig());
        req.setCertfile(_ccb.getCertFile());
        req.setKeyfile(_ccb.getKeyFile());
        req.setHost(_ccb.getHostName());
        // A null or non-numeric port makes Integer.parseInt throw, which ends the transaction, and
        // the parsed int is narrowed to a short.
        req.setPort((short)Integer.parseInt(_ccb.getPort()));

        // Fixed AVS info
        req.setZip("78758");
        req.setAddr("11500");
        /*
         * Set up an order object with the billing and shipping information.
         */
        JOrder order = new JOrder();
        order.setUserid("Campus eMarket Marketplace");
        order.setBname((String)_orderInfo.get("billName2"));
        order.setBcompany(" ");
        order.setBaddr1((String)_orderInfo.get("billAddress1"));
        order.setBcity((String)_orderInfo.get("billCity"));
        order.setBstate((String)_orderInfo.get("billState"));
        order.setBzip((String)_orderInfo.get("billZip"));
        order.setBcountry((String)_orderInfo.get("billCountry"));
        order.setSname((String)_orderInfo.get("recipient"));
        order.setSaddr1((String)_orderInfo.get("shipAddress1"));
        order.setSaddr2((String)_orderInfo.get("shipAddress2"));
        order.setScity((String)_orderInfo.get("shipCity"));
        order.setSstate((String)_orderInfo.get("shipState"));
        order.setSzip((String)_orderInfo.get("shipZip"));
        order.setScountry((String)_orderInfo.get("shipCountry"));
        order.setPhone(" ");
        order.setFax(" ");
        order.setComments("Campus eMarket Sale");

        // Hard coded a single item carrying the whole total.
        JOrderItem item = null;
        item = new JOrderItem();
        item.setItemNumber(1);
        // The ID joins a fixed prefix, the configuration value and the invoice ID. For example,
        // config "abc" and invoiceID 42 give "Campus eMarket SaleabcInvoice42".
        item.setItemID("Campus eMarket Sale" + _ccb.getConfig() + "Invoice" + _orderInfo.get("invoiceID"));
        item.setDescription("Campus eMarket Sale");

        double amount = 0.0d;
        String amount_str = (String)_orderInfo.get("total");
        try {
            // For example, "12.50" gives 12.5. A missing total makes parseDouble throw on null,
            // and that is rethrown as "Error parsing the amount:null".
            amount = (Double.parseDouble(amount_str));
        } catch (Exception ex) {
            throw (new Exception ("Error parsing the amount:" + amount_str));
        }
        LogWriter.logDebug("Amount:" + amount);
        item.setPrice(amount);
        item.setQuantity(1);
        item.setSoftFile("None");
        item.setSerial("None");
        item.setESDType(1);
        order.addItems(item);
        
        // The order holds only this one item, so the subtotal and the charge total are both the
        // parsed "total".
        order.setSubtotal(item.getPrice());
        
        LogWriter.logDebug("Subtotal:" + order.getSubtotal());

        req.setChargeTotal(order.getSubtotal());

        // if post or void auth is processing set the pre authorization id
        if ((type != null)&&((type.equals("POSTAUTH"))||(type.equals("VOID")))) {
        	String pre_auth_ref = (String) _orderInfo.get("preAuthRef");
        	if (pre_auth_ref == null) {
        		throw (new Exception("Sorry, no valid pre-auth number provided."));
        	}
        	order.setOid(pre_auth_ref);
        	LogWriter.logDebug("Pre Auth Ref number set in order " + pre_auth_ref);
        }
        
        /*
         *	Process with ClearCommerce API and get the response.
         *  If no response is returned, an exception is thrown.
         */
        JPayment payment = new JPayment();
        // A null reply is turned into an exception. Only a non-null charge updates the map and is
        // returned.
        JCharge charge = payment.processTransaction(req, order);
        if (charge!= null) {
        	/* Set the preAuth Ref from the returned order number. */
        	_orderInfo.put("preAuthRef", charge.getOrdernum());
        	LogWriter.logDebug("Time - " + charge.getTime());
        	LogWriter.logDebug("Ref# - " + charge.getRef());
        	LogWriter.logDebug("Appr - " + charge.getApproved());
        	LogWriter.logDebug("Code - " + charge.getCode());
        	LogWriter.logDebug("AVSCode - " + charge.getAVSCode());
        	LogWriter.logDebug("PayServ - " + charge.getPayServ());
        	LogWriter.logDebug("Err  - " + charge.getError());
        	LogWriter.logDebug("Ord# - " + charge.getOrdernum());
        	return (charge);
        } else {
            throw (new Exception ("Error processing the Credit Card Transaction"));
        }
    }
}
