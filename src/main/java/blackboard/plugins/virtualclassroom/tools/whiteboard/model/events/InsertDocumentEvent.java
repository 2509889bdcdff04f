/*
 * Carries a document and its position; WhiteboardModel initializes the document locally, stores
 * it, makes it current if none was, then notifies listeners.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.model.events;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.ModelChangeEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * InsertDocumentEvent - requests that a document be inserted at an index
 */

public class InsertDocumentEvent extends ModelChangeEvent {
	
	private WbDocument _document;
	private int _insertIndex;
	
	public InsertDocumentEvent(DistributedComponent source, WbDocument doc, int insertIndex) {
		super(source, SERIALIZE_TYPE);
		_document = doc;
		// An index greater than the document count appends, so with 3 documents index 7 lands at
		// position 3.
		_insertIndex = insertIndex;
	}
	
	public WbDocument getDocument() {
		return _document;
	}
	
	public int getInsertIndex() {
		return _insertIndex;
	}
}
