package com.melnofen.exceptions;

/**
 * Exception signalling a failed conversion.
 */
public class ConvertException
   extends Exception
{

/**
 * ConvertException constructor
 */
public ConvertException()
{
	// Checked exception, so callers must catch or declare it.
	super();
} // ConvertException

/**
 * ConvertException constructor
 * @param message	the message printed out for the exception
 */
public ConvertException(String message)
{
	// The message becomes the detail text returned by getMessage().
	super(message);
} // ConvertException

} // ConvertException
