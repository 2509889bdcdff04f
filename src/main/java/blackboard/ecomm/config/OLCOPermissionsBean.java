/*
 * Serializable bean holding seven permission flags, each a boxed Boolean with a plain setter and
 * an is-getter, and all set to TRUE at construction.
 */
package blackboard.ecomm.config;

import java.io.Serializable;

public class OLCOPermissionsBean implements Serializable
{
    /**
     * Every flag starts as TRUE, so a flag left unset after the stored configuration is copied in
     * stays allowed rather than null.
     */
    public OLCOPermissionsBean()
    {        
    	// Initialize so when the config data is loaded this makes sense
        balanceAllowed = Boolean.TRUE;
        historyAllowed = Boolean.TRUE;
        cardDepositAllowed = Boolean.TRUE;
        otherDepositAllowed = Boolean.TRUE;
        suspendAllowed = Boolean.TRUE;
        reportLostAllowed = Boolean.TRUE;
    	viewStatements   = Boolean.TRUE;
    }

    /**
     * The setters store the argument as given with no checks, so null is accepted and held as
     * null.
     */
    public void setBalanceAllowed(Boolean setting)
    {
    	balanceAllowed = setting;
    }

    /**
     * The getters return the boxed value, so a caller that unboxes a flag set to null gets a
     * NullPointerException.
     */
    public Boolean isBalanceAllowed()
    {
    	return balanceAllowed;
    }

    public void setHistoryAllowed(Boolean setting)
    {
        historyAllowed = setting;
    }

    public Boolean isHistoryAllowed()
    {
        return historyAllowed;    	
    }

    public void setCardDepositAllowed(Boolean setting)
    {
        cardDepositAllowed = setting;
    }

    public Boolean isCardDepositAllowed()
    {
        return cardDepositAllowed;    	
    }
    
    public void setOtherDepositAllowed(Boolean setting)
    {
        otherDepositAllowed = setting;
    }

    public Boolean isOtherDepositAllowed()
    {
        return otherDepositAllowed;    	
    }

    public void setSuspendAllowed(Boolean setting)
    {
        suspendAllowed = setting;
    }

    public Boolean isSuspendAllowed()
    {
        return suspendAllowed;    	
    }

    public void setReportLostAllowed(Boolean setting)
    {
        reportLostAllowed = setting;
    }

    public Boolean isReportLostAllowed()
    {
        return reportLostAllowed;    	
    }

    public void setViewStatements(Boolean setting)
    {
        viewStatements = setting;
    }

    public Boolean isViewStatements()
    {
        return viewStatements;    	
    }
    
    /**
     * Boxed rather than primitive, so each flag can hold TRUE, FALSE or null.
     */
    private Boolean balanceAllowed;
    private Boolean historyAllowed;
    private Boolean cardDepositAllowed;
    private Boolean otherDepositAllowed;
    private Boolean suspendAllowed;
    private Boolean reportLostAllowed;
    private Boolean viewStatements;

}
