/*
 * Carries the id of a document to drop; if it was current, WhiteboardModel picks the document now
 * at the old index, or the last one.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.model.events;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.ModelChangeEvent;

/**
 * RemoveDocumentEvent - requests that a document be removed
 */

public class RemoveDocumentEvent extends ModelChangeEvent {

	private String _documentId;
	
	public RemoveDocumentEvent(DistributedComponent source, String documentId) {
		super(source, SERIALIZE_TYPE);
		_documentId = documentId;
	}
	
	public String getDocumentId() {
		return _documentId;
	}
}
