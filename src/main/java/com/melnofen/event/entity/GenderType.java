/*
 * Converts gender codes between int constants and one-letter strings in both directions. The
 * string-to-int direction matches case-insensitively, and the int-to-string direction returns null
 * for NOT_DISCLOSED and for any unknown number alike.
 */
package com.melnofen.event.entity;

public class GenderType {
	public static final int NOT_DISCLOSED = 0;
	public static final int FEMALE = 1;
	public static final int MALE = 2;

	public static final int DEFAULT = FEMALE;

	public static final int INVALID = -1;

	public static final String GEN_FEMALE = "F";
	public static final String GEN_MALE = "M";

	public static final String GEN_NOT_DISCLOSED = null;
	public static final String GEN_INVALID = null;

	public static int parseType(String chrType) {
		// The input must be non-null because it is uppercased before any comparison, so "f" and
		// "F" both give FEMALE.
		chrType = chrType.toUpperCase();
		if (chrType.equals(GEN_FEMALE))
			return FEMALE;
		else if (chrType.equals(GEN_MALE))
			return MALE;
		else if (chrType.equals(GEN_NOT_DISCLOSED))
			return NOT_DISCLOSED;
		else
			return INVALID;
	}

	public static String parseType(int nType) {
		switch (nType) {
			case NOT_DISCLOSED:
				return GEN_NOT_DISCLOSED;
			case FEMALE:
				return GEN_FEMALE;
			case MALE:
				return GEN_MALE;
			default:
				return GEN_INVALID;
		}
	}
}
