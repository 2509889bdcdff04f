/*
 * Serializable plan record holding an id, a name and deposit limits kept as Strings. Setters store
 * values without parsing them or checking that the minimum stays below the maximum.
 */
package com.melnofen.ecomm.common;

public class OLCOAccountPlan implements java.io.Serializable{
    
    String planName = null;
    String planId = null;
    private String maxDeposit = "100000";
    private String minDeposit = "1000";

    /**
     * Package-private, so only classes in this package can build a plan; the id goes through
     * setPlanId and the name stays null.
     */
    OLCOAccountPlan(String id) {
        setPlanId(id);
    }
    
    public void setMaxDeposit(String md) {
        maxDeposit = md;
    }
    
    public String getMaxDeposit() {
        return maxDeposit;
    }
    
    public void setMinDeposit(String md) {
        minDeposit = md;
    }
    
    public String getMinDeposit() {
        return minDeposit;
    }
    
    public void setPlanId(String id) {
       planId = id;
    }
    
    public String getPlanId() {
        return planId;
    }
    
    public void setPlanName(String name) {
       planName = name;
    }
    
    public String getPlanName() {
        return planName;
    }
}
