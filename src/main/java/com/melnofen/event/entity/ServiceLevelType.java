/*
 * Defines four service-level types, each as an int code from 0 to 3, a one-letter string and a
 * one-bit mask, and converts among the three forms. parseType(String) lowercases its input first,
 * so "F" yields FULL; a null argument throws NullPointerException. Unknown input maps to INVALID
 * (-1) as a code, null as a string and 0 as a mask.
 */
package com.melnofen.event.entity;

/**
 * Provide details on the service level of something/someone
 */
public class ServiceLevelType {

    //
    // TYPES
    //
    public static final int MIN_TYPE = 0; // Community
    /**
     * The codes run from 0 to 3 with no gaps, matching MIN_TYPE and MAX_TYPE.
     */
    public static final int COMMUNITY = 0;
    public static final int FULL = 1;
    public static final int REGISTERED = 2;
    public static final int TEST_DRIVE = 3;
    public static final int MAX_TYPE = 3;
    /**
     * DEFAULT has the same value as FULL.
     */
    public static final int DEFAULT = 1;
    public static final int INVALID = -1;
    //
    // TYPES IN CHARACTER FORM
    //
    public static final String CHR_COMMUNITY = "c";
    public static final String CHR_FULL = "f";
    public static final String CHR_REGISTERED = "r";
    public static final String CHR_TEST_DRIVE = "t";
    public static final String CHR_INVALID = null;
    //
    // MASKS
    //
    public static final int MASK_COMMUNITY = 1;
    /**
     * Each mask is 1 shifted left by its type code, so REGISTERED (2) maps to 4.
     */
    public static final int MASK_FULL = 2;
    public static final int MASK_REGISTERED = 4;
    public static final int MASK_TEST_DRIVE = 8;
    /**
     * 1 | 2 | 4 | 8 = 15.
     */
    public static final int MASK_ALL = 15; // all masks combined
    public static final int MASK_INVALID = 0;

    public static int parseType(String chrType) {
        chrType = chrType.toLowerCase();

        if (chrType.equals(CHR_COMMUNITY))
            return COMMUNITY;
        else if (chrType.equals(CHR_FULL))
            return FULL;
        else if (chrType.equals(CHR_REGISTERED))
            return REGISTERED;
        else if (chrType.equals(CHR_TEST_DRIVE))
            return TEST_DRIVE;
        else
            return INVALID;
    }

    public static String parseType(int nType) {
        switch (nType) {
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

    /**
     * Only single-bit masks map back to a type; a combined mask such as 3 or MASK_ALL returns
     * INVALID.
     */
    public static int translateMaskToType(int nMask) {
        switch (nMask) {
        case(MASK_COMMUNITY):
            return COMMUNITY;
        case(MASK_FULL):
            return FULL;
        case(MASK_REGISTERED):
            return REGISTERED;
        case(MASK_TEST_DRIVE):
            return TEST_DRIVE;
        default:
            break;
        }

        return INVALID;
    }

    /**
     * This is the inverse of translateMaskToType; any code outside 0 to 3 returns MASK_INVALID.
     */
    public static int translateTypeToMask(int nType) {
        switch (nType) {
        case(COMMUNITY):
            return MASK_COMMUNITY;
        case(FULL):
            return MASK_FULL;
        case(REGISTERED):
            return MASK_REGISTERED;
        case(TEST_DRIVE):
            return MASK_TEST_DRIVE;
        default:
            break;
        }

        return MASK_INVALID;
    }
}
