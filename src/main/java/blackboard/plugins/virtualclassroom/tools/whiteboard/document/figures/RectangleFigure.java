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
import java.util.List;

/**
 * A rectangle defined by its bounds; the first click is stored but not used for drawing or hit
 * testing.
 */
public class RectangleFigure extends Figure implements Externalizable {

  /** The first point clicked for the rectangle.*/
  private transient Point                           _firstClick;

  /** The bounding rectangle for the rectangle figure.*/
  private transient Rectangle                       _bounds;

  /** Public zero arg Constructor. Required by Externalizable. */
  public RectangleFigure() {

  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param firstClick The point where the mouse was first clicked for the creation of
                        this figure object.
      @param bounds Bounding rectangle for the rectangle figure.*/
  public RectangleFigure(FigureStyleAttributes style, String id, Point firstClick, Rectangle bounds) {
    super(style, id);

    _firstClick = firstClick;
    _bounds = bounds;
  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param selectControlPoints The control points for this figure.
      @param firstClick The point where the mouse was first clicked for the creation of
                        this figure object.
      @param bounds Bounding rectangle for the rectangle figure.*/
  private RectangleFigure(FigureStyleAttributes style, String id, List selectControlPoints, Point firstClick, Rectangle bounds) {
    // Used by cloneFigure to carry the select control points over to the copy.
    super(style, id);

    // Replaces whatever the superclass constructor set with the list passed in, without copying
    // it.
    _selectControlPoints = selectControlPoints;

    _firstClick = firstClick;
    _bounds = bounds;
  }

  /** Called when the bounds of the figure changes.
      This would happen during a resizing of the figure */
  public void handleBoundsChange(Rectangle newBounds) {

    // resize rectangle
    _bounds = newBounds;
  }


  /** Draws the figure on to the Graphics context given.
      @param g Graphics context to draw the figure upon.
      @param clip Rectangle that represents the portion of the graphics context to draw upon. */
  public void draw(Graphics g, Rectangle clip) {
    DrawUtil.drawRect(_style, _bounds.x, _bounds.y, _bounds.width, _bounds.height, g, clip);
  }

  /** Returns the point where the mouse was first clicked for the creation of this figure object.
      @return The first click for this figure.
      @see Point */
  public Point getFirstClick() {
    return _firstClick;
  }

  /** Returns the bounding rectangle for this rectangle figure.
      @return The bounding rectangle for this rectangle figure.
      @see Rectangle */
  public Rectangle getBounds() {
    // Returns the live rectangle; changing it moves or resizes the figure.
    return _bounds;
  }

  /** Sets the bounding rectangle for this rectangle figure.
      @param bounds The bounding rectangle for this rectangle figure.
      @see Rectangle */
  public void setBounds(Rectangle bounds) {
    _bounds = bounds;
  }

  /** Determines if the x, y coordinates are actually on the rectangle.
      @param x The x coordinate of the click.
      @param y The y coordinate of the click.
      @return <code>true</code> If the x, y coordinates are actually on the rectangle;
              <code>false</code> Otherwise. */
  public boolean isOnFigure(int x, int y) {

    // Whether a click inside the outline counts as a hit depends on the style's fill flag.
    return DrawUtil.isSelectClickOnRectangle(x, y, _bounds.x,  _bounds.y, _bounds.width, _bounds.height, _style.getLineWidth(), _style.isFilled());
  }

  /** Creates a new RectangleFigure instance that is identical to this one except in Id.
      @param doc The document context for this new figure.
      @return A RectangleFigure instance that is identical to this one except in Id. */
  public Figure cloneFigure(WbDocument doc) {

    // get the bounds
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);

    // The copy is shifted 25 pixels right and down. It shares the same control point list, first
    // click and style objects with this figure.
    return new RectangleFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), _selectControlPoints, _firstClick, newBounds);
  }

  /** This non-portable method is used when serialization of an object is required.
      @param out Serialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during serialization. */
  public void writeExternal(ObjectOutput out) throws IOException {

    // Written after the superclass data, first click then bounds; readExternal must keep this
    // order. The control point list is not written here.
    super.writeExternal(out);

    out.writeObject(_firstClick);
    out.writeObject(_bounds);

  }

  /** This non-portable method is used when deserialization of an object is required.
      @param in Deserialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during deserialization.
      @throws ClassNotFoundException Thrown if a problem occurs during deserialization. */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    super.readExternal(in);

    _firstClick = (Point)in.readObject();
    _bounds = (Rectangle)in.readObject();

  }

}
