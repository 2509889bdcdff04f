package blackboard.base;

import java.util.Comparator;

/**
 * Subclasses give the primary order in doCompare. When it reports a tie, the next comparator in
 * the chain decides, and so on down the chain.
 */
public abstract class BaseComparator implements Comparator {
	
	/**
	 * Specifies that this comparator should return results in ascending order.  That is, an Object with a value
	 * of a in the field being compared should be ranked before an Object with a value of z if they are strings
	 */
	public static final boolean ASCENDING = true;
	/**
	 * Specifies that this comparator should return results in descending order. 
	 */
	public static final boolean DESCENDING = false;
	
// A boolean value indicating whether Comparator is sorting in ascending or descending order 
	private boolean _ascending;
	private BaseComparator _nextComparator;
	
	protected BaseComparator(boolean ascending) { _ascending = ascending; }

	/**
	 * Get boolean value indicating the sorting order of the Comparator.
	 * 
	 * @return boolean true if ascending, false if descending
	 */
	public final boolean isAscending()                         { return _ascending; }
	/**
	 * Modify the sorting order of this Comparator after it was initialized so that it sorts data in ascending
	 * or descending order
	 * 
	 * @param ascending boolean value indicating the sorting order of the Comparator; specify <code>true</code> for 
	 * ascending sorting and <code>false</code> for descending sorting. 
	 */
	public final void setAscending(boolean ascending)          { _ascending = ascending; }
	
	/**
	 * Add an additional comparator that is to be consulted to break ties in this comparator's sorting.
	 * 
	 * @param comparator comparator to be consulted to break ties.
	 */
	public final void appendSecondaryComparator(Comparator comparator) {
		// New comparators go to the end of the chain, so they are consulted in the order they were
		// appended.
		if (_nextComparator == null) {
			_nextComparator = convertToBaseComparator(comparator);
		} else {
			_nextComparator.appendSecondaryComparator(comparator);
		}
	}
	
 /**
	 * The comparison (&lt;, =, &gt;) of two Objects:
	 *		 A object for which compare(a, b) < 0 is considered "less than"
	 *		 An object for which compare(a, b) > 0 is considered "greater than"
	 *		 An object for which compare(a, b) == 0 is considered "equal"
	 *	 	 represents the comparison of objects
	 * 
	 * @param o1 the first Object in the comparison.
	 * @param o2 the second Object in the comparison.
	 * @return	an positive integer if o1 is "greater than" o2;
	 *					a negative integer if o1 is "less than" o2;
	 *					zero if o1 is "equal to" o2.  
	 */
	public final int compare(Object o1, Object o2) throws ClassCastException, IllegalArgumentException {
		int returnVal = doCompare(o1, o2);
		
		// A tie is handed down unchanged. The next comparator applies its own ascending flag, not
		// this one's.
		if (returnVal == 0 && _nextComparator != null) {
			return _nextComparator.compare(o1, o2);
		} else if (returnVal == 0) {
			return 0;
		} else {
			// Only a nonzero result is flipped for descending order, e.g. -3 becomes 3.
			return _ascending ? returnVal : returnVal * -1;
		}
	}
  
  protected abstract int doCompare(Object obj1, Object obj2) throws ClassCastException, IllegalArgumentException;
  
  /**
   * An existing BaseComparator is returned as the same object, so later appends to it also change
   * this chain. Any other comparator is wrapped in ascending order. A null one is wrapped too and
   * fails only when compare reaches it.
   */
  public static BaseComparator convertToBaseComparator(final Comparator comparator) {
    if (comparator instanceof BaseComparator) {
      return (BaseComparator)comparator;
    } else {
      return new BaseComparator(ASCENDING) {
        protected int doCompare(Object o1, Object o2) throws ClassCastException, IllegalArgumentException {
          return comparator.compare(o1, o2);
        }
      };
    }
  }
}
