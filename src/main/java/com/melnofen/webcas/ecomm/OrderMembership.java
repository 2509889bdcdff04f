package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/**
 * The join entity between an Invoice and an OrderRecord.
 */

public class OrderMembership extends BasicEntity
{
	/** The Invoice of this Join Entity */
	private Invoice invoice = null;

	/** The OrderRecord of this join entity */
	private OrderRecord orderRecord = null;

	/**
	 * Either side of the join stays null until its setter is called.
	 */
	public OrderMembership()
	{
		super();
	}

	public void setInvoice(Invoice invoice)
	{
		this.invoice = invoice;
	}

	public Invoice getInvoice()
	{
		return(invoice);
	}

	public void setOrderRecord(OrderRecord or)
	{
		this.orderRecord = or;
	}

	public OrderRecord getOrderRecord()
	{
		return(orderRecord);
	}
}
