package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
* Individual anchor for handling screen dragging and resizing
* of a WbDocument Figure.
*/
public class SelectControlPoint
  {
// section: data members
  public static final int MOVE = 99;  // move control, lowest valid type
  /**
   * The type range check relies on MOVE (99) being lowest, NE_RESIZE (108) highest and all 10
   * values being contiguous. A new type outside 99..108 is rejected.
   */
  public static final int DRAG = 100;  // drag control

  public static final int N_RESIZE = 101;  // control point on north boundary
  public static final int NW_RESIZE = 102;  // control point on northwest corner
  public static final int W_RESIZE = 103;   // control point on west boundary
  public static final int SW_RESIZE = 104;  // control point on southwest corner
  public static final int S_RESIZE = 105;   // control point on south boundary
  public static final int SE_RESIZE = 106;  // control point on southeast corner
  public static final int E_RESIZE = 107;  // control point on east boundary
  public static final int NE_RESIZE = 108;  // control point on northeast corner

  /// our drawn size for resizable anchors
  public static final int SIZE = 8;
    
  // anchor type, one of the constants above
  private int _type;

  // anchor location
  private Point _anchor;

  // section: constructors

  /**
   * Constructs a new SelectControlPoint at specified anchor, type must be one of the 10 defined types.
   */
  public SelectControlPoint(int type, Point anchor)
    {
    if (type < MOVE || type > NE_RESIZE)
      {
      throw new IllegalArgumentException("Bad type: " + type);
      }
    _type = type;
    // The point is stored by reference, not copied.
    _anchor = anchor;
    }

  /**
   * Constructs a new SelectControlPoint, type must be one of the 10 defined types.
   * The anchor is placed on the border of bounds depending on type.
   */
  public SelectControlPoint(int type, Rectangle bounds)
    {
    if (type < MOVE || type > NE_RESIZE)
      {
      throw new IllegalArgumentException("Bad type: " + type);
      }
    // MOVE and DRAG fall to the default case in updateBorderAnchor, so _anchor stays null.
    // growClipRect, draw and contains then throw NullPointerException.
    _type = type;
    // place anchor on the border of bounds depending on type.
    updateBorderAnchor(bounds);
    }

  // section: public methods for getting anchor info and precise hit region info

  /**
   * Grow the given rectangle to include the drawn area of this anchor.
   *
   * @param  clipRect  The clip rectangle to expand.
   */
  public void growClipRect(Rectangle clipRect)
    {
    // doesn't matter which type, same canonical bounds
    int halfSize = SIZE/2;
    // Example: anchor (50,20) gives box (46,16,8,8).
    Rectangle bounds = new Rectangle(_anchor.x - halfSize, _anchor.y - halfSize, SIZE, SIZE);
    clipRect.add(bounds);
    }

  /**
   * Return the anchor type.
   */
  public int getType()
    {
    return _type;
    }

  /**
   * Return the anchor location.
   */
  public Point getAnchor()
    {
    return _anchor;
    }

  /**
   * Set the anchor location.
   */
  public void setAnchor(Point p)
    {
    _anchor = p;
    }

  /**
   * Draw the anchor as a filled black box centered at the anchor location.
   */
  protected void draw(Graphics g, Rectangle clip)
    {
    // our default box geometry
    int halfSize = SIZE/2;
    Graphics2D g2 = (Graphics2D)g;
    BasicStroke strokeStyle = new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    // This leaves the stroke and colour set on g2 afterwards; they are not restored.
    g2.setStroke(strokeStyle);
    Rectangle rect = new Rectangle(_anchor.x - halfSize, _anchor.y - halfSize, SIZE, SIZE);
    g2.setColor(Color.black);
    g2.fill(rect);
    }

  /**
   * Tests if the point lies inside the anchor box.
   */
  public boolean contains(Point p)
    {
    int halfSize = SIZE/2;
    Rectangle r = new Rectangle(_anchor.x - halfSize, _anchor.y - halfSize, SIZE, SIZE);
    // Rectangle.contains is half-open, so with anchor (50,20) the point (54,24) falls outside.
    return r.contains(p);
    }

  /**
   * Update the location of the border anchor for this select point
   * based on the new location proposed for the Figure bounds.
   *
   * @param b  The proposed new bounds for the Figure geometry.
   */
  public void updateBorderAnchor(Rectangle b)
    {
    // fortunately constructor tests type.
    switch (_type)
      {
      case N_RESIZE:
        // width/2 is integer division. Example: x=10 and width=25 give an anchor x of 22.
        setAnchor(new Point(b.x + b.width/2, b.y));
        break;
      case NW_RESIZE:
        setAnchor(new Point(b.x, b.y));
        break;
      case W_RESIZE:
        setAnchor(new Point(b.x, b.y + b.height/2));
        break;
      case SW_RESIZE:
        setAnchor(new Point(b.x, b.y + b.height));
        break;
      case S_RESIZE:
        setAnchor(new Point(b.x + b.width/2, b.y + b.height));
        break;
      case SE_RESIZE:
        setAnchor(new Point(b.x + b.width, b.y + b.height));
        break;
      case E_RESIZE:
        setAnchor(new Point(b.x + b.width, b.y + b.height/2));
        break;
      case NE_RESIZE:
        setAnchor(new Point(b.x + b.width, b.y));
        break;
      // MOVE and DRAG have no border position, so their anchor is left unchanged.
      default:
        break;
      }
    }
  }
