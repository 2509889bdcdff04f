/*
 * Renders an equation inside a Swing text view. The constructor reads the element's width, height
 * and URL-encoded mathml attributes and sets up an equation provider from them, which paint later
 * draws. The view reports its width and height as its preferred size and maps text positions to
 * the box's left or right edge.
 */
package blackboard.collab.client.equation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URLDecoder;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * A text view that renders the equation of an &lt;equation&gt; element: its URL-encoded
 * "mathml" attribute is drawn by the equation provider in the box given by its "width" and
 * "height" attributes.
 */
public class EquationView extends View
{
  private static final int FONT_POINT_SIZE = 14;

  private BbEquationProvider _equation;
  private float _width;
  private float _height;

  public EquationView(Element elem)
  {
    super(elem);
    AttributeSet set = elem.getAttributes();
    // Missing or non-numeric sizes fall back to a 200 by 50 box.
    _width = getSize(set.getAttribute("width"), 200);
    _height = getSize(set.getAttribute("height"), 50);
    Object mathml = set.getAttribute("mathml");
    _equation = BbEquationManager.getEquationProvider();
    if (_equation != null && mathml != null)
    {
      EquationUtil util = new EquationUtil();
      _equation.init(util.getMathmlForImage(URLDecoder.decode((String)mathml)), FONT_POINT_SIZE,
                     Color.black, Color.white);
    }
    else
    {
      // Without a provider or mathml the field stays null, so paint draws nothing while the view
      // still takes its full box.
      _equation = null;
    }
  }

  private float getSize(Object value, float defaultSize)
  {
    try
    {
      // A null attribute makes parseFloat throw and a non-String one fails the cast; both reach
      // the catch and return the default.
      return Float.parseFloat((String)value);
    }
    catch (Exception e)
    {
      return defaultSize;
    }
  }

  public float getPreferredSpan(int axis)
  {
    return axis == View.X_AXIS ? _width : _height;
  }

  public void paint(Graphics g, Shape allocation)
  {
    if (_equation == null)
    {
      return;
    }
    Rectangle r = allocation.getBounds();
    // Draws from the allocation's top-left moved down by the equation ascent; with r.y = 10 and
    // ascent 12 it draws at y 22.
    _equation.paintEquation(g, r.x, r.y + _equation.getEquationAscent(), false);
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException
  {
    Rectangle r = a.getBounds();
    // The caret is a zero-width rectangle at the left edge for the start offset and at the right
    // edge for any later position.
    if (pos > getStartOffset())
    {
      r.x += r.width;
    }
    r.width = 0;
    return r;
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] biasReturn)
  {
    Rectangle r = a.getBounds();
    biasReturn[0] = Position.Bias.Forward;
    // Integer division finds the midpoint: for x 0 and width 100, a click at x 49 gives the start
    // offset and one at x 50 gives the end.
    return x < r.x + r.width / 2 ? getStartOffset() : getEndOffset();
  }
}
