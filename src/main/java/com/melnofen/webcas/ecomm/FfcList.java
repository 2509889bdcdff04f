package com.melnofen.webcas.ecomm;

import java.util.Vector;

/** Utility Class for carrying Vectors of Fulfillment Centers from the data layer to the View layer 
 */
public class FfcList
{
	/** Fulfillment Collection Vector 
	 */
	private Vector list = new Vector();
	
	/** Default Constructor
	 */
	public FfcList()
	{
	} 
	
	/** Method to add a new element to the FFC Vector 
	 * @param data a FulfillmentCenterData record that will be added to the list
	 */
	public void add(FulfillmentCenterData data)
	{
		// Appends to whichever vector is current, including one passed to setList.
		this.list.add(data);
	}
	
	/** Method to return the Fulfillment Center Vector 
	 * @return a handle on the vector of FFCs
	 */
	 
	public Vector getList()
	{
		// Returns the live vector, not a copy; changes to it change this list.
		return this.list;
	}
	 
	/** Method that sets up the vector 
	 * @param list A handle on a vector for the list object
	 */
	public void setList(Vector list)
	{
		// Replaces the list outright. A null here makes a later add throw.
		this.list = list;
	}
}
