/*
 * Checks that the AM/PM option list built for a date uses Calendar's AM_PM field values as option
 * values and marks the half of the day that holds the given time as selected.
 */
package blackboard.servlet.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Iterator;

import org.junit.Test;

/**
 * The option lists DateSelectionUtils builds for the date selection tag.
 */
public class DateSelectionUtilsTest
{
  @Test
  public void amPmOptionsCarryTheirFieldValues()
  {
    Calendar afternoon = Calendar.getInstance();
    // 15:00 is in the afternoon, so Calendar.AM_PM is 1 (PM). The second option, not the first,
    // must therefore carry the selection.
    afternoon.set(2024, Calendar.JANUARY, 15, 15, 0);
    Iterator options = DateSelectionUtils.htmlOptions(afternoon.getTime(), Calendar.AM_PM);
    assertEquals("0", ((LabelValueBean) options.next()).getValue());
    LabelValueBean pm = (LabelValueBean) options.next();
    assertEquals("1", pm.getValue());
    assertTrue(pm.getIsSelected());
  }
}
