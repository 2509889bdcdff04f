package com.melnofen.ecomm;

import java.io.Serializable;

/**
 * This is the data object that is responsible for driving the transactional system.
 * It does not carry any authentication data.
 */
public class BasicData implements Serializable {
  protected Integer id;
  protected Integer error;
  protected String errorText;

  public BasicData () {
    id = new Integer(-1);
    error = new Integer(0);
    errorText = "";
  }


  /**
   * Assigns the transactional ID used to trace
   * updates
   */
  public void setId (int id) {
    this.id = new Integer(id);
  }

  /**
   * Return the id number associated with posting.
   */
  public int getId () {
    return this.id.intValue();
  }

  /**
   * Sets the internal error code associated with the transactional process.
   */
  public void setError (int error) {
    this.error = new Integer(error);
  }

  /**
   * Returns the internal error code associated with the transactional process.
   */
  public int getError () {
    return this.error.intValue();
  }

  /**
   * Sets the internal error text associated with the transactional process.
   */
  public void setErrorText (String error) {
    this.errorText = error;
  }

  /**
   * Returns the transactional Error Text
   */
  public String getErrorText () {
    return this.errorText;
  }

}
