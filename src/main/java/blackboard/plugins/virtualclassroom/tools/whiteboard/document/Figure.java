package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedList;
import java.util.List;

/**
* Definition of a drawable whiteboard document figure. Subclasses supply the
* bounds, the drawing and the handling of bounds changes.
*/
public abstract class Figure implements Externalizable {
	// section: data members
	/*
	 * Important internal state variables for painting the figure.
	 */
	protected transient FigureStyleAttributes _style; // attributes controlling appearance
	/**
	 * None of these fields is written directly. writeExternal stores only _style and _id, so after
	 * readExternal _isSelected is false and _selectControlPoints is null.
	 */
	protected transient String _id; // unique ID for this figure
	protected transient boolean _isSelected; // selection state of this figure
	protected transient List _selectControlPoints; // point controls for resize/move

	// section: constructors

	/**
	 * Public no-argument constructor for Externalizable functions.
	 */
	public Figure() {
	}

	/**
	 * Construct a new Figure with the given style attributes and ID.
	 *
	 * @param style The Figure style attributes.
	 * @param id    The unique ID for this Figure.
	 */
	public Figure(FigureStyleAttributes style, String id) {
		// The style is kept by reference. getStyle returns this same instance.
		_style = style;
		_id = id;
	}

	// section: public methods

	/**
	 * Returns list of SelectControlPoints for this Figure instance.
	 */
	public List getSelectControlPoints() {
		// Null while the figure is not selected. Otherwise this is the live list.
		return _selectControlPoints;
	}

	/**
	 * Move the figure by the given offsets, updating the control points.
	 *
	 * @param dx The x offset.
	 * @param dy The y offset.
	 */
	public void moveFigure(int dx, int dy) {
		// update bounds and control points
		Rectangle newBounds = (Rectangle) getBounds().clone();
		// The copy leaves whatever getBounds returned untouched until handleBoundsChange applies
		// the new bounds.
		newBounds.x += dx;
		newBounds.y += dy;
		// update control points
		updateBorderAnchors(newBounds);
		handleBoundsChange(newBounds);
	}

	/**
	 * Notify figure that user is resizing it by moving control points. Only if
	 * isResizable is true.
	 *
	 * @param selectPoint The select control point being moved.
	 * @param newLoc      The new location of the select point.
	 */
	public void moveSelectControlPointMove(SelectControlPoint selectPoint, Point newLoc) {
		// Non-resizable figures ignore control-point drags entirely.
		if (isResizable()) {
			// update bounds and control points
			Rectangle bounds = getBounds();
			Rectangle newBounds = (Rectangle) bounds.clone();
			// adjustable on y axis...
			if (selectPoint.getType() == SelectControlPoint.N_RESIZE
					|| selectPoint.getType() == SelectControlPoint.NW_RESIZE
					|| selectPoint.getType() == SelectControlPoint.NE_RESIZE) {
				// North handles move the top while the bottom stays put. Example: y=10 and
				// height=30 (bottom 40) dragged to y=15 give height 25.
				newBounds.y = newLoc.y;
				// adjust height
				newBounds.height = (bounds.y + bounds.height - newBounds.y);
			}
			// adjustable on x axis...
			if (selectPoint.getType() == SelectControlPoint.W_RESIZE
					|| selectPoint.getType() == SelectControlPoint.NW_RESIZE
					|| selectPoint.getType() == SelectControlPoint.SW_RESIZE) {
				newBounds.x = newLoc.x;
				// adjust width
				newBounds.width = (bounds.x + bounds.width - newBounds.x);
			}
			// down and right...
			if (selectPoint.getType() == SelectControlPoint.S_RESIZE
					|| selectPoint.getType() == SelectControlPoint.SW_RESIZE
					|| selectPoint.getType() == SelectControlPoint.SE_RESIZE) {
				// South and east use the original y and x, so the top and left edges stay fixed.
				// Dragging past the opposite edge gives a negative size, and nothing here
				// normalizes it.
				newBounds.height = newLoc.y - bounds.y;
			}
			if (selectPoint.getType() == SelectControlPoint.E_RESIZE
					|| selectPoint.getType() == SelectControlPoint.NE_RESIZE
					|| selectPoint.getType() == SelectControlPoint.SE_RESIZE) {
				newBounds.width = newLoc.x - bounds.x;
			}
			// update control points
			updateBorderAnchors(newBounds);
			handleBoundsChange(newBounds);
		}
	}

	/**
	 * Subclasses must implement method to update the figure's geometry from the
	 * specified new bounds rectangle.
	 */
	public abstract void handleBoundsChange(Rectangle newBounds);

	/**
	 * Utility method to update all select control points as if the given bounds
	 * rectangle represents the location of this Figure. Does not modify Figure
	 * representation.
	 */
	public void updateBorderAnchors(Rectangle newBounds) {
		// Null when the figure is not selected, so unselected figures skip anchor updates.
		if (_selectControlPoints != null) {
			// for each control point for this rectangle
			for (int i = 0; i < _selectControlPoints.size(); i++) {
				SelectControlPoint next = (SelectControlPoint) _selectControlPoints.get(i);
				next.updateBorderAnchor(newBounds);
			}
		}
	}

	/**
	 * Subclass can override to produce initial select control points.
	 *
	 * @return The list of select control points for this Figure.
	 */
	protected List initializeSelectControlPoints() {
		// A new list is built on every call. It holds only the eight resize handles; MOVE and DRAG
		// are not included.
		List list = new LinkedList();
		Rectangle b = getBounds();
		list.add(new SelectControlPoint(SelectControlPoint.N_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.NW_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.W_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.SW_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.S_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.SE_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.E_RESIZE, b));
		list.add(new SelectControlPoint(SelectControlPoint.NE_RESIZE, b));
		return list;
	}

	/**
	 * Support method for drawing select controls for this Figure.
	 *
	 * @param g    The graphics context for drawing anchors. Must be Graphics2D so we
	 *             can control stroke.
	 * @param clip The clipping region to paint.
	 */
	protected void drawSelectControlPoints(Graphics g, Rectangle clip) {
		// draw the select anchors
		for (int i = 0; i < _selectControlPoints.size(); i++) {
			// Assumes the list is non-null. drawFigure calls this only while _isSelected, and
			// setSelected(true) builds the list.
			SelectControlPoint next = (SelectControlPoint) _selectControlPoints.get(i);
			next.draw(g, clip);
		}
	}

	/**
	 * Draw the figure, and the select controls on top of it when isSelected is
	 * true.
	 *
	 * @param g    The graphics context to draw into.
	 * @param clip The clipping rectangle for the region to draw.
	 */
	public void drawFigure(Graphics g, Rectangle clip) {
		// call the underlying subclass draw method
		draw(g, clip);
		if (_isSelected) {
			drawSelectControlPoints(g, clip);
		}
	}

	/**
	 * Operation to actually paint the Figure.
	 *
	 * @param g    The graphics context to draw into.
	 * @param clip The clipping rectangle for the region to draw.
	 */
	protected abstract void draw(Graphics g, Rectangle clip);

	// section: getters

	/**
	 * Return the unique figure ID string.
	 *
	 * @return The unique String representing the ID of this figure.
	 */
	public String getId() {
		return _id;
	}

	/**
	 * Return if we can edit the figure, allowing user to be put into an edit
	 * mode. Default is false.
	 *
	 * @return true if the figure is editable, false otherwise.
	 */
	public boolean isEditable() {
		return false;
	}

	/**
	 * True if we support resizing through select control points. Subclasses can
	 * override, default is true.
	 *
	 * @return True if this Figure can be directly resized.
	 */
	public boolean isResizable() {
		return true;
	}

	/**
	 * Return whether this Figure is currently selected. Selected Figures are drawn
	 * with select controls.
	 *
	 * @return Whether this Figure is currently selected.
	 */
	public boolean isSelected() {
		return _isSelected;
	}

	/**
	 * Set the selection state for this Figure, true if selected. When the Figure is
	 * selected it is drawn with select controls.
	 */
	public void setSelected(boolean val) {
		_isSelected = val;
		if (_isSelected) {
			// Selecting again rebuilds the handles from the current bounds. Deselecting drops
			// them.
			_selectControlPoints = initializeSelectControlPoints();
		} else {
			_selectControlPoints = null;
		}
	}

	/**
	 * Check if the provided point is inside of the defining region for this figure
	 * (by default the bounding box).
	 *
	 * @param x The x coordinate of the point.
	 * @param y The y coordinate of the point.
	 * @return True if this point is inside of the Figure.
	 */
	public boolean isOnFigure(int x, int y) {
		// Rectangle.contains excludes the right and bottom edges.
		return getBounds().contains(x, y);
	}

	/**
	 * Function to check if figure is in the given bounding region.
	 * 
	 * @param clip The rectangle region to test against.
	 * @return True if this Figure falls at least partially within this region.
	 */
	public boolean isInRegion(Rectangle clip) {
		// Rectangle.intersects returns false when either rectangle has zero or negative width or
		// height.
		return clip.intersects(getBounds());
	}

	/**
	 * Function to get bounding rectangle for this Figure, in Document coordinates.
	 * 
	 * @return The rectangle geometry for this Figure in Document coordinates.
	 */
	public abstract Rectangle getBounds();

	/**
	 * Clone a figure.
	 *
	 * @param doc the WbDocument this figure is being cloned for
	 * @return new copy of this figure.
	 */
	public abstract Figure cloneFigure(WbDocument doc);

	/**
	 * Get the graphic properties of this Figure as an instance of
	 * FigureStyleAttributes. The actual instance is what is returned, not a copy
	 * of it.
	 *
	 * @return The actual FigureStyleAttributes instance for this Figure.
	 */
	public FigureStyleAttributes getStyle() {
		return _style;
	}

	/**
	 * Request a repaint by the figure. Default is a no-op.
	 */
	public void requestRepaint() {
	}

	/**
	 * Get a new unique ID for a drawing element, built from the user guid and a
	 * running counter.
	 * 
	 * @param userGuid the guid for user of the whiteboard document
	 * @return new unique id string.
	 */
	public static String getUniqueId(String userGuid) {
		// The counter is static and starts at 0 when the class loads. Example: userGuid "abc"
		// yields "id:abc0", then "id:abc1".
		return new StringBuffer().append("id:").append(userGuid).append(_uniqueId++).toString();
	}

	// section: Externalizable/persistence method support

	/**
	 * Basic externalizable function to write out the Figure: style attributes
	 * and ID.
	 *
	 * @param out The output stream for Figure persistence.
	 * @throws IOException different generic exception handled at higher level.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal exactly. Changing it breaks previously stored
		// figures.
		out.writeObject(_style);
		out.writeObject(_id);
	}

	/**
	 * Basic externalizable function to read in the Figure: style attributes
	 * and ID.
	 *
	 * @param in The input stream for loading Document persisted state.
	 * @throws IOException            different generic exception handled at higher
	 *                                level.
	 * @throws ClassNotFoundException When we find data in the stream that does not
	 *                                match an expected class.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in the same order as writeExternal: style first, then ID.
		_style = (FigureStyleAttributes) in.readObject();
		_id = (String) in.readObject();
	}

	// section: class variables

	/*
	 * Counter used to build unique figure IDs.
	 */
	private static transient long _uniqueId = 0;
}
