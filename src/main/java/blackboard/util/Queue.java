package blackboard.util;

import java.util.NoSuchElementException;
import java.util.Vector;

public class Queue
{
  private Vector _vector;

  public Queue()
  {
    this(10);
  }

  /**
   * Constructor of the class Queue.
   *
   * @param initialSize defines the size of the underlying implementation vector
   */
  public Queue(int initialSize)
  {
    _vector = new Vector(initialSize);
  }

  /**
   * This method pushes an item into the Queue.
   *
   * @param item The item in "Object" form
   */
  public final void put(Object item)
  {
    synchronized (_vector)
    {
      _vector.addElement(item) ;
      _vector.notify();
    }
  }

  /**
   * This method removes an item from the Queue.
   *
   * @return The element removed
   */
  public final Object remove()
  {
    Object item ;

    synchronized(_vector)
    {
      // use while instead of if
      // avoids using the notifyAll() method
      // and helps by spurious notify call
      while (_vector.isEmpty())
      {
        try
        {
          _vector.wait();
        }
        catch (InterruptedException ex)
        {
          System.out.println( "interrupted in wait.." );
        }
      }

      item = _vector.firstElement() ;
      if (item == null)
      {
        System.out.println("null item in remove");
      }
      else
      {
        _vector.removeElement(item);
      }
    }

    return item ;
  }
  /**
   * This method removes an item from the Queue.
   *
   *  will throw an exception if the Thread is interrupted.
   * @return The element removed
   */
  public final Object doRemove() throws InterruptedException
  {
    Object item ;

    synchronized(_vector)
    {
      // use while instead of if
      // avoids using the notifyAll() method
      // and helps by spurious notify call
      while (_vector.isEmpty())
      {
        _vector.wait();
      }

      item = _vector.firstElement() ;
      if (item == null)
      {
        System.out.println("null item in remove");
      }
      else
      {
        _vector.removeElement(item);
      }
    }

    return item ;
  }

  /**
   * This method removes an item from the Queue without blocking.
   *
   * @return The element removed
   */
  public final Object nonBlockingRemove()
  {
    Object item;

    synchronized(_vector)
    {
      item = _vector.isEmpty() ? null : _vector.firstElement() ;
      if (item != null)
      {
        _vector.removeElement(item);
      }
    }

    return item;
  }

  /**
   * Inspects the Queue without removing the item.
   *
   * @return The first element of the Queue in "Object" form
   * @exception NoSuchElementException no object in object list
   */
  public final Object peek() throws NoSuchElementException
  {
    return _vector.firstElement() ;
  }

  /**
   * Verifies if it's queue empty.
   *
   * @return "true" if the queue is empty, "false" if not
   */
  public final boolean isEmpty()
  {
    return _vector.isEmpty() ;
  }

  /**
   * Removes all the objects in the queue.
   */
  public final void removeAll()
  {
    _vector.removeAllElements();
  }

  /**
   * Informs the size of the Queue.
   *
   * @return The size of the Queue.
   */
  public final int size()
  {
    return _vector.size();
  }
}
