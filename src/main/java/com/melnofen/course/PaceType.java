/*
 * Maps a course pace between an int code (0 for instructor-led, 1 for self-paced), a letter and a
 * single-bit mask. The parseType overloads convert letter and code in either direction, and the
 * translate methods convert mask and code. Input outside the two kinds gives INVALID (-1),
 * CHR_INVALID (' ') or MASK_INVALID (0).
 */
package com.melnofen.course;

public class PaceType
{
    public static final int       MIN_TYPE                  = 0;
    public static final int       INSTRUCTOR_LED            = 0;
    public static final int       SELF_PACED                = 1;
    /**
     * Valid codes run from MIN_TYPE to MAX_TYPE, 0 to 1; DEFAULT is the instructor-led code.
     */
    public static final int       MAX_TYPE                  = 1;
    public static final int       DEFAULT                   = 0;
    public static final int       INVALID                   = -1;
    public static final char      CHR_INSTRUCTOR_LED        = 'I';
    public static final char      CHR_SELF_PACED            = 'S';
    public static final char      CHR_INVALID               = ' ';
    /*
     * These are the masks corresponding to the types def'd above
     */
    public static final int       MASK_INSTRUCTOR_LED       = (1 << INSTRUCTOR_LED);
    /**
     * Masks are 1 shifted left by the code, 1 and 2 here, so MASK_ALL is 3.
     */
    public static final int MASK_SELF_PACED           = (1 << SELF_PACED);
    public static final int MASK_ALL                  = MASK_INSTRUCTOR_LED | MASK_SELF_PACED;
    public static final int MASK_INVALID              = 0;

    public static int parseType(char chrType)
    {
        // Case is folded so 'i' and 'I' both give INSTRUCTOR_LED.
        chrType = Character.toUpperCase(chrType);
        if (chrType == CHR_INSTRUCTOR_LED)
        {
            return INSTRUCTOR_LED;
        }
        else if (chrType == CHR_SELF_PACED)
        {
            return SELF_PACED;
        }
        return INVALID;
    }

    public static char parseType(int nType)
    {
        switch(nType)
        {
            case INSTRUCTOR_LED:
                return CHR_INSTRUCTOR_LED;
            case SELF_PACED:
                return CHR_SELF_PACED;
            default:
                return CHR_INVALID;
        }
    }

    public static int translateMaskToType(int nMask)
    {
        // Only exact single-bit masks match; 3 or 0 return INVALID.
        switch(nMask)
        {
            case MASK_INSTRUCTOR_LED:
                return INSTRUCTOR_LED;
            case MASK_SELF_PACED:
                return SELF_PACED;
            default:
                return INVALID;
        }
    }

    public static int translateTypeToMask(int nType)
    {
        switch(nType)
        {
            case INSTRUCTOR_LED:
                return MASK_INSTRUCTOR_LED;
            case SELF_PACED:
                return MASK_SELF_PACED;
            default:
                return MASK_INVALID;
        }
    }
}
