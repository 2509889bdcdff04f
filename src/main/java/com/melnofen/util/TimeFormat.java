package com.melnofen.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class defines a collection of static time and date methods and constants
 */
public class TimeFormat {
    /**
     * A constant that describes the date order to be returned to the
     * calling client The order is mm/DD/yyyy
     */
    public final static int MMDDYYYY = 1;
    /**
     * A constant that describes the date order to be returned to the
     * calling client
     * The order is yyyyMMdd
     */
    public final static int YYYYMMDD = 2;

    /**
     * Function to return the current system date.
     *
     * @return The date in String form in the given DateFormat style
     */
    public final static String getCurrentTime(int intFormat) {
        // Get the current date
        DateFormat aDate = DateFormat.getDateInstance(intFormat);
        Timestamp theDate = new Timestamp(System.currentTimeMillis());
        return aDate.format(theDate);
    }

    /**
     * Function to return the current system date and time.
     *
     * @return The date and time in String form in the format of strFormat.
     */
    public final static String getCurrentTime(String strFormat) {
        // Get the current date
        SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
        Timestamp theDate = new Timestamp(System.currentTimeMillis());
        return dateFormat.format(theDate);
    }

    /**
     * Function to convert the passed date to a string.
     *
     * @return The date in String form in the specified format from the param
     *         strFormat.
     */
    public final static String calendarToString(Calendar theCal, String strFormat) {
        SimpleDateFormat aDate = new SimpleDateFormat(strFormat);
        Timestamp theDate = calendarToTimestamp(theCal);
        if (theDate == null) {
            return "";
        }
        return aDate.format(theDate);
    }

    public final static String timestampToString(Timestamp theDate, String strFormat) {
        SimpleDateFormat aDate = new SimpleDateFormat(strFormat);
        if (theDate == null) {
            return "";
        }
        return aDate.format(theDate);
    }

    /**
     * Converts a date to it's String representation.<br>
     * Pass in a calendar object and get back the timestamp string
     * value representing it's date.
     *
     * @param date Calendar object representing the timestamp.
     * @return The string representation in a java.sql.Timestamp format (yyyy-mm-dd hh:mm:ss.fffffffff)
     */
    public final static String calendarToString(Calendar date) {
        return new Timestamp(date.getTime().getTime()).toString();
    }

    /**
     * Used to convert the string to a calendar instance.
     *
     * @param szDate The date in string form<br>
     *               Either of these 2 formats are understood: MM/dd/yyyy HH:mm:ss:SSS<br>
     *               <br>or<br>yyyy-mm-dd hh:mm:ss[.f...]<br>
     * @return The Calendar object that represents the string, or null if invalid.
     */
    public final static Calendar stringToCalendar(String szDate) {
        if (szDate == null) return null;
        Calendar tempCal = new GregorianCalendar();
        try {
            Timestamp newDate = Timestamp.valueOf(szDate);
            tempCal.setTime(newDate);
        } catch (Exception exc) {
            // Next try a different date format
            // Now instantiate the SimpleDateFormat object
            SimpleDateFormat aFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss:SSS");
            try {
                tempCal.setTime(aFormat.parse(szDate));

            } catch (ParseException pe) {
                // The data is invalid, reset the calendar to null and return
                tempCal = null;
            }
        }
        return tempCal;
    }

    /**
     * Used to convert the string to a calendar instance.
     *
     * @param szDate The date in string form of the given format.
     * @param strFormat The format string for SimpleDateFormat
     * @return The Calendar object that represents the szDate.
     */
    public final static Calendar stringToCalendar(String szDate, String strFormat) {
        if (szDate == null) return null;
        Calendar tempCal = new GregorianCalendar();
        // Now instantiate the SimpleDateFormat object
        SimpleDateFormat aFormat = new SimpleDateFormat(strFormat);
        try {
            tempCal.setTime(aFormat.parse(szDate));
        } catch (Exception pe) {
            // The data is invalid, reset the calendar to null and return
            tempCal = null;
        }
        return tempCal;
    }

    /**
     * Used to format a string date and return only the date in a format
     * of 'MM/dd/yyyy'.
     *
     * @param strDate The date in string form - in one of the formats
     *        understood by stringToCalendar(String)
     * @return A formatted date string of MM/dd/yyyy, otherwise an empty string
     */
    public final static String formatDateString(String strDate) {
        String strDateFormat = "";
        Calendar tmpCal = TimeFormat.stringToCalendar(strDate);
        if (tmpCal != null) {
            strDateFormat = TimeFormat.calendarToString(tmpCal, "MM/dd/yyyy");
        }
        return strDateFormat;
    }

    /**
     * Converts a sql.TimeStamp to a calendar
     *
     * @param aStamp The Timestamp object to convert
     * @return The Calendar object that represents the timestamp
     */
    public final static Calendar timestampToCalendar(Timestamp aStamp) {
        if (aStamp == null) return null;
        Calendar tempCal = new GregorianCalendar();
        tempCal.setTime(aStamp);
        return tempCal;
    }

    /**
     * Converts a java.util.Calendar object to a sql.Timestamp
     *
     * @param aDate The calendar object to be converted.
     * @return The Timestamp object that the calendar object represents
     */
    public final static Timestamp calendarToTimestamp(Calendar aDate) {
        if (aDate == null) return null;
        return new Timestamp(aDate.getTime().getTime());
    }

    /**
     * Converts a string (based on a predefined format) to a sql.Timestamp
     *
     * @param val A string representing the date
     * @param format The format the string is in.
     * @return The Timestamp object that the string represents
     */
    public final static Timestamp stringToTimestamp(String val, int format) {
        if (val == null) return null;

        Timestamp tm = null;
        switch (format) {
            case MMDDYYYY:
                Calendar tempCal = new GregorianCalendar();
                SimpleDateFormat aFormat = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    tempCal.setTime(aFormat.parse(val));
                } catch (ParseException pe) {
                    // date is invalid, break, null will be returned.
                    break;
                }
                tm = TimeFormat.calendarToTimestamp(tempCal);
                break;
        }
        return tm;

    }

    /**
     * Converts a string (based on a predefined format) to a Calendar object
     *
     * @param val A string representing the date
     * @param format The format the string is in.
     * @return The Calendar object that the string represents
     */
    public final static Calendar stringToCalendar(String val, int format) {
        if (val == null) return null;

        Calendar cal = null;
        switch (format) {
            case YYYYMMDD:
                cal = TimeFormat.stringToCalendar(val, "yyyyMMdd");
                break;
        }
        return cal;
    }

    /**
     * Function to obtain a very short date format specifically
     * for use with scheduling.
     *
     * @return The date in the format M/dd/yy h:mm a, or an empty string if null
     */
    public final static String getShortDate(Date theDate) {
        SimpleDateFormat aDate = new SimpleDateFormat("M/dd/yy h:mm a");

        if (theDate == null) return "";
        String strTemp = aDate.format(theDate);

        return strTemp;
    }
}
