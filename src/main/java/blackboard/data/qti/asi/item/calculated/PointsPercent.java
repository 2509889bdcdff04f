/*
 * Wraps a score percentage held to the inclusive range 0 to 100, starting at 0.
 */
package blackboard.data.qti.asi.item.calculated;

public class PointsPercent
{

  public static final double MINIMUM = 0.0;
  public static final double MAXIMUM = 100.0;
  public static final Double DEFAULT = new Double(0.0);

  private double _value;

  public PointsPercent()
  {
    this._value = 0.0;
  }

  public void setValue(double value)
  {
    // A rejected value throws before assignment, so the previous value remains; 100.0 passes and
    // 100.5 throws.
    if (value < MINIMUM || value > MAXIMUM)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      this._value = value;
    }
  }

  public double getValue()
  {
    return _value;
  }

  public String toString()
  {
    return new StringBuffer().
            append("[ Value = '").append(this._value).
            append("' ]").
            toString();
  }

}
