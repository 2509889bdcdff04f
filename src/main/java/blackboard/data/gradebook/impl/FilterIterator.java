package blackboard.data.gradebook.impl;

import blackboard.base.ListFilter;

import java.util.Iterator;

/**
 * Allows you to filter an existing Iterator. The Iterator
 * may include additional filtering removing objects it
 * finds to be unneeded. Other than that, FilterIterator
 * implements Iterator in the same way.
 */
public class FilterIterator implements Iterator
{
  private Iterator _iterator = null;
  private ListFilter _filter = null;

  /**
   * The next element that passes the filter, fetched ahead so hasNext() needs no lookahead. Null
   * means exhausted, so a null element from the underlying iterator ends iteration early.
   */
  private Object _next = null;

  /**
  *Constructor.
  * Initializes standard member data, including
  * filling the first next() object for use during
  * hasNext() operations.
  */
  public FilterIterator(Iterator iterator)
  {
    this(iterator, null);
  }

  /**
   * Constructor.
   * Initializes standard member data, including
   * filling the first next() object for use during
   * hasNext() operations.
   */
  public FilterIterator(Iterator iterator, ListFilter filter)
  {
    _iterator = iterator;
    _filter = filter;

    fillNext();
  }

  /**
   * Implementation of the Iterator method, using stored
   * information to provide the appropriate logic. The
   * _next variable contains a non-null object that
   * passes the filters if this method returns true.
   */
  public boolean hasNext()
  {
    return (null != _next);
  }

  /**
   * Implementation of the Iterator method, using stored
   * information to provide the appropriate logic. This
   * method supplies the _next variables to the caller
   * and moves once place over in the underlying list.
   */
  public Object next()
  {
    // Past the end this returns null rather than throwing NoSuchElementException.
    Object returnObject = _next;

    fillNext();

    return returnObject;
  }

  /**
   * Implementation of the Iterator method, using stored
   * information to provide the appropriate logic. This
   * method is not supported in this iterator.
   */
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Allows you to get the next Object in a polymorphic fashion
   * without Java complaining. (i.e. Same as next(), without
   * the exception warnings.
   */
  public Object nextObject()
  {
    return next();
  }

  /**
   * Allows the user to add a filter to the FilterIterator object
   * to allow further filtering of the iterated list and to prune
   * entries out of the list.
   */
  public void addFilter(ListFilter filter)
  {
    // A second filter is chained onto the existing ListFilter object, which changes that object
    // for anyone else holding it.
    if (null == _filter)
      _filter = filter;
    else
      _filter.addFilter(filter);

    // The prefetched element was checked only against the earlier filters, so it is rechecked to
    // keep hasNext() accurate. Elements already returned are not revisited.
    if (null != _next)
      if (false == _filter.passesFilters(_next))
        fillNext();
  }

  /**
   * Utility method. Seeks out the next object in the underlying
   * list that passes the filters specified in the member data.
   * If none exists, it fills _next with null.
   */
  private void fillNext()
  {
    _next = null;

    // With no filter the next element is taken as is; an empty iterator falls through the loop and
    // leaves _next null.
    if (null == _filter && _iterator.hasNext())
      _next = _iterator.next();
    else
      while (_iterator.hasNext())
      {
        Object object = _iterator.next();
        if (_filter.passesFilters(object))
        {
          _next = object;

          return;
        }
      }
  }
}
