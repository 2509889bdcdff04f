package blackboard.util;

import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;

import java.text.NumberFormat;

/**
 * Provides functionality to format grades to the appropriate formatted percentage and number.
 *
 */
public class GradeFormat
{
    /**
     * Number of dicimal places to use for number and percentage.
     */
    private static final int DECIMAL_PLACE = 2;

    /**
     * Store the number format for number.
     */
    private NumberFormat _ptFormat = null;

    /**
     * Store the number format for grade percentage.
     */
    private NumberFormat _percentFormat = null;

    /**
     * Constructor a new instance of GradeFormat.
     *
     * @param locale The locale to use for formatting numeric number and grade percentage.
     */
    private GradeFormat(BbLocale locale)
    {
        // Get default NumberFormat for grade percentage
        _percentFormat = locale.getPercentFormat();
        _percentFormat.setMaximumFractionDigits(DECIMAL_PLACE);

        // Get default NumberFormat for numeric values
        _ptFormat = locale.getNumberFormat();
        _ptFormat.setMaximumFractionDigits(DECIMAL_PLACE);
    }

    /**
     * Get an instance of this class.
     *
     * @param locale The locale to use for formatting numeric number and grade percentage.
     * @return GradeFormat
     */
    public static GradeFormat getInstance(BbLocale locale)
    {
        return new GradeFormat(locale);
    }

    /**
     * Get an instance of this class using the locale of the locale manager.
     *
     * @return GradeFormat
     */
    public static GradeFormat getInstance()
    {
        return getInstance(BbServiceManager.getLocaleManager().getLocale());
    }

    /**
     * Get a NumberFormat object for formatting numeric values.
     *
     * @return NumberFormat The NumberFormat object.
     */
    public NumberFormat getPointFormat()
    {
        return _ptFormat;
    }

    /**
     * Get a NumberFormat object for formatting percentage grades.
     *
     * @return NumberFormat The NumberFormat object.
     */
    public NumberFormat getPercentFormat()
    {
        return _percentFormat;
    }

    /**
     * Format a Float object to a formatted string; null is formatted as zero.
     *
     * @param points The Float object to be formatted.
     * @return java.lang.String The formatted String.
     */
    public final String formatPoints(Float points)
    {
        float fPoints = 0;
        if (points != null)
            fPoints = points.floatValue();

        return getPointFormat().format(fPoints);
    }

    /**
     * Format a float to a formatted string.
     *
     * @param points The value to be formatted.
     * @return java.lang.String The formatted String.
     */
    public final String formatPoints(float points)
    {
        return getPointFormat().format(points);
    }
}
