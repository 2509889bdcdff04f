package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
* Style attributes for drawing a figure: font, colors, fill and line width.
*/
public class FigureStyleAttributes implements Cloneable, Externalizable
  {
  /*
   * State variables for figure style management.
   */
  private transient String _font;  // font family
  /**
   * Fields are stored only through writeExternal. With no setters, state changes after
   * construction only through readExternal.
   */
  private transient Color _penColor; // pen to draw the figure
  private transient Color _fillColor; // fill color for interior of figure
  private transient boolean _isFilled;  // fill in the interior of the figure
  private transient int _lineWidth; // pen width
  private transient int _fontSize;  // point size of the font

  /**
   * Public no-argument constructor for externalizable interface support.
   */
  public FigureStyleAttributes()
    {
    // public for externalizable
    }

  /**
   * Create a new FigureStyleAttributes instance with the given style parameters.
   *
   * @param font  The font name (family) to use for text elements. May be null.
   * @param penColor  The pen used to draw this figure.
   * @param fillColor  The fill color used to paint the interior of this figure.
   * @param isFilled  True to draw the figure solid in its fillColor. 
   * @param lineWidth  The thickness of the strokes drawing this figure in pixels.
   * @param fontSize  The font size to use for text elements.
   */
  public FigureStyleAttributes(String font, Color penColor, Color fillColor, boolean isFilled, int lineWidth, int fontSize)
    {
    // Nothing is checked here. A negative lineWidth makes the BasicStroke built in DrawUtil throw
    // IllegalArgumentException.
    this._font = font;
    this._penColor = penColor;
    this._fillColor = fillColor;
    this._isFilled = isFilled;
    this._lineWidth = lineWidth;
    this._fontSize = fontSize;
    }

  /**
   * Get the font name (family) to use for text elements. May be null.
   *
   * @return  The font name (family) to use for text elements. May be null.
   */
  public String getFont()
    {
    return _font;
    }

  /**
   * Get the pen used to draw this figure.
   *
   * @return  The pen used to draw this figure.
   */
  public Color getPenColor()
    {
    return _penColor;
    }

  /**
   * Get the fill color used to paint the interior of this figure.
   *
   * @return  The fill color used to paint the interior of this figure.
   */
  public Color getFillColor()
    {
    return _fillColor;
    }

  /**
   * Whether to fill this figure with the fill color.
   *
   * @return  True to draw the figure solid in its fillColor.
   */
  public boolean isFilled()
    {
    return _isFilled;
    }

  /**
   * Get the thickness of the strokes drawing this figure in pixels.
   *
   * @return  The thickness of the strokes drawing this figure in pixels.
   */
  public int getLineWidth()
    {
    return _lineWidth;
    }

  /**
   * Get the font size to use for text elements.
   *
   * @return  The font size to use for text elements.
   */
  public int getFontSize()
    {
    return _fontSize;
    }

  /**
   * Clone style attributes.
   */
  public Object clone()
    {
    // The font String and Color objects are shared with the clone. Neither class has setters, so
    // sharing does not couple the copies.
    return new FigureStyleAttributes(_font, _penColor, _fillColor, _isFilled, _lineWidth, _fontSize);
    }

  /**
   * Write the state of this instance to output stream.
   *
   * @param out  The stream to store state out to.
   * @throws IOException  unhandled underlying exception
   */
  public void writeExternal(ObjectOutput out) throws IOException
    {
    // note that we must have a default constructor
    out.writeObject(_font);
    // The order and types must match readExternal exactly: objects for font and colours, then
    // boolean, then two ints. Reordering breaks previously stored data.
    out.writeObject(_penColor);
    out.writeObject(_fillColor);
    out.writeBoolean(_isFilled);
    out.writeInt(_lineWidth);
    out.writeInt(_fontSize);
    }

  /**
   * Read the state of this instance from an input stream.
   *
   * @param in  The input stream to restore this instances state from.
   * @throws IOException  unhandled underlying exception
   * @throws ClassNotFoundException unhandled exception during reconstructing the class
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
    // note that we must have a default constructor
    _font = (String)in.readObject();
    // A null font or colour written by writeObject comes back as null.
    _penColor = (Color)in.readObject();
    _fillColor = (Color)in.readObject();
    _isFilled = in.readBoolean();
    _lineWidth = in.readInt();
    _fontSize = in.readInt();
    }
  }
