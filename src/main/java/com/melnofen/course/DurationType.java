/*
 * Maps a course duration kind between three encodings: an int code from 0 to 2, a one-letter char,
 * and a single-bit mask. The two parseType overloads convert between char and code, and
 * translateMaskToType and translateTypeToMask convert between mask and code. Each conversion
 * yields INVALID, CHR_INVALID or MASK_INVALID for input outside the three known kinds.
 */
package com.melnofen.course;

public class DurationType
{
    /**
     * MIN_TYPE and MAX_TYPE bound the valid codes, so a code n is valid when 0 <= n <= 2; DEFAULT
     * shares the value of CONTINUOUS.
     */
    public static final int       MIN_TYPE                  = 0;
    public static final int       CONTINUOUS                = 0;
    public static final int       DATE_RANGE                = 1;
    public static final int       FIXED_NUM_DAYS            = 2;
    public static final int       MAX_TYPE                  = 2;
    public static final int       DEFAULT                   = 0;
    public static final int       INVALID                   = -1;
    public static final char      CHR_CONTINUOUS            = 'C';
    public static final char      CHR_DATE_RANGE            = 'R';
    public static final char      CHR_FIXED_NUM_DAYS        = 'D';
    public static final char      CHR_INVALID               = ' ';
    /*
     * These are the masks corresponding to the types def'd above
     */
    public static final int       MASK_CONTINUOUS           = (1 << CONTINUOUS);
    /**
     * Each mask is 1 shifted left by its code, giving 1, 2 and 4, so MASK_ALL is 7.
     */
    public static final int MASK_DATE_RANGE           = (1 << DATE_RANGE);
    public static final int MASK_FIXED_NUM_DAYS       = (1 << FIXED_NUM_DAYS);
    public static final int MASK_ALL                  = MASK_CONTINUOUS | MASK_DATE_RANGE | MASK_FIXED_NUM_DAYS;
    public static final int MASK_INVALID              = 0;

    public static int parseType(char chrType)
    {
        // Uppercasing lets 'r' parse like 'R' to DATE_RANGE; any other char, including
        // CHR_INVALID, falls through to INVALID.
        chrType = Character.toUpperCase(chrType);
        if (chrType == CHR_CONTINUOUS)
        {
            return CONTINUOUS;
        }
        else if (chrType == CHR_DATE_RANGE)
        {
            return DATE_RANGE;
        }
        else if(chrType == CHR_FIXED_NUM_DAYS)
        {
            return FIXED_NUM_DAYS;
        }
        return INVALID;
    }

    public static char parseType(int nType)
    {
        switch(nType)
        {
            case CONTINUOUS:
                return CHR_CONTINUOUS;
            case DATE_RANGE:
                return CHR_DATE_RANGE;
            case FIXED_NUM_DAYS:
                return CHR_FIXED_NUM_DAYS;
            default:
                return CHR_INVALID;
        }
    }

    public static int translateMaskToType(int nMask)
    {
        // Only a single-bit mask maps back to a code; a combined mask such as 3 or MASK_ALL
        // returns INVALID.
        switch(nMask)
        {
            case MASK_CONTINUOUS:
                return CONTINUOUS;
            case MASK_DATE_RANGE:
                return DATE_RANGE;
            case MASK_FIXED_NUM_DAYS:
                return FIXED_NUM_DAYS;
            default:
                return INVALID;
        }
    }

    public static int translateTypeToMask(int nType)
    {
        switch(nType)
        {
            case CONTINUOUS:
                return MASK_CONTINUOUS;
            case DATE_RANGE:
                return MASK_DATE_RANGE;
            case FIXED_NUM_DAYS:
                return MASK_FIXED_NUM_DAYS;
            default:
                return MASK_INVALID;
        }
    }
}
