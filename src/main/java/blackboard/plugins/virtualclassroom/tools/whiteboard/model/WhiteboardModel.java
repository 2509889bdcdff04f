package blackboard.plugins.virtualclassroom.tools.whiteboard.model;

import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.collab.lang.DistributedComponentEventListener;
import blackboard.collab.lang.LocalEvent;
import blackboard.collab.lang.ModelChangeEvent;
import blackboard.collab.lang.PeerToPeerEvent;
import blackboard.collab.lang.components.event.EventDispatcher;
import blackboard.collab.lang.messaging.CollabSerialization;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SolidColorBackgroundMedia;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbBackgroundMedia;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.DisplayDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.InsertDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.RemoveDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.SetCurrentDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.WhiteboardModelEventListener;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * WhiteboardModel - Represents the whiteboard model
 */

public class WhiteboardModel extends DistributedComponent implements Externalizable,
		DistributedComponentEventListener {

	/**
	 * The transient fields below are skipped by default serialization and are written and read
	 * explicitly in writeExternal and readExternal instead.
	 */
	private transient Hashtable _documents;

	/**
	 * Holds document guids in display order; _documents maps the same guids to their documents, so
	 * both must change together.
	 */
	private transient Vector _orderedList;

	private transient WbDocument _currentDoc;

	private transient EventListenerList _modelListeners;

	/**
	 * required by Externalizable
	 */
	public WhiteboardModel() {
	}

	/**
	 * CTOR
	 * @param guid encapsulates the component's programmatic id.
	 */
	public WhiteboardModel(String guid) {
		super(guid);
		_documents = new Hashtable();
		_orderedList = new Vector();
		_modelListeners = new EventListenerList();
	}

	/**
	 * Initializes this component locally; the master copy creates a first,
	 * white document and makes it current.
	 * @param ctx encapsulates the local context for this distributed component.
	 * @param isMasterCopy true if this distributed component is the master copy.
	 */
	public void localInit(DistributedComponentContext ctx, boolean isMasterCopy) {
		super.localInit(ctx, isMasterCopy);
		// Registers this model for its own events, so changes arrive through
		// handleModelChangeEvent.
		super.addListener(this);
		if (isMasterCopy) {
			WbDocument myDoc = getDocumentInstance(new SolidColorBackgroundMedia(Color.white));
			myDoc.localInit(ctx, isMasterCopy);
			insertDocument(0, myDoc);
			setCurrentDocument(myDoc.getGuid());
		} else {
			// A non-master copy relies on readExternal having already restored _currentDoc; a null
			// current document here throws NullPointerException.
			_currentDoc.localInit(ctx, isMasterCopy);
		}
	}

	/**
	 * Returns the specified document or null if the id is invalid.
	 */
	public WbDocument getDocumentById(String documentId) {
		return (WbDocument) _documents.get(documentId);
	}

	/**
	 * Returns the document at the specified index, or null if the index is out of range.
	 */
	public WbDocument getDocumentAt(int index) {
		String docId = null;
		WbDocument doc = null;
		try {
			// Vector throws ArrayIndexOutOfBoundsException for a negative index or one at or past
			// size, which becomes null below.
			docId = (String) _orderedList.elementAt(index);
			doc = getDocumentById(docId);
		} catch (ArrayIndexOutOfBoundsException e) {
			doc = null;
		}
		return doc;
	}

	/**
	 * Returns the document index based on the document id
	 */
	public int getDocumentIndex(String documentId) {
		return _orderedList.indexOf(documentId);
	}

	/**
	 * Returns the document that is currently being displayed.
	 */
	public WbDocument getCurrentDocument() {
		return _currentDoc;
	}

	/**
	 * returns the number of documents in the model
	 */
	public int getDocumentCount() {
		return _orderedList.size();
	}

	/**
	 * returns a new instance of a whiteboard document
	 */
	public WbDocument getDocumentInstance(WbBackgroundMedia bgMedia) {
		// The guid is the creation time in milliseconds, so two documents made within the same
		// millisecond share an id.
		return new WbDocument(String.valueOf(System.currentTimeMillis()), bgMedia);
	}

	/**
	 * adds a listener for WhiteboardModelEvents
	 */
	public void addModelEventListener(EventListener listenerInstance) {
		// A listener that is not a WhiteboardModelEventListener fails the cast with
		// ClassCastException.
		_modelListeners.add(WhiteboardModelEventListener.class, (WhiteboardModelEventListener)listenerInstance);
	}

	/**
	 * removes a listener for WhiteboardModelEvents
	 */
	public void removeModelEventListener(EventListener listenerInstance) {
		_modelListeners.remove(WhiteboardModelEventListener.class, (WhiteboardModelEventListener)listenerInstance);
	}

	/**
	 * removes all registered model event listeners
	 */
	public void removeAllListeners() {
		_modelListeners = new EventListenerList();
	}

	/**
	 * notifies registered model listeners that the model has changed.
	 */
	private void notifyModelChanged(ModelChangeEvent event) {
		EventDispatcher dispatcher = new WhiteboardModelEventListener.Dispatcher(event);
		dispatcher.dispatchToAll(_modelListeners, WhiteboardModelEventListener.class);
	}

	/**
	 * inserts a WbDocument at the specified index
	 */
	private void insertDocument(int index, WbDocument doc) {
		// An index past the end appends; an index equal to size also appends; a negative index
		// throws ArrayIndexOutOfBoundsException.
		if (index > _orderedList.size()) {
			_orderedList.addElement(doc.getGuid());
		} else {
			_orderedList.insertElementAt(doc.getGuid(), index);
		}

		_documents.put(doc.getGuid(), doc);
	}

	/**
	 * sets the current document based on the passed id
	 */
	private void setCurrentDocument(String docId) {
		// An id not in the map leaves the model with no current document.
		_currentDoc = (WbDocument) _documents.get(docId);
	}

	/**
	 * removes the WbDocument specified by id
	 */
	private void removeDocument(String docId) {
		_documents.remove(docId);
		_orderedList.remove(docId);
	}

	/**
	 * Handles a ModelChangeEvent
	 */
	public void handleModelChangeEvent(ModelChangeEvent e) {
		if (e instanceof DisplayDocumentEvent) {
			setCurrentDocument(((DisplayDocumentEvent) e).getDocumentId());
			notifyModelChanged(e);
		} else if (e instanceof SetCurrentDocumentEvent) {
			setCurrentDocument(((SetCurrentDocumentEvent) e).getDocumentId());
			notifyModelChanged(e);
		} else if (e instanceof InsertDocumentEvent) {
			InsertDocumentEvent event = (InsertDocumentEvent) e;
			WbDocument doc = event.getDocument();
			// Each inserted document is initialised with this model's context and master flag
			// before it is stored.
			doc.localInit(super.getLocalContext(), this.isMasterCopy());
			insertDocument(event.getInsertIndex(), doc);
			// The first document inserted into an empty model becomes current.
			if (_currentDoc == null) {
				_currentDoc = doc;
			}
			notifyModelChanged(e);
		} else if (e instanceof RemoveDocumentEvent) {
			RemoveDocumentEvent event = (RemoveDocumentEvent) e;
			// The index is taken before removal so the document that slides into that slot becomes
			// current. With A, B, C and B current at 1, removing B makes C current; removing C
			// while C is current clamps 2 to 1, making B current.
			int currentDocIndex = getDocumentIndex(_currentDoc.getGuid());
			boolean currentRemoved = _currentDoc.getGuid().equals(event.getDocumentId());
			removeDocument(event.getDocumentId());

			if (currentDocIndex >= _documents.size()) {
				// If the last document is removed this gives -1, getDocumentAt returns null and
				// _currentDoc becomes null.
				currentDocIndex = _documents.size() - 1;
			}

			WbDocument doc = getDocumentAt(currentDocIndex);
			if (currentRemoved) {
				_currentDoc = doc;
			}
			notifyModelChanged(e);
		} else {
			// Any other event belongs to the current document and needs one to be set.
			_currentDoc.handleModelChangeEvent(e);
		}
	}
	
	public void handleLocalEvent(LocalEvent e) {
	}

	public void handlePeerToPeerEvent(PeerToPeerEvent e) {
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order here must match the read order in readExternal.
		super.writeExternal(out);
		CollabSerialization cs = CollabSerialization.getInstance();
		cs.writeHashtable(_documents, out);
		cs.writeList(_orderedList, out);
		out.writeObject(_currentDoc);
		out.writeObject(_modelListeners);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		CollabSerialization cs = CollabSerialization.getInstance();
		_documents = cs.readHashtable(in);
		// Copied into a new Vector so the field keeps its Vector type whatever list readList
		// returns.
		_orderedList = new Vector(cs.readList(in));
		_currentDoc = (WbDocument) in.readObject();
		_modelListeners = (EventListenerList) in.readObject();
	}
}
