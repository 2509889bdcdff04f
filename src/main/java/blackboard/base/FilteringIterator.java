package blackboard.base;

import blackboard.data.AvailabilityFilter;

import java.util.Iterator;

/**
 * Delegates to an iterator, skipping the elements that do not pass the filter.
 */
public class FilteringIterator implements Iterator
{
  private Iterator _iterator;
  private ListFilter _filter;

  /**
   * Null doubles as the end marker, so iteration stops at the first null the source yields.
   */
  private Object _next;

  /**
   * Build a new filtering iterator over an Iterator.
   * @param iterator The iterator to pull data from.
   */
  public FilteringIterator(Iterator iterator)
  {
    this(iterator,null);
  }

  /**
   * Build a new filtering iterator over an Iterator with a specific filter.
   * @param iterator The iterator to pull data from.
   * @param filter The filter to apply.
   */
  public FilteringIterator(Iterator iterator, ListFilter filter)
  {
    _iterator = iterator;
    _filter = filter;
    // Reads ahead: the first passing element is taken at construction, so the source always runs
    // one element ahead of next().
    fillNext();
  }

  /**
   * @see Iterator#hasNext()
   */
  public boolean hasNext()
  {
    return (_next != null);
  }

  /**
   * @see Iterator#next()
   */
  public Object next()
  {
    // Past the end this returns null instead of throwing NoSuchElementException.
    Object returnObject = _next;
    fillNext();
    return returnObject;
  }

  /**
   * @see Iterator#remove()
   */
  public void remove()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Add a filter to the filtering list.
   * @param filter The filter.
   */
  public void addFilter(ListFilter filter)
  {
    if( null == _filter )
    {
      _filter = filter;
    }
    else
    {
      // Later filters are handed to the first filter's addFilter.
      _filter.addFilter(filter);
    }

    //adding the filter may have made it so the next isn't valid:
    if( null != _next && !_filter.passesFilters(_next) )
    {
      fillNext();
    }
  }

  /**
   * Fill the next entry by iterating over the underlying iterator
   * until a value is found that passes the filters.
   */
  private void fillNext()
  {
    _next = null;

    // With no filter, exactly one element is taken per call.
    if( (null == _filter) && _iterator.hasNext() )
    {
      _next = _iterator.next();
    }
    else
    {
      while( _iterator.hasNext() )
      {
        Object object = _iterator.next();

        if( _filter.passesFilters(object) )
        {
          _next = object;
          return;
        }
      }
    }
  }

  /**
   * Convenience method to add a filter on the availability of the objects.
   */
  public void filterByAvailability(boolean targetAvailability)
  {
    addFilter(new AvailabilityFilter(targetAvailability));
  }
  
  public Object nextObject(){
    return next();
  }

}
