package blackboard.admin.snapshot.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utility class
 * Change String to Calendar and Calendar to String
 * Format Timestamp
 * 
 */
public class TimeFormat {
	 /**
	  * Convert String to Calendar
	  * @param szDate date text to parse
	  * @param strFormat Date format specified by SimpleDateFormat class
	  * @return Calendar, or null if szDate is null or cannot be parsed
	  */
	 public final static Calendar stringToCalendar(String szDate, String strFormat) {
			if(szDate == null){
				return null;
			}
			Calendar tempCal=new GregorianCalendar();
			// A new formatter is made per call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat aFormat=new SimpleDateFormat(strFormat);
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// into a later date. Text after a valid date is still accepted.
			aFormat.setLenient(false);
			try {
				tempCal.setTime(aFormat.parse(szDate));
			} catch (Exception pe) {
				tempCal = null;
			}
			return tempCal;
	    }
	 
	 /**
	  * Convert Calender to String
	  * @param theCal calendar to format
	  * @param strFormat Date format specified by SimpleDateFormat class
	  * @return String, empty if theCal is null
	  */
	 public final static String calendarToString(Calendar theCal, String strFormat) {
			SimpleDateFormat aDate = new SimpleDateFormat(strFormat);
			// Only the instant is kept, so the calendar's own time zone is dropped and the text
			// uses the default zone.
			Timestamp theDate = calendarToTimestamp(theCal);
			if (theDate == null) {
				return "";
			}
			return aDate.format(theDate);
	    }
	 
	 /**
	  * Convert calendar to java.sql.Timestamp
	  * @param aDate calendar to convert
	  * @return java.sql.Timestamp, or null if aDate is null
	  */
	 public final static Timestamp calendarToTimestamp(Calendar aDate) {
			if (aDate == null) {
				return null;
			}
			return new Timestamp(aDate.getTime().getTime());
	   }
	 
	 
}
