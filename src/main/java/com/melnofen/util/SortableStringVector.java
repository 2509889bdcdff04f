package com.melnofen.util;

/**
 * This class provides a subclass for SortableVector to pass strings.
 */
public final class SortableStringVector extends SortableVector
{

/**
 * This is the constructor for SortableStringVector
 */
public SortableStringVector()
{
	super();
} // SortableStringVector

/**
 * This is the constructor for SortableStringVector
 * @param	startSize	the initial size of the Vector
 */
public SortableStringVector(int startSize)
{
   super(startSize);
} // SortableStringVector

/***
 * This is the compare method for SortableStringVector.
 * @param   o1	one of the objects to be compared
 * @param   o2	one of the objects to be compared
 * @return a negative value if o1 less then o2, 0 if equal, a positive value if o1 greater then o2.
 */
public final int compare(Object o1, Object o2)
{
	// Throws ClassCastException for non-String elements and NullPointerException for null ones.
	// Orders by UTF-16 code unit, so upper case sorts before lower case.
	return((((String)o1).compareTo((String)o2)));
} // compare

} // SortableStringVector
