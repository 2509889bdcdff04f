package blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures;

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

/**
 * A straight line kept as two sets of geometry. One is the original endpoints and bounds captured
 * while drawing; the other is the current set derived from them on resize. Drawing and hit testing
 * use only the current set.
 */
public class LineFigure extends Figure implements Externalizable {

  /** The point where the mouse was first clicked for the creation of this figure object.
      Used primarily when resizing the figure.  This is the original first point used in creating the figure.*/
  private transient Point                           _origFirstPoint;

  /** The original second point used in creating the figure object.
      Used primarily when resizing the figure.*/
  private transient Point                           _origSecondPoint;

  /** The original bounding rectangle used when drawing this figure.*/
  private transient Rectangle                       _origBounds;

  /** The first point used when drawing the line.
      This is the translated and scaled version of _origFirstPoint assuming the figure has been resized.*/
  private transient Point                           _firstPoint;

  /** The second point used when drawing the line.
      This is the translated and scaled version of _origSecondPoint assuming the figure has been resized.*/
  private transient Point                           _secondPoint;

  /** The bounding rectangle for the line.
      This is the translated and scaled version of _origBounds assuming the figure has been resized.*/
  private transient Rectangle                       _bounds;

  /** Public zero arg Constructor.
      Required by Externalizable. */
  public LineFigure() {

  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param firstClick The first point for the line. */
  public LineFigure(FigureStyleAttributes style, String id, Point firstClick) {
    // Until setSecondPoint is called the current second point is null, so the line has only one
    // end; isOnFigure guards for this.
    super(style, id);

    // save first point
    _firstPoint = firstClick;

    // the original first point is the first point at this moment
    _origFirstPoint = (Point)_firstPoint.clone();

    // the original second point is the first point at this moment
    _origSecondPoint = new Point(_origFirstPoint);

    // create the bounds (initial width and height is zero because it's a point at this moment)
    _bounds = new Rectangle(firstClick.x, firstClick.y, 0, 0);

    // remember the original bounds
    _origBounds = (Rectangle)_bounds.clone();
  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param origFirstPoint The first point of the line.
      @param origSecondPoint The second point of the line.
      @param origBounds The original bounding rectangle.
      @param firstPoint The first point of the line maybe scaled and translated.
      @param secondPoint The second point of the line maybe scaled and translated.
      @param bounds The bounding rectangle maybe scaled and translated. */
  private LineFigure(FigureStyleAttributes style, String id, Point origFirstPoint,
                     Point origSecondPoint, Rectangle origBounds, Point firstPoint,
                     Point secondPoint, Rectangle bounds) {

    // Takes every point and rectangle as given, without copying; cloneFigure passes freshly built
    // instances.
    super(style, id);

    _origFirstPoint = origFirstPoint;
    _origSecondPoint = origSecondPoint;
    _origBounds = origBounds;
    _firstPoint = firstPoint;
    _secondPoint = secondPoint;
    _bounds = bounds;
  }

  /** Called when the bounds of the figure changes.
      This would happen during a resizing of the figure */
  public void handleBoundsChange(Rectangle newBounds) {

    // translate and scale the first point of the line
    _firstPoint = DrawUtil.translateAndScalePoint(_origBounds, _origFirstPoint, newBounds);

    // translate and scale the second point of the line
    _secondPoint = DrawUtil.translateAndScalePoint(_origBounds, _origSecondPoint, newBounds);

    // keep the new bounds
    _bounds = newBounds;
  }

  /** Draws the figure on to the Graphics context given.
      @param g Graphics context to draw the figure upon.
      @param clip Rectangle that represents the portion of the graphics context to draw upon. */
  public void draw(Graphics g, Rectangle clip) {
    DrawUtil.drawLine(_firstPoint, _secondPoint, _style, g, clip);
  }

  /** Sets the second point of the line.
      @param p The second point.
      @see Point */
  public void setSecondPoint(Point p) {
    // Stores p itself, while the original second point only copies its coordinates. The original
    // second point is a separate instance from the original first point, so writing into it leaves
    // that endpoint untouched. handleBoundsChange always scales from these originals, not from the
    // current points, so repeated resizes do not build on each other.
    _secondPoint = p;

    // set the original second point (this is used when resizing this figure)
    _origSecondPoint.x = p.x;
    _origSecondPoint.y = p.y;

    // get the bounds
    _bounds = DrawUtil.getBoundingBox(_firstPoint, _secondPoint, _style.getLineWidth());

    // set the original bounds
    _origBounds = (Rectangle)_bounds.clone();
  }

  /** Returns the bounding rectangle for this line.
      @return The bounding rectangle for this line.
      @see Rectangle */
  public Rectangle getBounds() {
    // Returns the live rectangle, not a copy; changing it changes the bounds without moving the
    // endpoints.
    return _bounds;
  }

  /** Determines if the x, y coordinates are actually on the line.
      @param x The x coordinate of the click.
      @param y The y coordinate of the click.
      @return <code>true</code> If the x, y coordinates are actually on the line;
              <code>false</code> Otherwise. */
  public boolean isOnFigure(int x, int y) {

    boolean isOn = false;

    // The second point is null between the first click and the first setSecondPoint call. A figure
    // built by the zero-arg constructor has no points until readExternal runs. In either case
    // nothing counts as a hit.
    if (_firstPoint != null && _secondPoint != null && _style != null) {
      isOn = DrawUtil.isSelectClickOnLine(x, y, _firstPoint.x,  _firstPoint.y, _secondPoint.x, _secondPoint.y, _style.getLineWidth());
    }

    return isOn;
  }

  /** Creates a new LineFigure instance that is identical to this one except in Id.
      @param doc The document context for this new figure.
      @return A LineFigure instance that is identical to this one except in Id. */
  public Figure cloneFigure(WbDocument doc) {


    // offset the first point of the line
    Point newFirstPoint = new Point(_firstPoint.x + 25, _firstPoint.y + 25);

    // offset the second point of the line
    Point newSecondPoint = new Point(_secondPoint.x + 25, _secondPoint.y + 25);


    // offset the original first point of the line
    Point newOrigFirstPoint = new Point(_origFirstPoint.x + 25, _origFirstPoint.y + 25);

    // offset the original second point of the line
    Point newOrigSecondPoint = new Point(_origSecondPoint.x + 25, _origSecondPoint.y + 25);

    // get the original bounds
    Rectangle newOrigBounds = new Rectangle(_origBounds.x + 25, _origBounds.y + 25, _origBounds.width, _origBounds.height);

    // get the bounds
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);


    // Both the current and the original geometry are shifted 25 pixels right and down, so later
    // resizes of the copy start from the shifted originals. The style object is shared, not
    // copied.
    return new LineFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), newOrigFirstPoint, newOrigSecondPoint,
                          newOrigBounds, newFirstPoint, newSecondPoint, newBounds);
  }

  /** This non-portable method is used when serialization of an object is required.
      @param out Serialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during serialization. */
  public void writeExternal(ObjectOutput out) throws IOException {

    // The field order written after the superclass data must match the read order in readExternal
    // exactly.
    super.writeExternal(out);

    out.writeObject(_origFirstPoint);
    out.writeObject(_origSecondPoint);
    out.writeObject(_origBounds);
    out.writeObject(_firstPoint);
    out.writeObject(_secondPoint);
    out.writeObject(_bounds);

  }

  /** This non-portable method is used when deserialization of an object is required.
      @param in Deserialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during deserialization.
      @throws ClassNotFoundException Thrown if a problem occurs during deserialization. */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    // Reads back in the same order writeExternal wrote.
    super.readExternal(in);

    _origFirstPoint = (Point)in.readObject();
    _origSecondPoint = (Point)in.readObject();
    _origBounds = (Rectangle)in.readObject();
    _firstPoint = (Point)in.readObject();
    _secondPoint = (Point)in.readObject();
    _bounds = (Rectangle)in.readObject();

  }

}
