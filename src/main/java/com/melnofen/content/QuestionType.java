/*
 * Wraps a question-type id restricted to the eight constants from MULTIPLE_CHOICE to ESSAY, and
 * converts between those ids and short text codes. The constructor rejects any other id, so
 * toString always finds a matching case, and fromString accepts the codes in any letter case.
 */
package com.melnofen.content;

public class QuestionType
{
	/**
	 * MIN_TYPE and MAX_TYPE bound the ids the constructor accepts; a new type constant outside
	 * 1..8 also needs these bounds moved.
	 */
	private static final int MIN_TYPE = 1;
	public static final int MULTIPLE_CHOICE     = 1;
	public static final int MULTIPLE_ANSWER     = 2;
	public static final int FILL_IN_THE_BLANK   = 3;
	public static final int MATCHING            = 4;
	public static final int ORDERING            = 5;
	public static final int TRUE_FALSE          = 6;
	public static final int SHORT_ANSWER        = 7;
	public static final int ESSAY               = 8;
	private static final int MAX_TYPE = 8;

	/**
	 * These codes are what toString returns and what fromString matches without regard to case.
	 */
	public static final String SZ_FILL_IN_BLANK     = "FIB";
	public static final String SZ_MULTIPLE_CHOICE   = "MC";
	public static final String SZ_MULTIPLE_ANSWER   = "MA";
	public static final String SZ_TRUE_FALSE        = "TF";
	public static final String SZ_SHORT_ANSWER      = "SA";
	public static final String SZ_ORDERING          = "Ord";
	public static final String SZ_ESSAY             = "Ess";
	public static final String SZ_MATCHING          = "Mat";

	/**
	 * Package-private, so other classes in this package can read and change it directly; only the
	 * constructor checks the range.
	 */
	int _typeId;

	public QuestionType( int type)
	{
		// For example, new QuestionType(0) or new QuestionType(9) throws IllegalArgumentException
		// with no message.
		if (type < MIN_TYPE || type > MAX_TYPE ) {
			throw new IllegalArgumentException();
		}

		_typeId = type;
	}

	public int getTypeId() {
		return _typeId;
	}

	public String toString()
	{
		String tmp=null;
		switch (_typeId) {

		case FILL_IN_THE_BLANK:
			tmp= SZ_FILL_IN_BLANK;
			break;
		case MULTIPLE_CHOICE:
			tmp=SZ_MULTIPLE_CHOICE;
			break;
		case MULTIPLE_ANSWER:
			tmp=SZ_MULTIPLE_ANSWER;
			break;
		case TRUE_FALSE:
			tmp=SZ_TRUE_FALSE;
			break;
		case MATCHING:
			tmp=SZ_MATCHING;
			break;
    	case ORDERING:
			tmp=SZ_ORDERING;
			break;
		case ESSAY:
			tmp=SZ_ESSAY;
			break;
		case SHORT_ANSWER:
			tmp=SZ_SHORT_ANSWER;
			break;

		}
		return  tmp;
	}

	/**
	 * A null or unknown code throws IllegalArgumentException, since equalsIgnoreCase(null) is
	 * false for every branch; "mc" and "MC" both give MULTIPLE_CHOICE.
	 */
	public static QuestionType fromString(String str)
	{
		if (SZ_MULTIPLE_ANSWER.equalsIgnoreCase(str)) {
			return new QuestionType(MULTIPLE_ANSWER);
		} else if (SZ_MULTIPLE_CHOICE.equalsIgnoreCase(str)) {
			return new QuestionType(MULTIPLE_CHOICE);
		} else if (SZ_FILL_IN_BLANK.equalsIgnoreCase(str)) {
			return new QuestionType(FILL_IN_THE_BLANK);
		} else if (SZ_ORDERING.equalsIgnoreCase(str)) {
			return new QuestionType(ORDERING);
		} else if (SZ_TRUE_FALSE.equalsIgnoreCase(str)) {
			return new QuestionType(TRUE_FALSE);
		} else if (SZ_MATCHING.equalsIgnoreCase(str)) {
			return new QuestionType(MATCHING);
		} else if (SZ_ESSAY.equalsIgnoreCase(str)) {
			return new QuestionType(ESSAY);
		} else if (SZ_SHORT_ANSWER.equalsIgnoreCase(str)) {
			return new QuestionType(SHORT_ANSWER);
		} else {
			throw new IllegalArgumentException();
		}

    }
}
