/*
 * A first-in, first-out queue of Messages shared between threads, with every mutation and removal
 * synchronized on the backing list. put appends and wakes one waiting taker, and takers choose
 * between blocking and non-blocking removal.
 */
package blackboard.collab.lang.messaging;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class
MessageQueue
	{

	private LinkedList _list;

	//__________________ ctors _________________________________
	public MessageQueue ()
		{
		_list = new LinkedList ();
		}

	//__________________   length _____________________
	public final int
	length()
		{ return _list.size (); }

	//_____________________   put ___________________________
	public final void
  put (Message item)
    {
    synchronized (_list)
			{
			_list.add (item);
			_list.notify ();
			}
		}

	//_____________   remove(boolean) _________________________
	public final Message 
	remove(boolean block)
    throws InterruptedException
		{
		return (block ? remove () : nonBlockingRemove ());
		}
			
	//_____________________   remove ___________________________
	public final Message 
	remove()
    throws InterruptedException
    {
    synchronized ( _list )
      {          
      // Waiting in a loop rechecks emptiness after each wake-up, so a thread only proceeds when an
      // item is really there.
      while ( _list.isEmpty() )
        _list.wait();

      Message item = (Message)_list.remove (0);

			// A null passed to put is stored like any item and surfaces here as InternalError.
			if (item == null)
				throw new InternalError ("Error: null item in remove");

      return item;
      }
		}
    
	//___________________   nonBlockingRemove _________________________
	public final Message
	nonBlockingRemove ()
		{
		Message item = null;
	  synchronized ( _list ) 
			{
			// Returns null on an empty queue instead of waiting.
			if (_list.size () > 0)
				{
				item = (Message)_list.remove (0);
				}
			}   
		return item;
		}

	/**
	 * Throws NoSuchElementException from LinkedList.getFirst when the queue is empty; the head
	 * stays in place.
	 */
	public final Message
	peek ()
		throws NoSuchElementException
		{ synchronized (_list) { return (Message)_list.getFirst (); } }

	//_______________________  isEmpty _______________________________
	public final boolean
	isEmpty ()
		{ return _list.isEmpty (); }

	//_______________________  removeAll _____________________________
  public final void
  removeAll ()
    {
		synchronized (_list)
			{
			_list.clear ();
			}
    } 

	}
