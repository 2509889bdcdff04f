package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.collab.client.component.impl.virtualclassroom.WhiteboardComponentClientImpl;
import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.lang.BaseCollabEvent;
import blackboard.collab.lang.DistributedComponent;
import blackboard.collab.lang.DistributedComponentContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SelectControlPoint;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

/**
 * Superclass for all drawing tools.
 *
 */
public abstract class WbTool implements MouseListener, MouseMotionListener
{

	/**
	 * Null until toolSelected runs. Mouse handlers and helpers that use it must not run before
	 * then.
	 */
	protected WbToolContext _context;

	// bounding box of the figure pre-edit. used for redraw.
	private Rectangle _lastBounds;

	
	/**
	 * Fires the event through the current document to its listeners.
	 * @param event
	 */
	protected void fireEvent(BaseCollabEvent event)
	{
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
	
	public void toolSelected(WbToolContext context)
	{
		_context = context;
	}

	public void toolDeselected()
	{
	}

	// no-op mouse events
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}
	public void mouseMoved(MouseEvent e) {}

	protected WbToolContext getContext()
	{
		return _context;
	}

	/**
	 * Call before modifications to the figure to store any data necessary to
	 * repaint the figure.
	 * @param f - the figure to observe changes to
	 */
	protected void prepareForModify(Figure f)
	{
		// Must be paired with doRepaintAfterModify on the same figure; otherwise the repaint uses
		// stale or null bounds.
		_lastBounds = calculateDrawBounds(f);
	}

	/**
	 * Calculates the figure's bounds grown to include its select control points.
	 * @param f
	 * @return the drawn area of the figure
	 */
	private Rectangle calculateDrawBounds(Figure f)
	{
		// Cloned so that growClipRect enlarges a copy, not the rectangle the figure returned.
		Rectangle ret = (Rectangle)f.getBounds().clone();
		// With no control points, the plain figure bounds are returned.
		List controlPoints = f.getSelectControlPoints();

		// grow the bounds by the area of each select control point
		if (controlPoints != null)
		{
			for (int i = 0; i < controlPoints.size(); i++)
				((SelectControlPoint)controlPoints.get(i)).growClipRect(ret);

			return ret;
		}

		return ret;
	}

	protected WbDocument getCurrentDocument()
	{
		return _context.getCurrentDocument();
	}

	/**
	 * Should be called after all modifications are made to the figure.
	 * This repaints the area covered by the figure before and after the edit.
	 * @param f - the figure that was modified.
	 */
	protected void doRepaintAfterModify(Figure f)
	{
		// include the line width in the bounds to clip
		int border = f.getStyle().getLineWidth();
		// Both rectangles include control points, so handles from the old and new positions are
		// repainted.
		Rectangle newBounds = calculateDrawBounds(f);

		// find the x and y where the figure was affected.
		int left = Math.min(_lastBounds.x, newBounds.x);
		int top = Math.min(_lastBounds.y, newBounds.y);

		int right = Math.max(_lastBounds.x + _lastBounds.width,
							 newBounds.x + newBounds.width);
		int bottom = Math.max(_lastBounds.y + _lastBounds.height,
							  newBounds.y + newBounds.height);

		// Example: old bounds (10,10,20,20), new (25,15,20,20), border 2 give left 10, top 10,
		// right 45, bottom 35. The repaint is x 8, y 8, width 39, height 29.
		_context.requestRepaint(0,
								left - border,
								top - border,
								right - left + border * 2,
								bottom - top + border * 2);
	}

	/**
	 * Gets the equation manager of the current document's whiteboard
	 * component, or null if the document has none.
	 */
	protected BbEquationManager getEquationManager()
	{
		BbEquationManager eqMgr = null;
		DistributedComponentContext distContext = 
				((DistributedComponent)_context.getCurrentDocument()).getLocalContext();
		if (distContext instanceof WhiteboardComponentClientImpl)
			eqMgr = ((WhiteboardComponentClientImpl)distContext).getBbEquationManager();

		return eqMgr;
	}
	/**
	 * A separate cache from WbAction's. It is resolved by name on first fireEvent.
	 */
	static Class distributedComponentEventListenerClass;
	static Class classForName(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
