/*
 * Holds a lighter copy of a Vendor with id, name and description. The copy constructor reads
 * description through Vendor.getDescription, so it gets the removeSlash text, and a null vendor
 * leaves the fields at their defaults.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class VendorData  extends BasicEntity
{
    private String description = "";

    public VendorData()
    {

    }

    public VendorData(Vendor vendor)
    {
        if ( vendor == null )
        {
            return;
        }

        this.id = vendor.getId();
        this.name  = vendor.getName();
        this.description = vendor.getDescription();
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }


}
