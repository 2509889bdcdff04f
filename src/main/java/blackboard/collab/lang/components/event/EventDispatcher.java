package blackboard.collab.lang.components.event;

import java.lang.reflect.Array;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Superclass for all components that dispatch events.
 * <p>
 * This class enables component-specific listener interfaces to use the visitor pattern to
 * dispatch events rather than requiring some other way to dispatch events such as
 * using RTTI.
 *
 */
public abstract class EventDispatcher {

  /**
   * Dispatch an event from the visitor to the target listener.
   * <p>
   * Each visitor is responsible for calling the correct methods on a listener.  The visitor
   * may provide a static method for constructing the correct visitor to visit the listener
   * with the event it wishes to dispatch.
   *
   * @param targetListener the listener to dispatch an event to
   */
  public abstract void dispatchEventTo( EventListener targetListener );

  /**
   * Dispatches to all listeners in the specified list.
   *
   * @param listeners the list of listeners to dispatch to
   * @param listenerClass the listener class to dispatch to
   */
  public void dispatchToAll(EventListenerList listeners, Class listenerClass)
  {
    // EventListenerList keeps listeners as flat pairs: the class at even indices, the listener
    // instance at the following odd index.
    Object[] lList = listeners.getListenerList();
    int      n     = listeners.getListenerCount(listenerClass);

    // Creating the array with the listener class makes its runtime type match the listener
    // interface. Its size n is the count of pairs registered under exactly this class, so the loop
    // below fills it with no gaps.
    EventListener[] list = (EventListener[])Array.newInstance(listenerClass, n);

    // Collect the matching listeners, last added first, before dispatching
    int j=0;
    // Walks the pairs from the last one back, so the most recently added listener receives the
    // event first. For example, [A, a1, B, b1, A, a2] with class A gives n=2 and list [a2, a1].
    for (int i = lList.length-2; i>=0; i-=2) {
      if (lList[i] == listenerClass) {
        list[j++] = (EventListener)lList[i+1];
      }
    }

    // Listeners are dispatched from the collected array, so a listener removed during dispatch
    // still receives this event.
    for (int i=0; i<list.length; i++)
      dispatchEventTo( list[i] );
  }

}
