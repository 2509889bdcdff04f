package com.melnofen.webcas.util;

/**
 * One name and value read from an upload form.
 */
public class Param
{
  private String _name;
  private String _value;

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    _name = name;
  }

  public String getValue()
  {
    return _value;
  }

  public void setValue(String value)
  {
    _value = value;
  }
}
