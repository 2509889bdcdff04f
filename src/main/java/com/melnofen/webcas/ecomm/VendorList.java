/*
 * Wraps a Vector of VendorData; getList returns the live Vector and setList replaces it.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class VendorList
{
    private Vector list = new Vector();

    public VendorList()
    {
    }

    public void add(VendorData vendor)
    {
      list.add(vendor);
    }

    public Vector getList(){return(list);}

    public void setList(Vector list){this.list = list;}


}
