package blackboard.util;

import blackboard.platform.intl.LocalizationUtil;

import java.text.NumberFormat;

/**
 * Turns numbers and byte counts into locale-formatted strings, with unit labels taken from the
 * "common" bundle.
 */
public class UnitUtil
{
    /**
     * Formats a long integer as a localized number string.
     */
    public static String toLocalizedInteger( long value )
    {
        NumberFormat NUMBER_FORMAT = LocalizationUtil.getNumberFormat();

        return NUMBER_FORMAT.format( value );
    }

    /**
     * Converts a long integer of bytes into a user-friendly localized
     * string in kilobytes for displaying rounded file sizes.
     *
     * <p>toKilobytes(-1)   returns "? Kb"
     * <p>toKilobytes(0)    returns "0Kb"
     * <p>toKilobytes(500)  returns "1Kb"
     * <p>toKilobytes(1500) returns "1Kb"
     * <p>toKilobytes(3000) returns "3Kb"
     */
    public static String toKilobytes(long bytes)
    {
        // Retrieve locale specific number format and unit labels
        NumberFormat NUMBER_FORMAT = LocalizationUtil.getNumberFormat();
        LocalizationUtil.getBundleString( "common", "common.file_size.bytes");
        String GENERAL_UNIT_KILOBYTES = LocalizationUtil.getBundleString( "common", "common.file_size.kilobytes");

        // A negative size is treated as unknown and shown as "?".
        if (bytes < 0)
        {
            return "? " + GENERAL_UNIT_KILOBYTES;
        }
        else
        {
            long kbytes = bytes / 1024;
            // Bit 512 is set exactly when bytes % 1024 >= 512, so the remainder rounds half up.
            // For example, 3000 is 2 KB plus 952 bytes, which becomes 3, while 1500 is 1 KB plus
            // 476 bytes, which stays 1.
            if( ( (bytes & 512) != 0) || // remainder of at least half a kilobyte rounds up
                (bytes > 0 && bytes < 1024) ) // any non-empty size below 1 KB shows as 1
            {
                kbytes++;
            }
            return NUMBER_FORMAT.format(kbytes) + GENERAL_UNIT_KILOBYTES;
        }
    }

    /**
     * Converts a long integer of bytes into a user-friendly localized
     * string with the appropriate unit labeled.
     *
     * <p>toUnitbytes(-1)   returns "? Kb"
     */
    public static String toUnitbytes(long bytes)
    {
        // Retrieve locale specific number format and unit labels
        NumberFormat NUMBER_FORMAT = LocalizationUtil.getNumberFormat();
        LocalizationUtil.getBundleString( "common", "common.file_size.bytes");
        String GENERAL_UNIT_KILOBYTES = LocalizationUtil.getBundleString( "common", "common.file_size.kilobytes");
        String GENERAL_UNIT_MEGABYTES = LocalizationUtil.getBundleString( "common", "common.file_size.megabytes");
        String GENERAL_UNIT_GIGABYTES = LocalizationUtil.getBundleString( "common", "common.file_size.gigabytes");
        String GENERAL_UNIT_TERABYTES = LocalizationUtil.getBundleString( "common", "common.file_size.terabytes");

        long unitValue;
        String unitName;

        if (bytes < 0)
        {
            return "? " + GENERAL_UNIT_KILOBYTES;
        }
        else
        {
            // Sizes under 1 MB are shown in KB, so small files come out as fractions. For example,
            // 512 bytes gives 0.5 KB.
            if (bytes < 1024L * 1024L)
            {
                unitValue = 1024L;
                unitName = GENERAL_UNIT_KILOBYTES;
            }
            else if (bytes < 1024L * 1024L * 1024L)
            {
                unitValue = 1024L * 1024L;
                unitName = GENERAL_UNIT_MEGABYTES;
            }
            else if (bytes < 1024L * 1024L * 1024L * 1024L)
            {
                unitValue = 1024L * 1024L * 1024L;
                unitName = GENERAL_UNIT_GIGABYTES;
            }
            else
            {
                unitValue = 1024L * 1024L * 1024L * 1024L;
                unitName = GENERAL_UNIT_TERABYTES;
            }
            // The number of decimals comes from the locale NumberFormat. For example, 1572864 /
            // 1048576 gives "1.5" MB. Sizes of 1 TB and above always stay in TB.
            return NUMBER_FORMAT.format( (double)bytes / (double) unitValue ) + " " + unitName;
        }
    }
}
