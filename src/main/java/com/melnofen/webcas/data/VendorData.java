/*
 * DefinitionList subtype that also carries one Vendor, null until setVendor is called.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.DefinitionList;
import com.melnofen.webcas.ecomm.Vendor;

public class VendorData extends DefinitionList
{
    Vendor vendor=null;
    public VendorData()
    {}
    public void setVendor(Vendor v)
    {
	vendor=v;
    }
    public Vendor getVendor()
    {
	return vendor;
    }	
}
