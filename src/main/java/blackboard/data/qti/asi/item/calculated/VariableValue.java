/*
 * Pairs a variable name with a BigDecimal value, which stays null until it is set.
 */
package blackboard.data.qti.asi.item.calculated;

import blackboard.util.StringUtil;

import java.math.BigDecimal;

public class VariableValue
{
  protected BigDecimal _value;
  protected String     _name;

  public VariableValue()
  {
  }


  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public BigDecimal getValue()
  {
    return _value;
  }

  public void setValue(BigDecimal value)
  {
    this._value = value;
  }

  public String getValueAsString()
  {
    return this._value == null ? null : this._value.toString();
  }

  public void setValueAsString(String value)
  {
    // Text that StringUtil.notEmpty rejects clears the value to null, while non-numeric text
    // throws NumberFormatException instead of defaulting to zero as Tolerance does.
    this._value = StringUtil.notEmpty(value) ? new BigDecimal(value) : null;
  }

  public String toString()
  {
    return new StringBuffer().
            append("[ Name = '").append(this._name).
            append("'; Value = '").append(this._value).
            append("' ]").
            toString();
  }
}
