/*
 * Defines the two pace types as int codes, one-letter codes and bit masks, with static converters
 * between these forms. Codes run from MIN_TYPE 0 to MAX_TYPE 1. Any unmatched input converts to
 * the matching INVALID value: -1, null or 0.
 */
package com.melnofen.event.entity;

public class PaceType
{
	public static final int MIN_TYPE = 0;
	public static final int INSTRUCTOR_LED = 0;
	public static final int SELF_PACED = 1;
	public static final int MAX_TYPE = 1;
	public static final int DEFAULT = INSTRUCTOR_LED;
	public static final int INVALID = -1;

	public static final String CHR_INSTRUCTOR_LED = "I";
	public static final String CHR_SELF_PACED = "S";
	public static final String CHR_INVALID = null;

	public static final int MASK_INSTRUCTOR_LED = 1;
	public static final int MASK_SELF_PACED = 2;
	public static final int MASK_ALL = 3;
	public static final int MASK_INVALID = 0;


	/**
	 * Matches in any case, so "s" gives SELF_PACED. The argument must be non-null, because
	 * toUpperCase is called on it.
	 */
	public static int parseType(String chrType)
	{
		chrType = chrType.toUpperCase();

		if (chrType.equals(PaceType.CHR_INSTRUCTOR_LED))
			return PaceType.INSTRUCTOR_LED;
		else if (chrType.equals(PaceType.CHR_SELF_PACED))
			return PaceType.SELF_PACED;
		else
			return PaceType.INVALID;
	}

	/**
	 * Returns null for any code other than 0 or 1.
	 */
	public static String parseType(int nType)
	{
		switch (nType)
		{
			case PaceType.INSTRUCTOR_LED:
				return CHR_INSTRUCTOR_LED;

			case PaceType.SELF_PACED:
				return CHR_SELF_PACED;

			default:
				return CHR_INVALID;
		}
	}

	/**
	 * Only single-bit masks convert; MASK_ALL (3) is the OR of 1 and 2 and yields INVALID.
	 */
	public static int translateMaskToType(int nMask)
	{
		switch (nMask)
		{
			case MASK_INSTRUCTOR_LED:
				return PaceType.INSTRUCTOR_LED;

			case MASK_SELF_PACED:
				return PaceType.SELF_PACED;

			default:
				return PaceType.INVALID;
		}
	}

	public static int translateTypeToMask(int nType)
	{
		switch (nType)
		{
			case PaceType.INSTRUCTOR_LED:
				return MASK_INSTRUCTOR_LED;

			case PaceType.SELF_PACED:
				return MASK_SELF_PACED;

			default:
				return MASK_INVALID;
		}
	}

}
