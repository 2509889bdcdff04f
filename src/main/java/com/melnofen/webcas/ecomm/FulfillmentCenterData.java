package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/** A class that carries the id, name and description of a Fulfillment Center
 */
public class FulfillmentCenterData extends BasicEntity
{
	/** The public description of this Fulfillment Center */
	private String description = "";

	/** Default Constructor */
	public FulfillmentCenterData()
	{
	}
		
	/**
	 * A null center leaves every field at its default: description "" and id and name as the base
	 * class set them.
	 */
	public FulfillmentCenterData(FulfillmentCenter ffc)
	{
		if(ffc == null)
			return;

		this.id = ffc.getId();
		this.name = ffc.getName();
		// Copies through the getter, so this description is already slash-stripped.
		this.description = ffc.getDescription();
	}

	public void setDescription( String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}

}
