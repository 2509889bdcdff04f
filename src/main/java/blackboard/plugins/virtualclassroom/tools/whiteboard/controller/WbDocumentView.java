/*
 * Pairs a whiteboard document with its view attributes and rejects a missing half.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.plugins.virtualclassroom.tools.whiteboard.document.DocumentViewAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

/**
 * class to associate a document with a view.
 *
 */
public class WbDocumentView
{
	private WbDocument _document;
	private DocumentViewAttributes _attributes;

	public WbDocumentView(WbDocument document, DocumentViewAttributes attributes)
	{
		_document = document;
		_attributes = attributes;
		// The constructor throws if either argument is null, so both getters always return
		// non-null values.
		if ((_document == null) || (_attributes == null))
			throw new NullPointerException();
	}

	public WbDocument getDocument()
	{
		return _document;
	}

	public DocumentViewAttributes getViewAttributes()
	{
		return _attributes;
	}
}
