/*
 * Holds a decimal-place count limited to 0 through 5, defaulting to 0, and keeps one shared
 * instance for each allowed value.
 */
package blackboard.data.qti.asi.item.calculated;

public class Scale
{
  public static final int MAXIMUM = 5;
  public static final int MINIMUM = 0;
  public static final int DEFAULT = 0;

  /**
   * Sized MAXIMUM + 1 so that index i holds the Scale of value i, giving six entries for 0 to 5.
   */
  private static final Scale[] SCALE_VALUES = new Scale[MAXIMUM + 1];

  static
  {
    for (int i = 0; i <= MAXIMUM; i++)
    {
      SCALE_VALUES[i] = new Scale();
      SCALE_VALUES[i].setValue(i);
    }
  }

  private int _value;

  public Scale()
  {
    this._value = DEFAULT;
  }

  public void setValue(int scale)
  {
    if (scale < MINIMUM || scale > MAXIMUM)
    {
      throw new IllegalArgumentException();
    }
    else
    {
      this._value = scale;
    }
  }

  public int getValue()
  {
    return this._value;
  }

  /**
   * Returns the static array itself, so a change to one of its elements is seen by every caller.
   */
  public static final Scale[] getScaleValues()
  {
    return SCALE_VALUES;
  }

  public String toString()
  {
    return new StringBuffer().
            append("[ Value = '").append(this._value).
            append("' ]").
            toString();
  }
}
