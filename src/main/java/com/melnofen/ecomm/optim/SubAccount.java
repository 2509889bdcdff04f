package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.IFund;

/**
 * One account of an Optim cardholder (id and name from CardholderAccountList).
 */
public class SubAccount implements IFund
{
  private String _id;
  private String _name;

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

  /**
   * The list of accounts carries no balance; it is queried per account (GetSubAccountBalance).
   */
  public Float getFundBalance()
  {
    return null;
  }
}
