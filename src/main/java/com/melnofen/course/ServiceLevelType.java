/*
 * Maps a service level between an int code from 0 to 3, a lowercase letter and a single-bit mask.
 * The parseType overloads convert letter and code both ways, and the translate methods convert
 * mask and code. Anything outside the four levels gives INVALID (-1), CHR_INVALID (' ') or
 * MASK_INVALID (0).
 */
package com.melnofen.course;

public class ServiceLevelType
{
    public static final int       MIN_TYPE                  = 0;
    public static final int       COMMUNITY                 = 0;
    public static final int       FULL                      = 1;
    public static final int       REGISTERED                = 2;
    public static final int       TEST_DRIVE                = 3;
    public static final int       MAX_TYPE                  = 3;
    /**
     * DEFAULT is FULL (1) rather than MIN_TYPE, so here the default and the lowest code differ.
     */
    public static final int       DEFAULT                   = 1;
    public static final int       INVALID                   = -1;
    /**
     * The letters are lowercase, so parseType(int) returns, for example, 'f' for FULL, never 'F'.
     */
    public static final char      CHR_COMMUNITY             = 'c';
    public static final char      CHR_FULL                  = 'f';
    public static final char      CHR_REGISTERED            = 'r';
    public static final char      CHR_TEST_DRIVE            = 't';
    public static final char      CHR_INVALID               = ' ';
    /*
     * These are the masks corresponding to the types def'd above
     */
    public static final int       MASK_COMMUNITY            = (1 << COMMUNITY);
    /**
     * Masks are 1 shifted left by the code: 1, 2, 4 and 8, giving MASK_ALL 15.
     */
    public static final int MASK_FULL                 = (1 << FULL);
    public static final int MASK_REGISTERED           = (1 << REGISTERED);
    public static final int MASK_TEST_DRIVE           = (1 << TEST_DRIVE);
    public static final int MASK_ALL                  = MASK_COMMUNITY | MASK_FULL | MASK_REGISTERED | MASK_TEST_DRIVE;
    public static final int MASK_INVALID              = 0;

    public static int parseType(char chrType)
    {
        // The type characters are lowercase
        chrType = Character.toLowerCase(chrType);
        // After folding, 'T' becomes 't' and returns TEST_DRIVE; a space or any letter other than
        // c, f, r or t returns INVALID.
        if (chrType == CHR_COMMUNITY)
        {
            return COMMUNITY;
        }
        else if (chrType == CHR_FULL)
        {
            return FULL;
        }
        else if (chrType == CHR_REGISTERED)
        {
            return REGISTERED;
        }
        else if (chrType == CHR_TEST_DRIVE)
        {
            return TEST_DRIVE;
        }
        return INVALID;
    }

    public static char parseType(int nType)
    {
        switch(nType)
        {
            case COMMUNITY:
                return CHR_COMMUNITY;
            case FULL:
                return CHR_FULL;
            case REGISTERED:
                return CHR_REGISTERED;
            case TEST_DRIVE:
                return CHR_TEST_DRIVE;
            default:
                return CHR_INVALID;
        }
    }

    public static int translateMaskToType(int nMask)
    {
        // A mask naming more than one level, such as 6 for FULL and REGISTERED, matches no case
        // and returns INVALID.
        switch(nMask)
        {
            case MASK_COMMUNITY:
                return COMMUNITY;
            case MASK_FULL:
                return FULL;
            case MASK_REGISTERED:
                return REGISTERED;
            case MASK_TEST_DRIVE:
                return TEST_DRIVE;
            default:
                return INVALID;
        }
    }

    public static int translateTypeToMask(int nType)
    {
        // Any code outside 0 to 3 gets MASK_INVALID, which has no bits set.
        switch(nType)
        {
            case COMMUNITY:
                return MASK_COMMUNITY;
            case FULL:
                return MASK_FULL;
            case REGISTERED:
                return MASK_REGISTERED;
            case TEST_DRIVE:
                return MASK_TEST_DRIVE;
            default:
                return MASK_INVALID;
        }
    }
}
