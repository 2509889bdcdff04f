/*
 * Carries the cardholder details that a lookup reply fills in, and derives first and last names
 * from the full name. setCardholderName is the only setter with logic; the other setters and
 * getters store and return their field as given. The status flag starts true.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.ICardholderInfo;

public class OptimCardholderInfo implements com.melnofen.ecomm.common.ICardholderInfo {

    String cardholderCard        = null;
    String cardholderCampusID    = null;
    String cardholderIssueNumber = null;
    String cardholder            = null;
    String cardholderIssueDate   = null;
    String cardholderName        = null;
    String cardholderISOIssueNumber = null;
    String cardholderMessage     = null;
    String cardholderLast        = null;
    String cardholderFirst       = null;
    boolean isCardholderStatusValid = true;
    String id = null;  //optional

    public OptimCardholderInfo(){
        super();
    }

    public void setCardholderCard( String ccard ){
        cardholderCard = ccard;
    }

    public String getCardholderCard(){
        return cardholderCard;
    }

    public void setCardholderIssueDate( String id ){
        cardholderIssueDate = id;
    }

    public String getCardholderIssueDate(){
        return cardholderIssueDate;
    }

    public void setCardholderCampusID( String ccampId ){
        cardholderCampusID = ccampId;
    }

    public String getCardholderCampusID(){
        return cardholderCampusID;
    }

    public void setCardholder( String ccard ){
        cardholder = ccard;
    }

    public String getCardholder(){
        return cardholder;
    }

    /**
     * Splits on the first comma when it is past the start, taking last name then first name:
     * "Smith, John" gives last "Smith" and first "John", and only the first-name part is trimmed.
     * Otherwise it splits on the first space, taking first then last: "Mary Ann Lee" gives first
     * "Mary" and last "Ann Lee". A null name changes only the full name and keeps the earlier
     * first and last values.
     */
    public void setCardholderName( String ccardName ){
        cardholderName = ccardName;

        if ( cardholderName == null )
            return;

        int pos = cardholderName.indexOf(',');
        if ( pos > 0 ){
            cardholderLast = cardholderName.substring( 0, pos );
            cardholderFirst = cardholderName.substring( pos+1, cardholderName.length() );
            cardholderFirst = cardholderFirst.trim();
        }
        else {
            pos = cardholderName.indexOf(' ');
            if ( pos < 0 ){
                // single-word name: no last name to split off
                cardholderFirst = cardholderName;
                cardholderLast = null;
                return;
            }
            cardholderFirst = cardholderName.substring( 0, pos );
            cardholderLast = cardholderName.substring( pos+1, cardholderName.length() );
        }
    }

    public String getCardholderName(){
        return cardholderName;
    }

    public String getCardholderFirstName(){
        return cardholderFirst;
    }

    public void setCardholderFirstName( String s ){
        cardholderFirst = s;
    }

    public String getCardholderLastName(){
        return cardholderLast;
    }

    public void setCardholderLastName( String s ){
        cardholderLast = s;
    }

    /**
     * id has no setter here, so this returns null unless code in this package assigns the field.
     */
    public String getCardholderId(){
        return id;
    }

    public void setCardholderStatusValid(boolean isValid){
        this.isCardholderStatusValid = isValid;
    }

    public boolean isCardholderStatusValid(){
        return isCardholderStatusValid;
    }
}
