/*
 * Sends one card charge through the ClearCommerce JPayment client. The four do methods pass a type
 * name to doTransaction. It takes connection settings and result mode from the configuration bean
 * and card, billing and shipping data from the order hashtable, wraps the deposit amount as a
 * single order item, and returns the JCharge the library gives back.
 */
package com.melnofen.ecomm.optim;

import clearcommerce.ssl.JCharge;
import clearcommerce.ssl.JOrder;
import clearcommerce.ssl.JOrderItem;
import clearcommerce.ssl.JPayment;
import clearcommerce.ssl.JRequest;

import com.melnofen.ecomm.common.ClearCommerceConfigurationBean;
import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;

public class CCProcessSale {
	Hashtable _orderInfo = null;
	ClearCommerceConfigurationBean _ccb = null;

	public CCProcessSale(Hashtable orderInfo, ClearCommerceConfigurationBean ccb) {
		_orderInfo = orderInfo;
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

	public JCharge doTransaction(String type) throws Exception
	{
		JRequest req = new JRequest();

		// A null mode is treated as GOOD; GOOD, LIVE and DECLINE set results 1, 0 and 3, and any
		// other string leaves the request's result unset.
		String _result = _ccb.getMode();
		if(_result == null) _result = "GOOD";

		// Result mode comes from the configuration bean
		if(_result.equals("GOOD"))
			req.setResult(1);
		else if(_result.equals("LIVE"))
			req.setResult(0);
		else if(_result.equals("DECLINE"))
			req.setResult(3);

		req.setCardNumber((String)_orderInfo.get("ccNumber"));
		req.setExpMonth((String)_orderInfo.get("ccExpMonth"));
		req.setExpYear((String)_orderInfo.get("ccExpYear"));
		req.setEmail((String)_orderInfo.get("billEmail"));
		// A null or unrecognised type falls through to charge type 0, so it is sent as a sale.
		if (type != null && type.equals("PREAUTH")) {
			req.setChargeType(1); // 1 = Pre-authorize
		} else if (type != null && type.equals("POSTAUTH")) {
			req.setChargeType(2); // 2 = Post-authorize
		} else if (type != null && type.equals("VOID")) {
			req.setChargeType(9);
		} else {
			req.setChargeType(0); // 0 = SALE
		}
		// Get Config properties from configuration bean.
		req.setConfigFile(_ccb.getConfig());
		req.setCertfile(_ccb.getCertFile());
		req.setKeyfile(_ccb.getKeyFile());
		req.setHost(_ccb.getHostName());
		// The port setting must be a numeric string or parseInt throws before anything is sent.
		req.setPort((short)Integer.parseInt(_ccb.getPort()));

		// Fixed AVS values sent with every request.
		req.setZip("12345");
		req.setAddr("100");

		JOrder order = new JOrder();

		order.setUserid((String)_orderInfo.get("userName"));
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

		order.setComments("Web Deposit");

		JOrderItem item = null;

		item = new JOrderItem();
		item.setItemNumber(1);
		// Concatenates config, cardholder id and deposit account, e.g. config "X", cardholder
		// "123", account "4" gives "CHX123-4"; a missing key appears as "null".
		item.setItemID("CH" + _ccb.getConfig() + (String)_orderInfo.get("cardHolderId") + "-" + (String)_orderInfo.get("depAccount"));
		item.setDescription("Web Deposit");

		// depAmount is in cents: "1250" gives 12.5; a missing value makes parseDouble throw
		// NullPointerException, a non-numeric one NumberFormatException.
		double amount = Double.parseDouble((String)_orderInfo.get("depAmount")) / 100;
		LogWriter.logDebug("Amount:" + amount);

		item.setPrice(amount);
		item.setQuantity(1);
		item.setSoftFile("None");
		item.setSerial("None");
		item.setESDType(1);
		order.addItems(item);
		// With one item at quantity 1 the subtotal, and so the charge total, equals the item
		// price.
		order.setSubtotal(item.getPrice());
		LogWriter.logDebug("Subtotal:" + order.getSubtotal());
		req.setChargeTotal(order.getSubtotal());
		// POSTAUTH and VOID refer to the earlier pre-auth order.
		if(type !=null && (type.equals("POSTAUTH") || type.equals("VOID"))) {
			String pre_auth_ref = (String)_orderInfo.get("preAuthRef");
			if(pre_auth_ref == null) {
				throw new Exception("No valid pre-auth number provided.");
			} else {
				order.setOid(pre_auth_ref);
				LogWriter.logDebug("Pre Auth Ref number set in order " + pre_auth_ref);
			}
		}


		JPayment payment = new JPayment();
		JCharge charge = payment.processTransaction(req,order);

		// Details are logged only for a non-null charge, but a null result is still returned to
		// the caller unchanged.
		if(charge!=null) {
			LogWriter.logDebug("Time - " + charge.getTime());
			LogWriter.logDebug("Ref# - " + charge.getRef());
			LogWriter.logDebug("Appr - " + charge.getApproved());
			LogWriter.logDebug("Code - " + charge.getCode());
			LogWriter.logDebug("AVSCode - " + charge.getAVSCode());
			LogWriter.logDebug("PayServ - " + charge.getPayServ());
			LogWriter.logDebug("Err  - " + charge.getError());
			LogWriter.logDebug("Ord# - " + charge.getOrdernum());
		}
		return charge;
	}
}
