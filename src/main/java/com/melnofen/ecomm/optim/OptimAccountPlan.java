/*
 * Serializable holder for one account plan's id, name and deposit limits, with the limits kept as
 * strings.
 */
package com.melnofen.ecomm.optim;

import java.io.Serializable;
import java.util.Hashtable;

public class OptimAccountPlan implements Serializable {
    String planName = null;
    String planId = null;
    /**
     * These defaults stay in effect until setMaxDeposit or setMinDeposit replaces them.
     */
    private String maxDeposit = "100000";
    private String minDeposit = "1000";
    private Hashtable accountPlans = new Hashtable();

    /**
     * Package-private, so only classes in this package create plans.
     */
    OptimAccountPlan( String id ){
        setPlanId( id );
    }

    public void setMaxDeposit( String md ){
        maxDeposit = md;
    }

    public String getMaxDeposit(){
        return maxDeposit;
    }

    public void setMinDeposit( String md ){
        minDeposit = md;
    }

    public String getMinDeposit(){
        return minDeposit;
    }

    public void setPlanId( String id ){
        planId = id;
    }

    public String getPlanId(){
        return planId;
    }

    public void setPlanName( String name ){
        planName = name;
    }

    public String getPlanName(){
        return planName;
    }
}
