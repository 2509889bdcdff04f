/*
 * Represents a span of time as six separate signed int counts, years through seconds, with no
 * carrying between them, and converts it to and from the P…Y…M…DT…H…M…S text form and to real
 * dates. Text comes in through setDuration(String), which fills the counts from regular-expression
 * groups, and goes out through getDuration(), which always writes all six counts.
 * getDuration(Date) applies the counts to a start date with Calendar arithmetic, while
 * setDuration(Date, Date) splits the gap between two dates into counts using a quantity library.
 * The remaining setters and adders overwrite or increment single counts.
 */
package blackboard.data.qti.common;

import com.dautelle.quantity.Quantity;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Duration
{

  // ********************************************************************************
  // *                                                                              *
  // *                                Private Fields                                *
  // *                                                                              *
  // ********************************************************************************
  private int _years;
  private int _months;
  private int _days;
  private int _hours;
  private int _minutes;
  private int _seconds;

  // ********************************************************************************
  // *                                                                              *
  // *                                Constructors                                  *
  // *                                                                              *
  // ********************************************************************************
  public Duration()
  {
    super();
  }

  public Duration(String duration)
  {
    // Parse failures are printed rather than thrown, so any count the string could not supply
    // stays at zero in the new instance.
    setDuration(duration);
  }

  public Duration(Date activation, Date completion)
  {
    setDuration(activation, completion);
  }
  
  // ********************************************************************************
  // *                                                                              *
  // *                                Public Methods                                *
  // *                                                                              *
  // ********************************************************************************
  public void setNested(Duration nested)
  {
    // Nested durations are ignored.
  }

  // -----------------------------------------------
  // Getters
  // -----------------------------------------------
  public int getYears()
  {
    return _years;
  }

  public int getMonths()
  {
    return _months;
  }

  public int getDays()
  {
    return _days;
  }
  
  public int getHours()
  {
    return _hours;
  }
  
  public int getMinutes()
  {
    return _minutes;
  }
  
  public int getSeconds()
  {
    return _seconds;
  }

  // -----------------------------------------------
  // Setters
  // -----------------------------------------------
  public void setYears(int years)
  {
    _years = years;
  }
  
  public void setMonths(int months)
  {
    _months = months;
  }
  
  public void setDays(int days)
  {
    _days = days;
  }
  
  public void setHours(int hours)
  {
    _hours = hours;
  }
  
  public void setMinutes(int minutes)
  {
    _minutes = minutes;
  }
  
  public void setSeconds(int seconds)
  {
    _seconds = seconds;
  }
  
  //-----------------------------------------------
  // Convenience methods
  //-----------------------------------------------
  public void addYears(int years)
  {
    _years = _years + years;
  }
  
  public void addMonths(int months)
  {
    _months = _months + months;
  }
  
  public void addDays(int days)
  {
    _days = _days + days;
  }
  
  public void addHours(int hours)
  {
    _hours = _hours + hours;
  }
  
  public void addMinutes(int minutes)
  {
    // No normalisation happens here: adding 90 to zero minutes leaves 90 in _minutes and gives
    // text ending T0H90M0S. getDuration(Date) still lands at the right time because Calendar.add
    // carries the excess over.
    _minutes = _minutes + minutes;
  }
  
  public void addSeconds(int seconds)
  {
    _seconds = _seconds + seconds;
  }
  
  //-----------------------------------------------
  // Misceleneous methods
  //-----------------------------------------------
  public String getDuration()
  {
    StringBuffer sb = new StringBuffer();
    
    sb.append('P');
    // Every count is written, zeros included, so 1 hour 30 minutes gives P0Y0M0DT1H30M0S; a
    // negative count is written with its minus sign.
    sb.append(_years);
    sb.append('Y');
    sb.append(_months);
    sb.append('M');
    sb.append(_days);
    sb.append('D');
    sb.append('T');
    sb.append(_hours);
    sb.append('H');
    sb.append(_minutes);
    sb.append('M');
    sb.append(_seconds);
    sb.append('S');
    
    return sb.toString();
  }
  
  public Date getDuration(Date activation)
  {
    GregorianCalendar calendar = new GregorianCalendar();
    // The calendar uses the default time zone. Units are added largest first, so a day of month
    // clamped by the month change is then moved by the day count.
    calendar.setTime(activation);
    
    calendar.add(Calendar.YEAR, _years);
    calendar.add(Calendar.MONTH, _months);
    calendar.add(Calendar.DAY_OF_MONTH, _days);
    calendar.add(Calendar.HOUR_OF_DAY, _hours);
    calendar.add(Calendar.MINUTE, _minutes);
    calendar.add(Calendar.SECOND, _seconds);
    
    return calendar.getTime();
  }
  
  public void setDuration(String duration)
  {
    try
    {
      // Groups 2, 3 and 4 hold years, months and days. They only take part when one separator
      // character (T, whitespace, plus or bar) follows them; otherwise group 1 is skipped, so P1Y
      // alone reads as all zeros. Groups 6, 7 and 8 hold hours, minutes and seconds, and REG_ICASE
      // also accepts lower-case letters.
      RE re = new RE("^P((-?\\d+Y)?(-?\\d+M)?(-?\\d+D)?([\\s+|T]))?(-?\\d+H)?(-?\\d+M)?(-?\\d+S)?", RE.REG_ICASE);

      // A string that does not begin with P gives no match, and the NullPointerException that
      // parseGroup then raises is caught below before any count changes.
      REMatch match = re.getMatch(duration);

      // Each part ends one character before its own group end, which strips Y, M, D, H, M or S.
      // A part that is left out reads as zero.
      _years = parseGroup(duration, match, 2);
      // For P1Y2M3DT4H5M6S the six groups yield 1, 2, 3, 4, 5 and 6. For PT1H group 1 matches only
      // the T, so every count except hours becomes zero.
      _months = parseGroup(duration, match, 3);
      _days = parseGroup(duration, match, 4);
      _hours = parseGroup(duration, match, 6);
      _minutes = parseGroup(duration, match, 7);
      _seconds = parseGroup(duration, match, 8);
    }
    catch (REException ree)
    {
      ree.printStackTrace();
    }
    catch (NullPointerException npe)
    {
      npe.printStackTrace();
    }
    catch (NumberFormatException nfe)
    {
      // Exceptions are printed and swallowed. Counts assigned before a failing group keep their
      // new values: an hour count too large for int leaves the new years, months and days but the
      // old hours, minutes and seconds.
      nfe.printStackTrace();
    }
  }

  private static int parseGroup(String duration, REMatch match, int group)
  {
    // A negative start index marks a group that took no part in the match.
    int start = match.getSubStartIndex(group);
    if (start < 0)
    {
      return 0;
    }
    // In P12YT1H group 2 spans 12Y from index 1 to end index 4; cutting at 3 gives "12". A leading
    // minus sign stays in the text and is parsed as negative.
    return Integer.parseInt(duration.substring(start, match.getSubEndIndex(group) - 1));
  }

  public void setDuration(int hours, int minutes, int seconds)
  {
    // Resets years, months and days to zero rather than keeping their current values.
    setDuration(0, 0, 0, hours, minutes, seconds);
  }
  
  public void setDuration(int years, int months, int days, int hours, int minutes, int seconds)
  {
    _years = years;
    _months = months;
    _days = days;
    _hours = hours;
    _minutes = minutes;
    _seconds = seconds;
  }
    
  public void setDuration(Date activation, Date completion)
  {
    // The two dates become one quantity-library duration. Each step below takes the whole count of
    // the next unit it holds, subtracts that many units expressed in seconds, and rebuilds the
    // remainder as the duration for the next unit.
    com.dautelle.quantity.Duration duration = new com.dautelle.quantity.Duration(completion, activation);
    _years = duration.in(com.dautelle.quantity.Duration.YEAR).intValue();
      
    Quantity tempQuantity;
    com.dautelle.quantity.Duration tempDuration = new com.dautelle.quantity.Duration(_years,com.dautelle.quantity.Duration.YEAR);
    tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
    duration = new com.dautelle.quantity.Duration(tempQuantity);
      
    _months = duration.in(com.dautelle.quantity.Duration.MONTH).intValue();
    tempDuration = new com.dautelle.quantity.Duration(_months,com.dautelle.quantity.Duration.MONTH);
    tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
    duration = new com.dautelle.quantity.Duration(tempQuantity);
  
    _days = duration.in(com.dautelle.quantity.Duration.DAY).intValue();
    tempDuration = new com.dautelle.quantity.Duration(_days,com.dautelle.quantity.Duration.DAY);
    tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
    duration = new com.dautelle.quantity.Duration(tempQuantity);
  
    _hours = duration.in(com.dautelle.quantity.Duration.HOUR).intValue();
    tempDuration = new com.dautelle.quantity.Duration(_hours,com.dautelle.quantity.Duration.HOUR);
    tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
    duration = new com.dautelle.quantity.Duration(tempQuantity);
  
    _minutes = duration.in(com.dautelle.quantity.Duration.MINUTE).intValue();
    tempDuration = new com.dautelle.quantity.Duration(_minutes,com.dautelle.quantity.Duration.MINUTE);
    tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
    duration = new com.dautelle.quantity.Duration(tempQuantity);
  
    // Seconds take whatever the minute step left. The sizes of a year and a month here are those
    // of the quantity library, not the calendar arithmetic used by getDuration(Date).
    _seconds = duration.in(com.dautelle.quantity.Duration.SECOND).intValue();
  }
}
