/*
 * Holds the form data for one deposit: recipient, card details, target account and school, with
 * the amount kept as separate dollar and cents strings. isValid reports false if any of the seven
 * fields is null and otherwise defers to CreditCardInfo.isValid.
 */
package blackboard.ecomm.transaction;

import blackboard.data.user.User;

// Referenced classes of package blackboard.ecomm.transaction:
//            CreditCardInfo

public class DepositInfo
{

     public DepositInfo()
    {
    }

    public String getAccountId()
    {
        return _accountId;
    }

    public void setAccountId(String accountId)
    {
        _accountId = accountId;
    }

    public String getAccountName()
    {
        return _accountName;
    }

    public void setAccountName(String accountName)
    {
        _accountName = accountName;
    }

     /**
      * Concatenates dollars and cents with no separator, so "12" and "50" give "1250";
      * DepositEnvision parses this as an int.
      */
     public String getAmount()
    {
        return String.valueOf(String.valueOf((new StringBuffer()).append(_dollars).append(_cents)));
    }

    /**
     * Joins with a decimal point, so "12" and "50" give 12.5; a null part is appended as the text
     * "null", and like any non-numeric text it makes the Float constructor throw
     * NumberFormatException.
     */
    public Float getAmountAsFloat()
    {
        return new Float(String.valueOf((new StringBuffer()).append(getDollars()).append(".").append(getCents())));
    }

    public String getCents()
    {
        return _cents;
    }

    public void setCents(String cents)
    {
        _cents = cents;
    }

    public String getDollars()
    {
        return _dollars;
    }

    public void setDollars(String dollars)
    {
        _dollars = dollars;
    }

    public CreditCardInfo getCreditCardInfo()
    {
        return _creditCardInfo;
    }

    public void setCreditCardInfo(CreditCardInfo creditCardInfo)
    {
        _creditCardInfo = creditCardInfo;
    }

    public User getRecipient()
    {
        return _recipient;
    }

    public void setRecipient(User recipient)
    {
        _recipient = recipient;
    }

    public String getSchool()
    {
        return _school;
    }

    public void setSchool(String school)
    {
        _school = school;
    }

    /**
     * Checks only presence, not whether dollars, cents or the account id are numeric.
     */
    public boolean isValid()
    {
        if(null == _creditCardInfo)
            return false;
        if(null == _recipient)
            return false;
        if(null == _dollars)
            return false;
        if(null == _cents)
            return false;
        if(null == _school)
            return false;
        if(null == _accountId)
            return false;
        if(null == _accountName)
            return false;
        return _creditCardInfo.isValid();
    }


    private CreditCardInfo _creditCardInfo;
    private User _recipient;
    private String _dollars;
    private String _cents;
    private String _accountId;
    private String _accountName;
    private String _school;
}
