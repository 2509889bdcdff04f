/*
 * Serializable cardholder contract with get/set pairs for card, campus ID, cardholder, full, first
 * and last names, issue date and a boolean status flag. getCardholderId has no matching setter,
 * and the issue date is passed as a String.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

public interface ICardholderInfo extends Serializable {

	public void setCardholderCard(String cCard);

	public String getCardholderCard();

	public void setCardholderCampusID(String cCID);

	public String getCardholderCampusID();

	public void setCardholder(String cCID);

	public String getCardholder();

	public void setCardholderName(String cName);

	public String getCardholderName();

	public String getCardholderFirstName();

	public String getCardholderLastName();

	public void setCardholderIssueDate(String cName);

	public String getCardholderIssueDate();

	public void setCardholderFirstName(String cName);

	public void setCardholderLastName(String cName);

	public String getCardholderId();

	public boolean isCardholderStatusValid();

	public void setCardholderStatusValid(boolean cStatus);
}
