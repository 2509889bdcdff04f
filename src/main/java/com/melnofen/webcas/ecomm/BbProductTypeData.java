/*
 * Holds a copy of a product type for display, taking its id and its localized name and
 * description.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class BbProductTypeData extends BasicEntity
{
	private String description = null;

	//Java bean methods---------------------------------------------------------------
	public BbProductTypeData(){}

	public BbProductTypeData(BbProductType type)
    {
        // A null type leaves every field at its default, with description null.
        if(type == null) {
        return;
        }

        id = type.getId();
        // getName on the type returns localized text, so this copy holds the translated name, not
        // the key.
        name = type.getName();
        description = type.getDescription();
    }

	public void setDescription( String description ) {
		this.description = description;
	}


	public String getDescription() {

		return description;
	}
}
