package blackboard.servlet.data;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This is a tool for creating the menu options for pre-provided date/time
 * elements.  The class is able to generate the <option> elements for
 * Minutes, Hours, Month (abbreviation and number), Day-of-Month, Year,
 * and AM/PM.  One pattern is used for the option label.  The second
 * pattern is used for the value.  The selected value will have an
 * attribute of "selected" set.  One can use java.util.Calendar or
 * java.util.Date to set the selected element.
 */
public class DateSelectionUtils {
    /**
     * use this many years before and after in year dropdown
     */
    private static final int YEARS_WINDOW = 3;

    /**
     * Label and value formats for each period, matched in labelFormat and valueFormat.
     */
    private final static Format YEAR_LABEL = new SimpleDateFormat("yyyy");
    private final static Format YEAR_VALUE = new SimpleDateFormat("yyyy");
    private final static int YEAR_ROLL = 1;

    private final static Format MONTH_LABEL = new SimpleDateFormat("MMM");
    private final static Format MONTH_VALUE = new SimpleDateFormat("MM");
    private final static int MONTH_ROLL = 1;

    private final static Format DATE_LABEL = new SimpleDateFormat("dd");
    private final static Format DATE_VALUE = new SimpleDateFormat("dd");
    private final static int DATE_ROLL = 1;

    /**
     * The label uses a 12-hour clock and the value a 24-hour clock.
     */
    private final static Format HOUR_LABEL = new SimpleDateFormat("hh");
    private final static Format HOUR_VALUE = new SimpleDateFormat("HH");
    private final static int HOUR_ROLL = 1;

    private final static Format MINUTE_LABEL = new SimpleDateFormat("mm");
    private final static Format MINUTE_VALUE = new SimpleDateFormat("mm");
    /**
     * Minute options step by five, giving 00, 05 … 55, which is 12 options.
     */
    private final static int MINUTE_ROLL = 5;

    private final static Format AM_PM_LABEL = new SimpleDateFormat("a");

    private final static Format AM_PM_VALUE = new DecimalFormat();
    private final static int AM_PM_ROLL = 1;

    /**
     * Create <code>Iterator</code> of html <option> elements for dates.  The
     * <code>Iterator</code> will contain a html <b>option</b> element for
     * every value of the specified time period.  Thus to generate the month
     * <b>option</b> elements you would call
     * <blockquote><pre>
     *     Iterator options = DateSelectionUtils.htmlOptions(someCalendar, Calendar.MONTH);
     * </blockquote></pre>  There will be 12 <b>option</b> elements contained in
     * <code>options</code> sorted by month value.
     *
     * @param calendar Used to set the selected attribute of a date html
     * <b>option</b> value.
     */
    public static Iterator htmlOptions(Calendar calendar, int period) {
        return htmlOptions(calendar, period, labelFormat(period), valueFormat(period), roll(period), YEARS_WINDOW);
    }

    /**
     * @param date     The date that will have selected set to true
     * @see #htmlOptions(Calendar, int)
     */
    public static Iterator htmlOptions(Date date, int period) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return htmlOptions(calendar, period, labelFormat(period), valueFormat(period), roll(period), YEARS_WINDOW);
    }

    /**
     * @param labelFormat <code>Format</code> that formats the
     *                    <option> text between the <option> and </option>
     *                    elements.
     * @param valueFormat <code>Format</code> that formats the
     *                    <option value> text within the <option> element.
     */
    protected static Iterator htmlOptions(Calendar calendar, int period, Format labelFormat,
            Format valueFormat, int roll, int yearWindow) {
        // Builds one LabelValueBean per option from minimum to maximum, marking the bean equal to
        // the calendar's field as selected.
        List htmlOptions = new ArrayList();
        labelFormat = (Format) labelFormat.clone();
        valueFormat = (Format) valueFormat.clone();
        int minimum = calendar.getActualMinimum(period);
        int maximum = calendar.getActualMaximum(period);
        // Years use a window around the current year, widened to include the selected year. With
        // current year Y and window 3, a selected year of Y+5 gives Y-3 to Y+5.
        if (Calendar.YEAR == period) {
            // changing min and max will have no effect on future calls
            minimum = Math.min(
                    Calendar.getInstance().get(period) - yearWindow,
                    calendar.get(period));
            maximum = Math.max(
                    Calendar.getInstance().get(period) + yearWindow,
                    calendar.get(period));
        }

        // If the selected value is not a multiple of the step, the step drops to 1 so that the
        // selected value still appears. A selected minute of 07 therefore lists every minute.
        if ((calendar.get(period) % roll) != 0) roll = 1;
        // Starts from the selected time with only the period's field set to the minimum. Labels and
        // values come from this calendar.
        Calendar rolling = Calendar.getInstance();
        rolling.setTime(calendar.getTime());
        rolling.set(period, minimum);
        for (int i = minimum; i <= maximum; i += roll) {
            LabelValueBean bean = new LabelValueBean();
            bean.setLabel(labelFormat.format(rolling.getTime()));
            bean.setValue(valueFormat instanceof DecimalFormat
                    ? valueFormat.format(new Integer(rolling.get(period)))
                    : valueFormat.format(rolling.getTime()));
            bean.setSelected(i == calendar.get(period));
            htmlOptions.add(bean);

            // roll changes only this field and wraps within its range, leaving larger fields
            // untouched.
            rolling.roll(period, roll);
        }

        return htmlOptions.iterator();
    }

    /**
     * Periods other than YEAR, MONTH, DATE, HOUR, MINUTE and AM_PM throw IllegalArgumentException
     * here, in valueFormat and in roll.
     */
    protected static Format labelFormat(int period) {
        switch (period) {
            case Calendar.YEAR:
                return YEAR_LABEL;
            case Calendar.MONTH:
                return MONTH_LABEL;
            case Calendar.DATE:
                return DATE_LABEL;
            case Calendar.HOUR:
                return HOUR_LABEL;
            case Calendar.MINUTE:
                return MINUTE_LABEL;
            case Calendar.AM_PM:
                return AM_PM_LABEL;
            default:
                throw new IllegalArgumentException(
                        "No known format for this period.");
        }
    }

    protected static Format valueFormat(int period) {
        switch (period) {
            case Calendar.YEAR:
                return YEAR_VALUE;
            case Calendar.MONTH:
                return MONTH_VALUE;
            case Calendar.DATE:
                return DATE_VALUE;
            case Calendar.HOUR:
                return HOUR_VALUE;
            case Calendar.MINUTE:
                return MINUTE_VALUE;
            case Calendar.AM_PM:
                return AM_PM_VALUE;
            default:
                throw new IllegalArgumentException(
                        "No known format for this period.");
        }
    }

    protected static int roll(int period) {
        switch (period) {
            case Calendar.YEAR:
                return YEAR_ROLL;
            case Calendar.MONTH:
                return MONTH_ROLL;
            case Calendar.DATE:
                return DATE_ROLL;
            case Calendar.HOUR:
                return HOUR_ROLL;
            case Calendar.MINUTE:
                return MINUTE_ROLL;
            case Calendar.AM_PM:
                return AM_PM_ROLL;
            default:
                throw new IllegalArgumentException(
                        "No known roll for this period.");
        }
    }

    /**
     * Checks system set locale settings to see if we should use 24 hour clock
     *
     * @return boolean is 24 hour clock
     */
    public static boolean getIs24Hour() {
        // Reads the LocaleSettings bundle on every call.
        BundleManager bundleManager = BbServiceManager.getBundleManager();
        BbResourceBundle localeSettings = bundleManager.getBundle("LocaleSettings");
        String strIs24 = localeSettings.getString("LOCALE_SETTINGS.24HR_SUPPORT.03208");
        boolean is24 = false;
        // Only the exact string "1" means a 24-hour clock; any other value, including null, gives
        // false.
        if ("1".equals(strIs24)) { //1 === 24 hour support
            is24 = true;
        }
        return is24;
    }

}
