package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/**
 * A Join between the Vendor and the Fulfillment Center.
 */

public class FulfillmentMembership extends BasicEntity
{
	/**
	 * Either side of the join stays null until its setter is called.
	 */
	private Vendor vendor = null;

	private FulfillmentCenter fulfillmentCenter = null;

	public FulfillmentMembership()
	{
		super();
	}

	/**
	 * Set the vendor of this relationship
	 *
	 * @param vendor the vendor object which has this Fulfillment Center
	 */
	public void setVendor(Vendor vendor)
	{
		this.vendor = vendor;
	}

	/**
	 * Returns the vendor of this relationship
	 *
	 * @return the vendor object for this Fulfillment Center
	 */
	public Vendor getVendor()
	{
		return (vendor);
	}

	/**
	 * Set the Fulfillment Center of this relationship
	 *
	 * @param fulfillment_center the Fulfillment Center which is associated with Vendor
	 */
	public void setFulfillmentCenter(FulfillmentCenter fulfillment_center)
	{
		this.fulfillmentCenter = fulfillment_center;
	}

	/**
	 * Returns the fulfillmentCenter
	 *
	 * @return the fulfillmentCenter for this relationship
	 */
	public FulfillmentCenter getFulfillmentCenter()
	{
		return (fulfillmentCenter);
	}

}
