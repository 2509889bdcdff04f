package blackboard.apis.chalk.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p/>
 * Utility functions to assist in basic persistence operations.
 */
public class ChalkPersistenceUtil
{


    /**
     * Returns a java.util.Calendar instance for a specified date column.
     *
     * @param results a ResultSet instance positioned at a valid row.
     * @param column  the name of the date column.
     * @return a Calendar instance, or null if the column is null.
     * @throws SQLException if a JDBC level error occurs.
     */
    public static Calendar toCalendar(ResultSet results, String column) throws SQLException
    {
        // Returns null when the column is SQL NULL. The calendar uses the JVM default time zone.
        GregorianCalendar calendar = null;
        Timestamp when = results.getTimestamp(column);
        if (when != null) {
            calendar = new GregorianCalendar();
            calendar.setTime(when);
        }
        return calendar;
    }


}
