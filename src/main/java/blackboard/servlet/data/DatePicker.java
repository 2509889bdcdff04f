package blackboard.servlet.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;

/**
 * Model of one date drop-down: the options (LabelValueBean) of the current period (Calendar.MONTH,
 * DATE or YEAR) around a selected date; the date delta is the number of years listed before and
 * after the current year.
 */
public class DatePicker
{
  private int _period;
  private Calendar _date;
  private int _dateDelta = 3;

  public DatePicker(int period, Calendar date)
  {
    _period = period;
    _date = date;
  }

  public void setPeriod(int period)
  {
    _period = period;
  }

  public void setDateDelta(int dateDelta)
  {
    _dateDelta = dateDelta;
  }

  public Collection getDateOptions()
  {
    Collection options = new ArrayList();
    Iterator itr = DateSelectionUtils.htmlOptions(_date, _period,
        DateSelectionUtils.labelFormat(_period), DateSelectionUtils.valueFormat(_period),
        DateSelectionUtils.roll(_period), _dateDelta);
    while (itr.hasNext())
    {
      options.add(itr.next());
    }
    return options;
  }
}
