// Stand-in for the JADE physical quantity library (com.dautelle.quantity, not on Maven Central): a span of time in seconds, with the time units as constants.
package com.dautelle.quantity;

import java.util.Date;

/**
 * A span of time. The units are themselves Durations; YEAR is the mean Gregorian year and MONTH a
 * twelfth of it.
 */
public class Duration extends Quantity
{
  public static final Duration SECOND = new Duration(1.0);
  public static final Duration MINUTE = new Duration(60.0);
  public static final Duration HOUR = new Duration(3600.0);
  public static final Duration DAY = new Duration(86400.0);
  public static final Duration YEAR = new Duration(365.2425 * 86400.0);
  public static final Duration MONTH = new Duration(365.2425 * 86400.0 / 12.0);

  private Duration(double seconds)
  {
    super(seconds, 1.0);
  }

  /**
   * The time from the second date to the first, in seconds.
   */
  public Duration(Date end, Date start)
  {
    this((end.getTime() - start.getTime()) / 1000.0);
  }

  /**
   * The given number of the given unit.
   */
  public Duration(double amount, Duration unit)
  {
    this(amount * unit._baseAmount);
  }

  /**
   * The same span as the given quantity of time.
   */
  public Duration(Quantity quantity)
  {
    this(quantity._baseAmount);
  }
}
