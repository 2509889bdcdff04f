/*
 * Holds a QTI duration as six independent integer fields, from years down to seconds. The fields
 * can be filled from ISO-8601-style text, from two dates, or directly. getDuration() writes them
 * back as text, and getDuration(Date) adds them to a start date. The setters store values as
 * given, so 90 minutes stays 90 rather than becoming 1 hour 30.
 */
package blackboard.data.qti.asi.common;

import com.dautelle.quantity.Quantity;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Duration
{
/*
 * <!ELEMENT duration (#PCDATA)>
 * fld.contents: {total-duration}  QTI duration
 */
    private int _years                   = 0;
    private int _months                  = 0;
    private int _days                    = 0;
    private int _hours                   = 0;
    private int _minutes                 = 0;
    private int _seconds                 = 0;
    
    
    public Duration() {}
    
    public Duration(String aStr)
    {
        setDuration(aStr);
    }
    
    public Duration(Date activation, Date completion)
    {
        this.setDuration(activation, completion);
    }

    public int getYears() { return _years; }

    public int getMonths() { return _months; }

    public int getDays() { return _days; }

    public int getHours() { return _hours; }

    public int getMinutes() { return _minutes; }

    public int getSeconds() { return _seconds; }

    public void setYears(int years) { _years = years; }

    public void setMonths(int months) { _months = months; }

    public void setDays(int days) { _days = days; }

    public void setHours(int hours) { _hours = hours; }

    public void setMinutes(int minutes) { _minutes = minutes; }

    public void setSeconds(int seconds) { _seconds = seconds; }

    public String getDuration()
    {
        // All six fields are always written, zeros included, so a new Duration gives
        // P0Y0M0DT0H0M0S. The first M is months and the one after T is minutes;
        // setDuration(String) reads them back by position.
        StringBuffer sb = new StringBuffer();
        sb.append('P');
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

    public Date getDuration(Date startAt)
    {
        // Units are added largest first in the default time zone. The order matters because adding
        // months clamps the day: from the 31st of a month followed by a 30-day month, one month
        // lands on the 30th before any days are added.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(startAt);
        calendar.add(Calendar.YEAR, _years);
        calendar.add(Calendar.MONTH, _months);
        calendar.add(Calendar.DATE, _days);
        calendar.add(Calendar.HOUR_OF_DAY, _hours);
        calendar.add(Calendar.MINUTE, _minutes);
        calendar.add(Calendar.SECOND, _seconds);
        return calendar.getTime();
    }

    public void setDuration(String duration)
    {
        try {
            // Groups 2 to 4 are years, months and days. Group 5 is the single separator before the
            // time part and is not read. Groups 6 to 8 are hours, minutes and seconds. REG_ICASE
            // also accepts lower-case letters. For P1Y2M3DT4H5M6S the fields become 1, 2, 3, 4, 5
            // and 6.
            RE re = new RE("^P((\\d+Y)?(\\d+M)?(\\d+D)?([\\s+|T]))?(\\d+H)?(\\d+M)?(\\d+S)?",RE.REG_ICASE);
            REMatch rem = re.getMatch(duration);
            _years   = parseGroup(duration, rem, 2);
            _months  = parseGroup(duration, rem, 3);
            _days    = parseGroup(duration, rem, 4);
            _hours   = parseGroup(duration, rem, 6);
            _minutes = parseGroup(duration, rem, 7);
            _seconds = parseGroup(duration, rem, 8);
        } catch (REException ree) {
            ree.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
    }

    private static int parseGroup(String duration, REMatch rem, int group)
    {
        int start = rem.getSubStartIndex(group);
        // A group that took no part in the match has a negative start and counts as zero.
        // Otherwise the end index minus one drops the unit letter, so "12H" yields 12.
        if (start < 0) return 0;
        return Integer.parseInt(duration.substring(start, rem.getSubEndIndex(group)-1));
    }
    
    public void setDuration(int hours, int minutes, int seconds)
    {
        // Years, months and days are reset to zero rather than kept.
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
        // Units are peeled off from largest to smallest: take the whole count in a unit, subtract
        // that count expressed in seconds, and carry the remainder to the next unit. The lengths
        // of years and months come from the quantity library's unit constants.
        com.dautelle.quantity.Duration duration = new com.dautelle.quantity.Duration(completion, activation);
        _years = duration.in(com.dautelle.quantity.Duration.YEAR).intValue();
        
        com.dautelle.quantity.Duration tempDuration = new com.dautelle.quantity.Duration(_years, com.dautelle.quantity.Duration.YEAR);
        Quantity tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
        duration = new com.dautelle.quantity.Duration(tempQuantity);
        _months = duration.in(com.dautelle.quantity.Duration.MONTH).intValue();
        
        tempDuration = new com.dautelle.quantity.Duration(_months, com.dautelle.quantity.Duration.MONTH);
        tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
        duration = new com.dautelle.quantity.Duration(tempQuantity);
        _days = duration.in(com.dautelle.quantity.Duration.DAY).intValue();
        
        tempDuration = new com.dautelle.quantity.Duration(_days, com.dautelle.quantity.Duration.DAY);
        tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
        duration = new com.dautelle.quantity.Duration(tempQuantity);
        _hours = duration.in(com.dautelle.quantity.Duration.HOUR).intValue();
        
        tempDuration = new com.dautelle.quantity.Duration(_hours, com.dautelle.quantity.Duration.HOUR);
        tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
        duration = new com.dautelle.quantity.Duration(tempQuantity);
        _minutes = duration.in(com.dautelle.quantity.Duration.MINUTE).intValue();
        
        tempDuration = new com.dautelle.quantity.Duration(_minutes, com.dautelle.quantity.Duration.MINUTE);
        tempQuantity = duration.subtract(tempDuration.in(com.dautelle.quantity.Duration.SECOND));
        duration = new com.dautelle.quantity.Duration(tempQuantity);
        _seconds = duration.in(com.dautelle.quantity.Duration.SECOND).intValue();
    }
}
