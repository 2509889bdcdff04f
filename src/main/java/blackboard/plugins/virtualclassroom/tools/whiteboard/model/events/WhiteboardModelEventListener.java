/*
 * Receives whiteboard model changes through one callback per event type; WhiteboardModel wraps
 * each event in the nested Dispatcher, which is handed the registered listeners and calls the
 * matching method on each.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.model.events;

import blackboard.collab.lang.ModelChangeEvent;
import blackboard.collab.lang.components.event.EventDispatcher;

import java.util.EventListener;

/**
 * WhiteboardModelEventListener - Listens for change events to the model
 */

public interface WhiteboardModelEventListener extends EventListener {
	
	/**
	 * Called after the model has already stored the inserted document.
	 */
	public void handleInsertDocumentEvent(InsertDocumentEvent event);

	public void handleDisplayDocumentEvent(DisplayDocumentEvent event);

	public void handleRemoveDocumentEvent(RemoveDocumentEvent event);

	public void handleSetCurrentDocumentEvent(SetCurrentDocumentEvent event);

	/*
	 * A helper notification dispatcher for the whiteboard model events. 
	 */
	final static class Dispatcher extends EventDispatcher {
		/**
		 * The single event this dispatcher delivers; a new dispatcher is built for each
		 * notification.
		 */
		private ModelChangeEvent _event;
		
		public Dispatcher(ModelChangeEvent event) {
			_event = event;
		}
		
		/* (non-Javadoc)
		 * @see blackboard.collab.lang.components.event.EventDispatcher#dispatchEventTo(java.util.EventListener)
		 */
		public void dispatchEventTo(EventListener targetListener) {
			// Each target must implement this interface, or the cast throws ClassCastException.
			WhiteboardModelEventListener listener = (WhiteboardModelEventListener) targetListener;
			// Events of any other type reach no callback and are silently dropped.
			if (_event instanceof InsertDocumentEvent) {
				listener.handleInsertDocumentEvent((InsertDocumentEvent) _event);
			}
			else if (_event instanceof DisplayDocumentEvent) {
				listener.handleDisplayDocumentEvent((DisplayDocumentEvent) _event);
			}
			else if (_event instanceof RemoveDocumentEvent) {
				listener.handleRemoveDocumentEvent((RemoveDocumentEvent) _event);
			}
			else if (_event instanceof SetCurrentDocumentEvent) {
				listener.handleSetCurrentDocumentEvent((SetCurrentDocumentEvent) _event);
			}
		}
	}
}
