/*
 * Carries the id of the document to show; WhiteboardModel makes it current, exactly as for
 * SetCurrentDocumentEvent, then passes it to model listeners.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.model.events;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.ModelChangeEvent;

/**
 * DisplayDocumentEvent - requests that a document be displayed
 */

public class DisplayDocumentEvent extends ModelChangeEvent {
	
	/**
	 * An id with no stored document leaves the model's current document null.
	 */
	private String _documentId;
	
	public DisplayDocumentEvent(DistributedComponent source, String documentId) {
		super(source, SERIALIZE_TYPE);
		_documentId = documentId;
	}
	
	public String getDocumentId() {
		return _documentId;
	}
}
