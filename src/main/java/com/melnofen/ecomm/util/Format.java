package com.melnofen.ecomm.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Text formatting of card-system values: padded fields, currency, dates.
 */
public class Format
{
  private static final String YYYYMMDD = "yyyyMMdd";
  private static final String TDATE_FORMAT = "MM/dd/yyyy HH:mm";
  private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

  /**
   * Pads value on the left with pad until it is length characters long.
   */
  public static String padStringOnLeft(String value, String pad, int length)
  {
    StringBuffer buf = new StringBuffer(String.valueOf(value));
    while (buf.length() < length)
    {
      buf.insert(0, pad);
    }
    return buf.toString();
  }

  /**
   * Pads value on the right with pad until it is length characters long.
   */
  public static String padStringOnRight(String value, String pad, int length)
  {
    StringBuffer buf = new StringBuffer(String.valueOf(value));
    while (buf.length() < length)
    {
      buf.append(pad);
    }
    return buf.toString();
  }

  /**
   * Formats an amount in dollars as currency text, e.g. $1,234.50.
   */
  public static String formatCurrency(Float amount)
  {
    if (amount == null)
    {
      return null;
    }
    return new DecimalFormat("$#,##0.00;-$#,##0.00").format(amount.doubleValue());
  }

  /**
   * Formats a TDate (days since 30 December 1899, the fraction being the time of day) as text.
   */
  public static String getTDateAsString(double tDate)
  {
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.clear();
    cal.set(1899, Calendar.DECEMBER, 30);
    long millis = cal.getTimeInMillis() + Math.round(tDate * MILLIS_PER_DAY);
    SimpleDateFormat format = new SimpleDateFormat(TDATE_FORMAT);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(millis));
  }

  /**
   * Formats a date as yyyyMMdd.
   */
  public static String getYyyyMMddFromDate(Date date)
  {
    return new SimpleDateFormat(YYYYMMDD).format(date);
  }

  /**
   * Number of days from the first yyyyMMdd date to the second (negative when the first is later).
   */
  public static int subtractDates(String from, String to)
  {
    try
    {
      SimpleDateFormat format = new SimpleDateFormat(YYYYMMDD);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      long difference = format.parse(to).getTime() - format.parse(from).getTime();
      return (int) (difference / MILLIS_PER_DAY);
    }
    catch (ParseException e)
    {
      throw new IllegalArgumentException("Not a yyyyMMdd date: " + from + ", " + to);
    }
  }
}
