package blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures;

import blackboard.collab.lang.messaging.CollabSerialization;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.DrawUtil;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * A freehand stroke made of a growing list of points; its bounds grow as points are added, and it
 * is not resizable.
 */
public class MarkerFigure extends Figure implements Externalizable {

  /** The list of Point objects that make up the marker figure.*/
  private transient List                            _points;

  /** The bounding rectangle for the marker figure.*/
  private transient Rectangle                       _bounds;

  /** Public zero arg Constructor.
      Required by Externalizable. */
  public MarkerFigure() {

  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param firstClick The first point for the marker figure. */
  public MarkerFigure(FigureStyleAttributes style, String id, Point firstClick) {
    // The list always starts with one point, which addPoint relies on when it reads the last
    // element.
    super(style, id);

    // first we need a new list
    _points = new ArrayList();

    // add the first click to the collection of points
    _points.add(firstClick);

    // create the bounds (initial width and height is zero because it's a point at this moment)
    _bounds = new Rectangle(firstClick.x, firstClick.y, 0, 0);
  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param points The points for the marker figure.
      @param bounds The bounding rectangle for the marker figure. */
  private MarkerFigure(FigureStyleAttributes style, String id, List points, Rectangle bounds) {
    super(style, id);

    _points = points;
    _bounds = bounds;
  }

  /** Called when the bounds of the figure changes.
      This would happen during a resizing of the figure */
  public void handleBoundsChange(Rectangle newBounds) {

    Point p = null;
    for (int i=0;i<_points.size();i++) {

      // get the point
      p = (Point)_points.get(i);

      // translate it and scale it
      _points.set(i, DrawUtil.translateAndScalePoint(_bounds, p, newBounds));

    }

    // keep the new bounds
    _bounds = newBounds;
  }

  /** Draws the figure on to the Graphics context given.
      @param g Graphics context to draw the figure upon.
      @param clip Rectangle that represents the portion of the graphics context to draw upon. */
  public void draw(Graphics g, Rectangle clip) {
    // The pen color is set on the context before the stroke is drawn.
    g.setColor(_style.getPenColor());
    DrawUtil.drawLines(_points, g, clip, _style);
  }

  /** Adds a point to the marker figure.
      @param p The point to add.
      @param context Context for sending and receiving data from the whiteboard tool to the whiteboard component.
      @see Point
      @see WbToolContext */
  public void addPoint(Point p, WbToolContext context) {

    // last point so we have a fresh instance to compare with the new instance
    // we are going to add.
    Point last = (Point)_points.get(_points.size() - 1);

    // if we are greater than one than we already have the marker line going
    if (_points.size() > 1) {

      // Picks the older end of the repaint region. With one point stored it is that point, with
      // two it is the first, and with more it is the third from last. For example, with five
      // points stored the region spans index 2 to the new point, so the join with the part already
      // drawn is repainted too.
      if (_points.size() > 2) {

        // get the third last point so the line can be connected
        // correctly to the last portion of line thats already
        // been drawn
        last = (Point)_points.get(_points.size() - 3);

      } else {

        // could only have 2 points so just grab the second to last
        // point
        last = (Point)_points.get(_points.size() - 2);
      }


    } // if (_points.size() > 1)

    // add the point
    _points.add(p);

    // add to the bounds
    _bounds.add(p);

    // get the clip
    Rectangle clip = DrawUtil.getBoundingBox(last, p, _style.getLineWidth());

    // only repaint the region covering the newest part of the marker line
    context.requestRepaint(10L, clip.x, clip.y, clip.width, clip.height);

  }

  /** Returns the bounding rectangle for this marker figure.
      @return The bounding rectangle for this marker figure.
      @see Rectangle */
  public Rectangle getBounds() {
    return _bounds;
  }

  /** Returns true if figure is resizable, false otherwise.
      @return True if figure is resizable, false otherwise.*/
  public boolean isResizable() {
    return false;
  }

  /** Determines if the x, y coordinates are actually on the marker figure.
      @param x The x coordinate of the click.
      @param y The y coordinate of the click.
      @return <code>true</code> If the x, y coordinates are actually on the figure;
              <code>false</code> Otherwise. */
  public boolean isOnFigure(int x, int y) {

    // Hit testing runs along the whole polyline at the current line width.
    return DrawUtil.isSelectClickOnLine(x, y, _points, _style.getLineWidth());
  }

  /** Creates a new MarkerFigure instance that is identical to this one except in Id.
      @param doc The document context for this new figure.
      @return A MarkerFigure instance that is identical to this one except in Id. */
  public Figure cloneFigure(WbDocument doc) {

    // we need a new marker figure object for the new markerfigure to be created
    List newPoints = new ArrayList();

    // "clone" the points
    Point p = null;
    Point newPoint = null;
    // New Point instances are built so the copy shares no point objects with this figure. Each is
    // shifted 25 pixels right and down, matching the shifted bounds.
    for (int i=0;i<_points.size();i++) {

      // get the point
      p = (Point)_points.get(i);

      // clone it and add 25 pixels to each of the x and y
      // so the cloned figure appears offset from the
      // original figure source
      newPoint = new Point(p.x + 25, p.y + 25);

      // add new point to the collection
      newPoints.add(newPoint);
    }


    // get the bounds
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);

    // The style object is shared with this figure.
    return new MarkerFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), newPoints, newBounds);
  }

  /** This non-portable method is used when serialization of an object is required.
      @param out Serialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during serialization. */
  public void writeExternal(ObjectOutput out) throws IOException {

    // Points go through the list serializer before the bounds are written; readExternal reads them
    // back in that order.
    super.writeExternal(out);

    // write the points to the output stream
    CollabSerialization.getInstance().writeList(_points, out);

    out.writeObject(_bounds);
  }

  /** This non-portable method is used when deserialization of an object is required.
      @param in Deserialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during deserialization.
      @throws ClassNotFoundException Thrown if a problem occurs during deserialization. */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    super.readExternal(in);

    _points = CollabSerialization.getInstance().readList(in);

    _bounds = (Rectangle)in.readObject();
  }

}
