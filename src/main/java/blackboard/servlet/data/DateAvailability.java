package blackboard.servlet.data;

import java.util.Calendar;
import java.util.Date;

/**
 * Model of the date drop-downs of a start or end availability date: a DatePicker over the given
 * date.
 */
public class DateAvailability extends DatePicker
{
  public DateAvailability(int period, Date date)
  {
    super(period, toCalendar(date));
  }

  private static Calendar toCalendar(Date date)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }
}
