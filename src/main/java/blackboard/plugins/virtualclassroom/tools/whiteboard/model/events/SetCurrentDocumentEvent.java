/*
 * Carries the id of the document WhiteboardModel should make current; the model looks it up,
 * stores it and then notifies model listeners.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.model.events;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.ModelChangeEvent;

/**
 * SetCurrentDocumentEvent
 */

public class SetCurrentDocumentEvent extends ModelChangeEvent {
	
	private String _documentId;
	
	public SetCurrentDocumentEvent(DistributedComponent source, String documentId) {
		super(source, SERIALIZE_TYPE);
		_documentId = documentId;
	}
	
	public String getDocumentId() {
		return _documentId;
	}
}
