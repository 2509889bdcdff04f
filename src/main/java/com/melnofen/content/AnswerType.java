/*
 * Integer codes for answer kinds, numbered 1 to 8 with no zero; a new Answer starts as TRUE_FALSE
 * (7).
 */
package com.melnofen.content;

/**
 * Determines the type of an answer.
 */
public class AnswerType
{
	
	public static final int MULTIPLE = 1;
	public static final int FILL_IN_THE_BLANK = 2;
	public static final int MATCHING = 3;
	public static final int MATCHING_ANSWER = 4;
	public static final int MATCHING_CHOICE = 5;
	public static final int ORDERING = 6;
	public static final int TRUE_FALSE = 7;
	public static final int ESSAY = 8;

}
