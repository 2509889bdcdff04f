/*
 * Serializable read-only fund view with a boxed id, a name and a balance.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

public interface IFund extends Serializable 
{
    public Integer getFundId();
    
    public String getFundName();
    
    public Float getFundBalance();
}
