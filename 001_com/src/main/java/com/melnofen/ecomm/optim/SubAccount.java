package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.IFund;

/**
 * One account of an Optim cardholder (id and name from CardholderAccountList).
 */
public class SubAccount implements IFund
{
  private String _id;
  private String _name;
  private Float _balance;

  public void setId(String id)
  {
    _id = id;
  }

  public String getAcctId()
  {
    return _id;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getName()
  {
    return _name;
  }

  public Integer getFundId()
  {
    return (_id == null) ? null : Integer.valueOf(_id.trim());
  }

  public String getFundName()
  {
    return _name;
  }

  public Float getFundBalance()
  {
    return _balance;
  }
}
