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
 * An ellipse drawn inside its bounding rectangle; the first click is stored but not used for
 * drawing or hit testing.
 */
public class OvalFigure extends Figure implements Externalizable {

  /** The first point clicked for the oval.*/
  private transient Point                           _firstClick;

  /** The bounds for the oval.  Includes the start x and y and the width and height.*/
  private transient Rectangle                       _bounds;

  /** Public zero arg Constructor. Required by Externalizable. */
  public OvalFigure() {

  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param firstClick The point where the mouse was first clicked for the creation of
                        this figure object.
      @param bounds Bounds for the oval.*/
  public OvalFigure(FigureStyleAttributes style, String id, Point firstClick, Rectangle bounds) {
    super(style, id);

    // Both arguments are stored as given, so the caller's rectangle becomes the figure's live
    // bounds.
    _firstClick = firstClick;
    _bounds = bounds;
  }

  /** Called when the bounds of the figure changes.
      This would happen during a resizing of the figure */
  public void handleBoundsChange(Rectangle newBounds) {

    // resize oval
    _bounds = newBounds;
  }


  /** Draws the figure on to the Graphics context given.
      @param g Graphics context to draw the figure upon.
      @param clip Rectangle that represents the portion of the graphics context to draw upon. */
  public void draw(Graphics g, Rectangle clip) {
    DrawUtil.drawOval(_style, _bounds.x, _bounds.y, _bounds.width, _bounds.height, g, clip);
  }

  /** Returns the point where the mouse was first clicked for the creation of this figure object.
      @return The first click for this figure.
      @see Point */
  public Point getFirstClick() {
    return _firstClick;
  }

  /** Returns the bounding rectangle for this oval.
      @return The bounding rectangle for this oval.
      @see Rectangle */
  public Rectangle getBounds() {
    // Returns the live rectangle; changing it moves or resizes the oval.
    return _bounds;
  }

  /** Sets the bounding rectangle for this oval.
      @param bounds The bounding rectangle for this oval.
      @see Rectangle */
  public void setBounds(Rectangle bounds) {
    _bounds = bounds;
  }

  /** Determines if the x, y coordinates are actually on the oval.
      @param x The x coordinate of the click.
      @param y The y coordinate of the click.
      @return <code>true</code> If the x, y coordinates are actually on the oval;
              <code>false</code> Otherwise. */
  public boolean isOnFigure(int x, int y) {

    // Whether a click inside the outline counts as a hit depends on the style's fill flag.
    return DrawUtil.isSelectClickOnOval(x, y, _bounds.x,  _bounds.y, _bounds.width, _bounds.height, _style.getLineWidth(), _style.isFilled());
  }

  /** Creates a new OvalFigure instance that is identical to this one except in Id.
      @param doc The document context for this new figure.
      @return An OvalFigure instance that is identical to this one except in Id. */
  public Figure cloneFigure(WbDocument doc) {

    // get the bounds
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);

    // Only the bounds are shifted 25 pixels; the first click and the style are handed over as the
    // same objects.
    return new OvalFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), _firstClick, newBounds);
  }

  /** This non-portable method is used when serialization of an object is required.
      @param out Serialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during serialization. */
  public void writeExternal(ObjectOutput out) throws IOException {

    // Written after the superclass data, first click then bounds; readExternal must keep this
    // order.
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
