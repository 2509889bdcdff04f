/*
 * Maps an enrollment kind between an int code (0 or 1), a letter ('I' or 'S') and a single-bit
 * mask. The parseType overloads convert letter and code both ways, and the translate methods
 * convert mask and code. Unknown input in any direction gives the matching invalid constant: -1, '
 * ' or 0.
 */
package com.melnofen.course;

public class EnrollmentType
{
    public static final int       MIN_TYPE                  = 0;
    public static final int       INSTRUCTOR_LED            = 0;
    public static final int       SELF_ENROLLMENT           = 1;
    public static final int       MAX_TYPE                  = 1;
    public static final int       DEFAULT                   = 0;
    public static final int       INVALID                   = -1;
    public static final char      CHR_INSTRUCTOR_LED        = 'I';
    public static final char      CHR_SELF_ENROLLMENT       = 'S';
    public static final char      CHR_INVALID               = ' ';
    /*
     * These are the masks corresponding to the types def'd above
     */
    public static final int       MASK_INSTRUCTOR_LED       = (1 << INSTRUCTOR_LED);
    /**
     * With codes 0 and 1 the masks are 1 and 2, so MASK_ALL is 3.
     */
    public static final int MASK_SELF_ENROLLMENT      = (1 << SELF_ENROLLMENT);
    public static final int MASK_ALL                  = MASK_INSTRUCTOR_LED | MASK_SELF_ENROLLMENT;
    public static final int MASK_INVALID              = 0;

    public static int parseType(char chrType)
    {
        // Uppercasing makes 's' parse to SELF_ENROLLMENT just as 'S' does.
        chrType = Character.toUpperCase(chrType);
        if (chrType == CHR_INSTRUCTOR_LED)
        {
            return INSTRUCTOR_LED;
        }
        else if (chrType == CHR_SELF_ENROLLMENT)
        {
            return SELF_ENROLLMENT;
        }
        return INVALID;
    }

    /**
     * For a valid code n, parseType(parseType(n)) returns n; INVALID becomes ' ', which parses
     * back to INVALID.
     */
    public static char parseType(int nType)
    {
        switch(nType)
        {
            case INSTRUCTOR_LED:
                return CHR_INSTRUCTOR_LED;
            case SELF_ENROLLMENT:
                return CHR_SELF_ENROLLMENT;
            default:
                return CHR_INVALID;
        }
    }

    public static int translateMaskToType(int nMask)
    {
        // A mask with both bits set, such as MASK_ALL, is not a single kind and yields INVALID.
        switch(nMask)
        {
            case MASK_INSTRUCTOR_LED:
                return INSTRUCTOR_LED;
            case MASK_SELF_ENROLLMENT:
                return SELF_ENROLLMENT;
            default:
                return INVALID;
        }
    }

    public static int translateTypeToMask(int nType)
    {
        // Out-of-range codes such as INVALID map to MASK_INVALID, which has no bits set.
        switch(nType)
        {
            case INSTRUCTOR_LED:
                return MASK_INSTRUCTOR_LED;
            case SELF_ENROLLMENT:
                return MASK_SELF_ENROLLMENT;
            default:
                return MASK_INVALID;
        }
    }
}
