package com.melnofen.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class provides a vector that is sortable.  This allows for arbitary objects to
 * sort themselves by user defined rules.  Subclasses define the ordering by
 * implementing compare().
 */
public abstract class SortableVector extends Vector implements Cloneable, Serializable
{

/**
 * This is the constructor for SortableVector
 */
public SortableVector()
{
	super();
} // SortableVector

/**
 * This is the constructor for SortableVector
 * @param	startSize	the initial size of the Vector
 */
public SortableVector(int startSize)
{
   super(startSize);
} // SortableVector

/**
 * This is the method that all SortableVectors must implement to sort
 * their elements
 */
public abstract int compare(Object o1, Object o2);

/**
 * This is a straight swap based sort, which is a slow, inefficient sort.
 */
private final void bubblesort()
{
	boolean gotSorted;
	Object  o1, o2;
	int     k;

	while (true) {
	  gotSorted = true;

	  for (k = 1; k < size(); k++) {
		o1 = elementAt(k - 1);
		o2 = elementAt(k);

		if (compare(o1, o2) > 0) {
		  setElementAt(o2, k - 1);
		  setElementAt(o1, k);
		  gotSorted = false;
		}
	  }
	  if (gotSorted) break;
	}
} // bubblesort

/**
 * This sorts the elements using a quicksort.
 */
public final synchronized void sort()
{
   // Synchronized on the vector, so other synchronized Vector calls wait until the sort ends. An
   // empty vector gives quicksort(0, -1).
   quicksort(0, size() - 1);
} // sort

/**
 * This is the qsort based sort method for SortableVector.
 * @param   i	indicates the first element to sort
 * @param   j	indicates the last element to sort
 */
private final void quicksort(int i, int j)
{
	// Recursion ends through the catch: findPivot throws when the range holds no two unequal
	// elements, and elementAt throws for an index outside the vector.
	try {
		int pivotIndex = findPivot(i, j);
		Object pivot = elementAt(pivotIndex);
		int k = partition(i, j, pivot);
		quicksort(i, k - 1);
		quicksort(k, j);
	}
	catch (ArrayIndexOutOfBoundsException x) {
		return;
	}
	catch (RuntimeException x) {
		throw x;
	}
	catch (Exception x) {
		return;
	}
} // quicksort

/**
 * This is the findPivot method for the qsort implementation for SortableVector.
 * @param   i	indicates the first element to sort
 * @param   j	indicates the last element to sort
 * @throws Exception  there was no pivotIndex
 */
private final int findPivot(int i, int j) throws Exception
{
	Object  o1, o2;
	int     k, result;

	// Picks the larger of the first two unequal elements, so the pivot is never the smallest value
	// in the range. For [3, 3, 1] it returns index i, holding 3.
	o1 = elementAt(i);
	for (k = i + 1; k <= j; k++) {
		o2 = elementAt(k);
		result = compare(o2, o1);
		if ( result > 0 ) {
			return k;
		}
		else if ( result < 0 ) {
			return i;
		}
	}
	throw new Exception(); //no pivotIndex
} // findPivot

/**
 * This is the partition method for the qsort implementation for SortableVector.
 * @param   i	indicates the first element to sort
 * @param   j	indicates the last element to sort
 * @param   pivot	indicates the pivot value to partition around
 * @return the partition point index
 */
private final int partition(int i, int j, Object pivot)
{
	Object  temp;

	// On return, elements before the returned index compare below pivot and the rest at or above
	// it. The inner scans stop because the range holds values of both kinds.
	while (i <= j) {
	  temp = elementAt(i);
	  setElementAt(elementAt(j), i);
	  setElementAt(temp, j);
	  while (compare(elementAt(i), pivot) < 0) {
		i++;
	  }
	  while (compare(elementAt(j), pivot) >= 0) {
		j--;
	  }
	}
	return i;
} // partition

} // SortableVector
