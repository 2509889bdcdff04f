/*
 * FIFO queue over a LinkedList whose monitor guards every put and remove. put appends and wakes
 * one waiter, remove() blocks until an item arrives, and nonBlockingRemove returns null at once
 * when empty. closeQueue sets the closed state and wakes all waiters, so blocked removers leave
 * with InterruptedException instead of waiting forever.
 */
package blackboard.collab.lang;

import java.util.AbstractCollection;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Thread safe implementation of FIFO queue
 */
public class Queue {
    
    private static final int QUEUE_OPEN = 0;
    private static final int QUEUE_CLOSED = 1;
    
    private LinkedList _list;
    private int _state = QUEUE_OPEN;

    public Queue() {
        _list = new LinkedList();
    }
    
    public final int length() {
        return _list.size();
    }
    
    public final void put (Object item) {
        
        synchronized (_list) {
            _list.add(item);
            ((Object) _list).notify();
        }
    }
    
    public final Object remove(boolean block) throws InterruptedException {
        
        // Chooses between the blocking and non-blocking paths; with block false an empty queue
        // yields null.
        return (block ? remove() : nonBlockingRemove());
    }
    
    public final Object remove() throws InterruptedException {
        
        synchronized (_list) {
            
            // Wait for something to enter the list
            while (((AbstractCollection) _list).isEmpty()) { 
                
                //should we terminate?
                if (_state == QUEUE_CLOSED) {
                    // Closing only stops the wait when the list is empty; items still queued after
                    // close are returned as usual.
                    throw new InterruptedException("Queue has been closed.");
                }
                
                ((Object) _list).wait();
            }
            
            // A null head item ends in InternalError and stays in the list, because the throw
            // comes before remove(0).
            Object item = _list.get(0);
            
            if (item == null) {
                throw new InternalError("Error: null item in remove");
            }
            
            _list.remove(0);
            return item;
        }
    }
    
    public final Object nonBlockingRemove() {
        
        Object item = null;
        
        synchronized (_list) {
            if (_list.size() > 0) {
                item = _list.get(0);
                _list.remove(0);
            }
        }
    
        return item;
    }
    
    public final Object peek() throws NoSuchElementException {
        synchronized (_list) {
            // getFirst throws NoSuchElementException on an empty queue; the item is not removed.
            return _list.getFirst();
        }
    }

    public final boolean isEmpty() { 
        return ((AbstractCollection) _list).isEmpty();
    }
    
    public final void removeAll() {
        synchronized (_list) {
            // Clearing leaves the open or closed state unchanged.
            _list.clear();
        }
    }
    
    //
    //	Call this when you want to cause all who are awaiting the removal of 
    //	items from the queue to exit gracefully
    //
    public void closeQueue() {
        synchronized (_list) {
            _state = QUEUE_CLOSED;
            ((Object) _list).notifyAll();
        }
    }
    
    public boolean isQueueOpen() {
        return (_state == QUEUE_OPEN);
    }
}
