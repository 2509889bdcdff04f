package blackboard.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Static helpers for converting between String, Calendar, Timestamp and Date. Every method builds
 * its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
public class TimeFormat
{
    /* format codes for stringToTimestamp and stringToCalendar */
    public static final int MMDDYYYY        = 1;
    /**
     * MMDDYYYY is honoured only by stringToTimestamp, and YYYYMMDD only by
     * stringToCalendar(String, int). Any other code makes those methods return null.
     */
    public static final int YYYYMMDD        = 2;

    public TimeFormat()
    {
    }

    /**
     * Gets the current date based on the style code
     * defined in java.text.DateFormat.
     * Typical:
     * FULL(0), LONG(1), MEDIUM(2), SHORT(3), DEFAULT(2).
     *
     * @param int (style code)
     * @return String
     */

    public static final String getCurrentTime(int intFormat)
    {
        // The style must be one of the DateFormat constants, or getDateInstance throws
        // IllegalArgumentException. Only the date part is formatted, in the default locale.
        DateFormat aDate = DateFormat.getDateInstance(intFormat);
        java.sql.Timestamp theDate = new java.sql.Timestamp(System.currentTimeMillis());
        String strTemp = aDate.format(theDate);

        return strTemp;
    }


    /**
     * Gets the current time based on a user-defined format.
     * e.g., yyyy.MM.dd G 'at' hh:mm:ss z
     *   to define Java formats.
     *
     * @param String (date format)
     * @return String
     */

    public static final String getCurrentTime(String strFormat)
    {
        // A malformed pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        java.sql.Timestamp theDate = new java.sql.Timestamp(System.currentTimeMillis());
        String strTemp = dateFormat.format(theDate);

        return strTemp;
    }

    /**
     * Formats the given Calendar object to the string
     * using the specific format string.
     *
     * @param Calendar
     * @param String (format)
     *
     * @return String
     */

    public static final String calendarToString(Calendar theCal, String strFormat)
    {
        SimpleDateFormat aDate = new SimpleDateFormat(strFormat);

        // A null calendar gives "" rather than an exception.
        java.sql.Timestamp theDate = calendarToTimestamp(theCal);
        if (theDate == null)
            return "";

        return aDate.format(theDate);
    }

    public static final String timestampToString(java.sql.Timestamp theDate, String strFormat)
    {
        SimpleDateFormat aDate = new SimpleDateFormat(strFormat);
        if (theDate == null)
            return "";

        return aDate.format(theDate);
    }

    /**
     * Converts a Calendar object to a String yyyy-mm-dd hh:mm:ss.fffffffff
     *
     * @param Calendar
     * @return String
     */
    public static final String calendarToString(Calendar date)
    {
        // The date must not be null. Timestamp.toString always keeps at least one fraction digit,
        // so a whole second ends in ".0".
        return new Timestamp(date.getTime().getTime()).toString();
    }

    /**
     * Converts a String yyyy-mm-dd hh:mm:ss[.f...] or MM/dd/yyyy HH:mm:ss:SSS
     * to a Calendar object.
     *
     * @param String
     * @return Calendar
     */
    public static final Calendar stringToCalendar(String szDate)
    {
        if (szDate == null)
            return null;

        Calendar tempCal = new GregorianCalendar();
        try
        {
            // Timestamp.valueOf accepts only the JDBC escape form and throws
            // IllegalArgumentException otherwise, which sends control to the fallback pattern
            // below.
            java.sql.Timestamp newDate = java.sql.Timestamp.valueOf(szDate);
            tempCal.setTime(newDate);
        }
        catch(Exception exc)
        {
            // This parser is lenient by default, so out-of-range fields roll over into the next
            // unit instead of failing.
            SimpleDateFormat aFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
            try
            {
                tempCal.setTime(aFormat.parse(szDate));
            }
            catch (java.text.ParseException pe)
            {
                // Both formats failed, so the caller gets null rather than an exception.
                tempCal = null;
            }
        }

        return tempCal;
    }

    /**
     * Converts a User Input String date using the String date format to a Calendar object.
     *
     * @param String
     * @return Calendar
     */
    public static final Calendar stringToCalendar(String szDate, String strFormat)
    {
        if (szDate == null)
            return null;

        Calendar tempCal = new GregorianCalendar();
        // The pattern is compiled outside the try, so a bad strFormat throws instead of returning
        // null.
        SimpleDateFormat aFormat = new SimpleDateFormat(strFormat);
        // Strict parsing rejects impossible values such as month 13 instead of rolling them into
        // the following year.
        aFormat.setLenient(false);
        try
        {
            tempCal.setTime(aFormat.parse(szDate));
        }
        catch(Exception pe)
        {
            tempCal = null;
        }

        return tempCal;
    }

    public static final String formatDateString(String strDate)
    {
      String strDateFormat = "";
      // Null or unparsable input yields "".
      Calendar tmpCal = stringToCalendar(strDate);

      if(tmpCal != null)
        strDateFormat = calendarToString(tmpCal, "MM/dd/yyyy");
      return strDateFormat;
    }

    /**
     * Converts a Timestamp object to a Calendar object.
     *
     * @param Timestamp
     * @return Calendar
     */
    public static final Calendar timestampToCalendar(java.sql.Timestamp aStamp)
    {
        if (aStamp == null)
            return null;

        Calendar tempCal = new GregorianCalendar();

        tempCal.setTime(aStamp);

        return tempCal;
    }

    /**
     * Converts a Calendar object to a Timestamp object.
     *
     * @param Calender
     * @return java.sql.Timestamp
     */
    public static final java.sql.Timestamp calendarToTimestamp(Calendar aDate)
    {
        if (aDate == null)
            return null;

        return new Timestamp(aDate.getTime().getTime());
    }

    /**
     * Converts a String object to a java.sql.Timestamp.
     *
     * @param String, int (format)
     * @return Timestamp
     */
    public static final java.sql.Timestamp stringToTimestamp(String val, int format)
    {
        if (val == null)
            return null;

        java.sql.Timestamp tm = null;
        // Codes other than MMDDYYYY match no case and leave tm null.
        switch (format)
        {
            case MMDDYYYY:            /* MM/dd/yyyy */
            {
                Calendar tempCal = new GregorianCalendar();
                SimpleDateFormat aFormat = new SimpleDateFormat("MM/dd/yyyy");
                try
                {
                    tempCal.setTime(aFormat.parse(val));
                }
                catch (ParseException pe)
                {
                    // Leaving the switch here keeps tm null, so a parse failure returns null.
                    break;
                }

                tm = calendarToTimestamp(tempCal);
            }
        }

        return tm;
    }

    /**
     * Converts a String object to a java.util.Calendar.
     *
     * @param String, int (format)
     * @return Calendar
     */
    public static final Calendar stringToCalendar(String val, int format)
    {
        if (val == null)
            return null;

        Calendar cal = null;
        switch (format)
        {
            case YYYYMMDD:         /* yyyyMMdd */
                // This delegates to the strict overload, so impossible dates give null.
                cal = stringToCalendar(val, "yyyyMMdd");
                break;
        }

        return cal;
    }


    /**
     * Formats a Date object in the form
     * of "M/dd/yy h:mm a" to return as a string.
     *
     * @param Date
     *
     * @return String
     */

    public static final String getShortDate(Date theDate)
    {
        // A null date gives "".
        SimpleDateFormat aDate = new SimpleDateFormat("M/dd/yy h:mm a");
        if (theDate == null)
            return "";
        return aDate.format(theDate);
    }

}
