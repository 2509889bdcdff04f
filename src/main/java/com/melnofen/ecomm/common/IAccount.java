/*
 * Serializable account with a UID and a raw Vector of funds that addFund extends.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;
import java.util.Vector;

public interface IAccount extends Serializable {

    public String getAccountUID();
    
    public Vector getVectorFunds();

    public void addFund(IFund fund);
    
}
