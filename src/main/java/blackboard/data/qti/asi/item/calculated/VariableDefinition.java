/*
 * Describes one formula variable: its name, the minimum and maximum its values are drawn between,
 * and how many decimal places they carry. The range defaults to 0 and 100 and the scale to 0. The
 * scale is kept in a Scale object, so it inherits that class's 0 to 5 limit.
 */
package blackboard.data.qti.asi.item.calculated;

import java.math.BigDecimal;

public class VariableDefinition
{
  private static final BigDecimal DEFAULT_MIN_VALUE = new BigDecimal(0.0);
  private static final BigDecimal DEFAULT_MAX_VALUE = new BigDecimal(100.0);

  protected BigDecimal _minValue;
  protected BigDecimal _maxValue;

  protected Scale _scale;
  protected String  _name;

  public VariableDefinition()
  {
    this._minValue = DEFAULT_MIN_VALUE;
    this._maxValue = DEFAULT_MAX_VALUE;
    this._scale = new Scale();
  }

  public String getName()
  {
    return _name;
  }

  public void setName(String name)
  {
    this._name = name;
  }

  public void setMinValue(BigDecimal minValue)
  {
    this._minValue = minValue;
  }

  public BigDecimal getMinValue()
  {
    return this._minValue;
  }

  public void setMaxValue(BigDecimal maxValue)
  {
    this._maxValue = maxValue;
  }

  public BigDecimal getMaxValue()
  {
    return this._maxValue;
  }

  /**
   * Unparseable text is not defaulted as it is in Tolerance: BigDecimal throws
   * NumberFormatException, or NullPointerException for null, and the old minimum stays.
   */
  public void setMinValueAsString(String minValue)
  {
    this._minValue = new BigDecimal(minValue);
  }

  public String getMinValueAsString()
  {
    return this._minValue == null ? null : this._minValue.toString();
  }

  public void setMaxValueAsString(String maxValue)
  {
    this._maxValue = new BigDecimal(maxValue);
  }

  public String getMaxValueAsString()
  {
    return this._maxValue == null ? null : this._maxValue.toString();
  }

  public int getScale()
  {
    return this._scale.getValue();
  }

  /**
   * An out-of-range value such as 6 throws IllegalArgumentException from Scale.
   */
  public void setScale(int scale)
  {
    this._scale.setValue(scale);
  }

  /**
   * The scale part prints the nested Scale string, for example Scale = '[ Value = '2' ]'.
   */
  public String toString()
  {
    return new StringBuffer().
            append("[ Name = '").append(this._name).
            append("'; Min = '").append(this._minValue).
            append("'; Max = '").append(this._maxValue).
            append("'; Scale = '").append(this._scale).
            append("' ]").
            toString();
  }
}
