package blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures;

import blackboard.plugins.virtualclassroom.tools.whiteboard.document.DrawUtil;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.StringTokenizer;

/**
 * Multi-line text whose width and height are measured while drawing rather than set by the caller;
 * it is not resizable.
 */
public class TextFigure extends Figure implements Externalizable {

  /** The text for this text figure.*/
  private transient String                          _text;

  /** The bounding rectangle for the text figure.*/
  private transient Rectangle                       _bounds;

  /** Public zero arg Constructor. Required by Externalizable. */
  public TextFigure() {

  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param bounds Bounding rectangle for the text figure.*/
  public TextFigure(FigureStyleAttributes style, String id, Rectangle bounds) {
    // The text stays null until setText is called, and draw needs it set.
    super(style, id);

    _bounds = bounds;
  }

  /** Constructor.
      @param style The figure style attributes.
      @param id The unique id of the figure.
      @param bounds Bounding rectangle for the text figure.
      @param text The text that makes up the text figure.*/
  private TextFigure(FigureStyleAttributes style, String id, Rectangle bounds, String text) {
    super(style, id);

    _bounds = bounds;
    _text = text;
  }

  /** Returns the text for this text figure.
      @return TextFigure text
      @see String */
  public String getText() {
    return _text;
  }

  /** Sets the text for this text figure.
      @param text TextFigure text
      @see String */
  public void setText(String text) {
    _text = text;
  }

  /** Draws the figure on to the Graphics context given.
      @param g Graphics context to draw the figure upon.
      @param clip Rectangle that represents the portion of the graphics context to draw upon. */
  public void draw(Graphics g, Rectangle clip) {

    // configure the font
    Font f = new Font(_style.getFont(), Font.PLAIN, _style.getFontSize());

    g.setFont(f);

    FontMetrics fm = g.getFontMetrics();

    // Width and height are rebuilt from the font metrics on every draw. They are only accurate
    // after the figure has been drawn with its current text and font.
    _bounds.width = 0;
    _bounds.height = 0;

    // Lines are split on newline. Empty lines between consecutive newlines are skipped and add no
    // height. Empty text leaves width and height at zero.
    StringTokenizer st = new StringTokenizer(_text, "\n");

    int tempY = _bounds.y;

    String subtext = null;
    while (st.hasMoreTokens()) {

      subtext = st.nextToken();

      _bounds.width = Math.max(_bounds.width, fm.stringWidth(subtext));
      _bounds.height += fm.getHeight();

      // Steps from the top of the line down to its baseline before drawing, then past the descent.
      // For example, with top 100, ascent 12 and descent 3, the baselines fall at 112 and 127.
      tempY += fm.getAscent();

      DrawUtil.drawString(_style, subtext, _bounds.x, tempY, g, clip);

      tempY += fm.getDescent();
    }


  }

  /** Called when the bounds of the figure changes.
      This would happen during a resizing of the figure */
  public void handleBoundsChange(Rectangle newBounds) {

    // resize text figure bounds
    _bounds = newBounds;
  }

  /** Returns the bounding rectangle for this text figure.
      @return The bounding rectangle for this text figure.
      @see Rectangle */
  public Rectangle getBounds() {
    return _bounds;
  }

  /** Sets the bounding rectangle for this text figure.
      @param bounds The bounding rectangle for this text figure.
      @see Rectangle */
  public void setBounds(Rectangle bounds) {
    _bounds = bounds;
  }

  /** Returns true if figure is resizable, false otherwise.
      @return True if figure is resizable, false otherwise.*/
  public boolean isResizable() {
    return false;
  }

  /** Creates a new TextFigure instance that is identical to this one except in Id.
      @param doc The document context for this new figure.
      @return A TextFigure instance that is identical to this one except in Id. */
  public Figure cloneFigure(WbDocument doc) {

    // get the bounds
    Rectangle newBounds = new Rectangle(_bounds.x + 25, _bounds.y + 25, _bounds.width, _bounds.height);

    // The text is handed over as the same String, which is immutable; the style object is shared.
    return new TextFigure(_style, Figure.getUniqueId(doc.getLocalUserGuid()), newBounds, _text);
  }

  /** This non-portable method is used when serialization of an object is required.
      @param out Serialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during serialization. */
  public void writeExternal(ObjectOutput out) throws IOException {

    // Text then bounds; readExternal reads them back in this order.
    super.writeExternal(out);

    out.writeObject(_text);
    out.writeObject(_bounds);
  }

  /** This non-portable method is used when deserialization of an object is required.
      @param in Deserialization mechanism.
      @throws java.io.IOException Thrown if a problem occurs during deserialization.
      @throws ClassNotFoundException Thrown if a problem occurs during deserialization. */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

    super.readExternal(in);

    _text = (String)in.readObject();
    _bounds = (Rectangle)in.readObject();
  }

}
