package blackboard.util;

import java.util.Iterator;

/**
 * Iterates over the integers from start up to and including max, in steps of step.
 *
 */
public class RangeIterator implements Iterator
{
  private int _max;
  private int _step;
  private int _current;

  public RangeIterator(int start, int max)
  {
    this(start, max, 1);
  }

  public RangeIterator(int start, int max, int step)
  {
    _max = max;
    _step = step;
    _current = start;
  }

  public boolean hasNext()
  {
    return _current <= _max;
  }

  public Object next()
  {
    // Use the current value. Step ahead one cycle.
    int result = _current;
    _current += _step;
    return new Integer(result);
  }

  public void remove()
  {
    throw new UnsupportedOperationException("Remove isn't supported.");
  }
}
