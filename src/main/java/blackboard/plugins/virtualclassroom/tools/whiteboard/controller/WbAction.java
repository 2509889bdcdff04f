/*
 * Base class for whiteboard actions. initWbAction stores the whiteboard and its tool context, and
 * doAction then works on the context's current document, firing events through it and reading its
 * default style.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.collab.lang.BaseCollabEvent;
import blackboard.collab.lang.DistributedComponent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.gui.Whiteboard;

/**
 * An action of the whiteboard drawing program.
 *
 */
public abstract class WbAction
{

	protected Whiteboard _whiteboard;
	protected WbToolContext _context;


	/**
	 * Must run before doAction or any helper, because every helper reads _context.
	 */
	public void initWbAction(Whiteboard wb)
	{
		_whiteboard = wb;
		_context = wb.getWbToolContext();
	}

	/**
	 * Fires the event through the current document to its listeners.
	 * @param event
	 */
	protected void fireEvent(BaseCollabEvent event)
	{
		// The document is cast to DistributedComponent to fire the event; the listener class is
		// resolved by name on first use and then reused from the static field.
		WbDocument doc = _context.getCurrentDocument();

		((DistributedComponent)doc).fireEvent(event,
											  (distributedComponentEventListenerClass==null)
											  ? (distributedComponentEventListenerClass=classForName("blackboard.collab.lang.DistributedComponentEventListener"))
											  : distributedComponentEventListenerClass);
	}

	protected FigureStyleAttributes getCurrentStyle()
	{
		return _context.getCurrentDocument().getViewAttributes().getDefaultStyleAttributes();
	}

	protected WbToolContext getContext()
	{
		return _context;
	}

	protected WbDocument getCurrentDocument()
	{
		return _context.getCurrentDocument();
	}

	// performs the action
	public abstract void doAction();
	static Class distributedComponentEventListenerClass;
	/**
	 * ClassNotFoundException is turned into the unchecked NoClassDefFoundError, so callers need no
	 * throws clause.
	 */
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
