package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

/**
* Static utility methods for drawing figures, computing bounding boxes
* and select hit tests.
*/
public class DrawUtil{

  /*
   *  The min line width to use when computing select regions
   */
  private static final int SELECT_CLICK_MIN_WIDTH = 3;

  /**
   * Convenience method to compute the bounding box for the rectangle defined
   * by the provided points and stroke width.
   * 
   * @return  Best bounding box for the provided points and the given stroke width.
   */
  public static final Rectangle getBoundingBox(Point p1, Point p2, int lineWidth)
    {
    return getBoundingBox(p1.x, p1.y, p2.x, p2.y, lineWidth);
    }

  /**
   * Static utility method to compute the best bounding box for a rectangle defined by two
   * points and the stroke width for the drawing tool. Notice that how the points are
   * oriented does not matter.
   *
   * @param x1  The x coordinate for the first point.
   * @param y1  The y coordinate for the first point.
   * @param x2  The x coordinate for the second point.
   * @param y2  The y coordinate for the second point.
   * @param lineWidth  The stroke width.
   * @return  Best bounding box for the given points and stroke width.
   */
  public static final Rectangle getBoundingBox(int x1, int y1, int x2, int y2, int lineWidth)
    {
    // grow the box by half the stroke width on every side
    lineWidth = (lineWidth+1)/2;
    // Rectangle(Point) starts as a zero-size box at p1, and add() stretches it to take in p2.
    // Example: points (10,20) and (4,8) with width 5 give half-width 3 and box (4,8,6,12), which
    // grows to (1,5,12,18).
    Rectangle r = new Rectangle (new Point(x1, y1));
    r.add (x2, y2);  // in case we are the opposite orientation
    // The stroke is centred on the path, so half the width sticks out on every side.
    // (lineWidth+1)/2 rounds odd widths up.
    r.x -= lineWidth;
    r.y -= lineWidth;
    r.width += lineWidth*2;
    r.height += lineWidth*2;
    return r;
    }

  /**
   * Utility method to draw a list of lines given their endpoints as a list. Runs of
   * three consecutive points are drawn as a cubic curve; remaining points are drawn
   * as straight line segments.
   *
   * @param points  The list of points for the lines and curves.
   * @param g  The graphics context to draw into.
   * @param clip  The clipping rectangle for the region to draw.
   * @param style  The style attributes for the drawn figure.
   */
  public static final void drawLines(List points, Graphics g, Rectangle clip, FigureStyleAttributes style)
    {
    // The list must hold at least one Point. get(0) throws on an empty list.
    Point last = (Point)points.get(0);
    int lineWidth = style.getLineWidth();
    // g must really be a Graphics2D, or the cast throws ClassCastException.
    Graphics2D g2 = (Graphics2D)g;
    // The colour is not set here, so whatever colour is already on g is used.
    BasicStroke strokeStyle = new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(strokeStyle);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    GeneralPath markerPath = new GeneralPath();
    markerPath.moveTo(last.x, last.y);
    // Example with 5 points: moveTo p0, then curveTo(p1,p2,p3) and i jumps to 4. With i=4, 4+2 >=
    // 5, so only lineTo p4 is added. With 4 points, the single curve ends the path.
    for (int i=1; i < points.size(); i++)
      {
      Point p1 = (Point)points.get(i);
      // check if we'll overrun points...
      if (i+2 >= points.size())
        {
        markerPath.lineTo(p1.x, p1.y);
        // check if we already did last point
        if (i+1 < points.size())
          {
          Point p2 = (Point)points.get(i+1);
          markerPath.lineTo(p2.x, p2.y);
          }
        }
      else
        {
        // enough points remain for a curve
        Point p2 = (Point)points.get(i+1);
        Point p3 = (Point)points.get(i+2);
        markerPath.curveTo(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
        // curveTo consumes three points, so jump forward before next loop increment...
        i = i + 2;
        }
      }
    g2.draw(markerPath);
    }

  /**
   * Utility method for drawing text strings.
   *
   * @param style  The style attributes for the drawn string figure.
   * @param data  The actual character data to draw.
   * @param x  The x coordinate for the baseline start of the string.
   * @param y  The y coordinate for the baseline of the string.
   * @param g  The graphics context to draw into.
   * @param clip  The clipping rectangle for the region to draw.
   */
  public static final void drawString(FigureStyleAttributes style, String data,
    int x, int y, Graphics g, Rectangle clip)
    {
    g.setColor(style.getPenColor());
    // A new Font is built on every call. A null family from getFont() gives Java's "Default"
    // logical font.
    Font f = new Font(style.getFont(), Font.PLAIN, style.getFontSize());
    g.setFont(f);
    g.drawString(data, x, y);
    }

  /**
   * Utility method to draw the specified line.
   *
   * @param p  The first endpoint for the line.
   * @param p2  The second endpoint for the line.
   * @param style  The style attributes for the drawn figure.
   * @param g  The graphics context to draw into.
   * @param clip  The clipping rectangle for the region to draw.
   */
  public static final void drawLine(Point p, Point p2, FigureStyleAttributes style, Graphics g, Rectangle clip)
    {
    // A missing endpoint or style skips drawing silently instead of throwing.
    if (p == null || p2 == null || style == null)
      {
      // nothing to draw
      return;
      }
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Square caps extend the line by half the stroke width past each endpoint.
    BasicStroke strokeStyle = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    g2.setStroke(strokeStyle);
    g2.setColor(style.getPenColor());
    Line2D.Double lineShape = new Line2D.Double(p, p2);
    g2.draw(lineShape);
    }

  /**
   * Utility method to draw oval.
   *
   * @param style  The style attributes for the drawn figure.
   * @param x  The x coordinate for upper left corner of the oval.
   * @param y  The y coordinate for the upper left corner of the oval.
   * @param width  The width of the bounding box for this oval.
   * @param height  The height of the bounding box for this oval.
   * @param g  The graphics context to draw into.
   * @param clip  The clipping rectangle for the region to draw.
   */
  public static final void drawOval(FigureStyleAttributes style, int x, int y, int width, int height, Graphics g, Rectangle clip)
    {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    BasicStroke strokeStyle = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    g2.setStroke(strokeStyle);
    Ellipse2D.Double oval = new Ellipse2D.Double(x, y, width, height);
    // A filled oval is painted only in the fill colour. The pen colour and outline are not used.
    if (style.isFilled())
      {
      g2.setColor(style.getFillColor());
      g2.fill(oval);
      }
    else
      {
      g2.setColor(style.getPenColor());
      g2.draw(oval);
      }
    }

  /**
   * Utility method to draw rectangles.
   *
   * @param style  The style attributes for the drawn figure.
   * @param x  The x coordinate for upper left corner of the rectangle.
   * @param y  The y coordinate for the upper left corner of the rectangle.
   * @param width  The width of this rectangle.
   * @param height  The height of this rectangle.
   * @param g  The graphics context to draw into.
   * @param clip  The clipping rectangle for the region to draw.
   */
  public static final void drawRect(FigureStyleAttributes style, int x, int y, int width, int height, Graphics g, Rectangle clip)
    {
    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    BasicStroke strokeStyle = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    g2.setStroke(strokeStyle);
    Rectangle rect = new Rectangle(x, y, width, height);
    // Same rule as drawOval: filled rectangles get no pen-coloured outline.
    if (style.isFilled())
      {
      g2.setColor(style.getFillColor());
      g2.fill(rect);
      }
    else
      {
      g2.setColor(style.getPenColor());
      g2.draw(rect);
      }
    }

  /**
   * Static utility method to translate and scale a point between a source and target bounding box.
   * All three parameters are required. If boundsA and boundsB are the same size only a translation
   * takes place, otherwise the point is scaled as well.
   *
   * @param boundsA  The source bounds.
   * @param pointInA  The point to translate, relative to boundsA.
   * @param boundsB  The target bounding box for translating pointInA.
   * @return  The translated and scaled point.
   */
  public static final Point translateAndScalePoint(Rectangle boundsA, Point pointInA, Rectangle boundsB)
    {
    Point pointInB = new Point();
    // Equal sizes take the integer-only path, so pure moves never pick up float rounding.
    if (boundsB.width == boundsA.width && boundsB.height == boundsA.height)
      {
      // same size, so just translate to avoid roundoff error from scaling
      int xoffset = boundsB.x - boundsA.x;
      int yoffset = boundsB.y - boundsA.y;
      pointInB.x = pointInA.x + xoffset;
      pointInB.y = pointInA.y + yoffset;
      }
    else
      {
      // Example: A=(0,0,100,50), B=(10,10,200,100) and point (25,20) give factors 2 and 2, so the
      // result is (10+50, 10+40) = (60,50).
      float xScaleFactor = (float)boundsB.width / (float)boundsA.width;
      float yScaleFactor = (float)boundsB.height / (float)boundsA.height;
      // a zero source width or height gives an infinite scale factor, so collapse onto the target origin instead
      if (boundsA.width == 0 || boundsA.height == 0)
        {
        // we couldn't validly scale from a zero height or width
        xScaleFactor = 0f;
        yScaleFactor = 0f;
        }
      // Offsets are taken from boundsA's origin before scaling and added to boundsB's origin
      // afterwards.
      pointInB.x = boundsB.x + Math.round((pointInA.x-boundsA.x)*xScaleFactor);
      pointInB.y = boundsB.y + Math.round((pointInA.y-boundsA.y)*yScaleFactor);
      }
    return pointInB;
    }

  /**
   * Utility function to compute whether a screen point "clicks" a line. The point must lie
   * within lineWidth of the line, and within the line's bounding box grown by lineWidth.
   * The line width is raised to at least SELECT_CLICK_MIN_WIDTH.
   *
   * @param x  The x coordinate of point to test.
   * @param y  The y coordinate of point to test.
   * @param x1  The x coordinate of the first endpoint.
   * @param y1  The y coordinate of the first endpoint.
   * @param x2  The x coordinate of the second endpoint.
   * @param y2  The y coordinate of the second endpoint.
   * @param lineWidth  The line thickness in pixels.
   */
  public static final boolean isSelectClickOnLine(int x, int y, int x1, int y1, int x2, int y2, int lineWidth)
    {
    // clean up lineWidth by making it a min width
    lineWidth = Math.max(lineWidth, DrawUtil.SELECT_CLICK_MIN_WIDTH);
    // m is the slope and by the y-intercept. bx is the x-intercept, so the line's x at a given y
    // is y/m + bx.
    float m = 0, by = 0, bx = 0;
    boolean vertical = false;
    if (x1 == x2)
      {
      vertical = true;
      }
    else
      {
      m = (y2-y1)/(float)(x2-x1);
      by = y2-(m*x2);
      //do the opposite, swap x and y
      bx = x2-(y2/m);
      }
    // check bounds of the line 
    int xmin = Math.min(x1,x2);
    int xmax = Math.max(x1,x2);
    int ymin = Math.min(y1,y2);
    int ymax = Math.max(y1,y2);
    if (x < xmin-lineWidth)
      {
      return false;
      }
    if (x > xmax+lineWidth)
      {
      return false;
      }
    if (y < ymin-lineWidth)
      {
      return false;
      }
    if (y > ymax+lineWidth)
      {
      return false;
      }
    // we are inside the box for this line, should now be able to do simple line hit test with lineWidth radius
    if (m == 0 || vertical)
      {
      // we already know we are inside bounds in y and x so this works
      return true;
      }
    // Shallow lines are tested by vertical distance and steep lines by horizontal distance. That
    // keeps the band from collapsing near the line's long axis. The distance is measured along an
    // axis, not perpendicular: on a 45 degree line the hit band is about 0.71 of the tolerance.
    // Example: line (0,0)-(10,5) has m=0.5. The point (4,3) is hit because the line's y at x=4 is
    // 2 and 3 lies within 2±3.
    if (Math.abs(m) < 1) 
      {
      // start with y
      if (y < ((m*x)+by)-lineWidth)
        {
        return false;
        }
      if (y > ((m*x)+by)+lineWidth)
        {
        return false;
        } 
      }
    else  
      {
      // handle x with y logic
      if (x < (y/m)+bx-lineWidth)
        {
        return false;
        }
      if (x > (y/m)+bx+lineWidth)
        {
        return false;
        }
      }
    return true; 
    }

  /**
   * Utility function to compute whether a screen point "clicks" a line, using
   * SELECT_CLICK_MIN_WIDTH as the line width.
   *
   * @param x  The x coordinate of point to test.
   * @param y  The y coordinate of point to test.
   * @param x1  The x coordinate of the first endpoint.
   * @param y1  The y coordinate of the first endpoint.
   * @param x2  The x coordinate of the second endpoint.
   * @param y2  The y coordinate of the second endpoint.
   */
  public static boolean isSelectClickOnLine(int x, int y, int x1, int y1, int x2, int y2)
    {
    // just call main with the default select line width
    return isSelectClickOnLine(x, y, x1, y1, x2, y2, DrawUtil.SELECT_CLICK_MIN_WIDTH);
    }

  /**
   * Utility function to check if the given point is close enough to any segment of the polyline
   * given by the coordinate arrays.
   *
   * @param x  The x coordinate of the point being tested.
   * @param y  The y coordinate of the point being tested.
   * @param xpoints  The x coordinates of the line points.
   * @param ypoints  The y coordinates of the line points.
   * @param npoints  The number of points to use from the arrays.
   * @param lineWidth  The width of test region for the line.
   */
  public static final boolean isSelectClickOnLine(int x, int y, int[] xpoints, int[] ypoints, int npoints, int lineWidth)
    {
    // npoints must not exceed either array length. Fewer than two points never hits. Only
    // consecutive pairs are tested; the last point is not joined back to the first.
    for (int i=1; i < npoints; i++)
      {
      if (isSelectClickOnLine(x, y, xpoints[i-1], ypoints[i-1], xpoints[i], ypoints[i], lineWidth))
        {
        return true;
        }
      }
    return false;
    }

  /**
   * Utility function to check if the given point is close enough to any segment in the set of line points.
   * A list with fewer than two points is never hit.
   *
   * @param x  The x coordinate of the point being tested.
   * @param y  The y coordinate of the point being tested.
   * @param points  List of line point coordinates.
   * @param lineWidth  The width of test region for the line.
   */
  public static final boolean isSelectClickOnLine(int x, int y, List points, int lineWidth)
    {
    // Elements must be Points, or the casts throw ClassCastException.
    for (int i=1; i < points.size(); i++)
      {
      if (isSelectClickOnLine(x, y, ((Point)points.get(i-1)).x, ((Point)points.get(i-1)).y, ((Point)points.get(i)).x, ((Point)points.get(i)).y, lineWidth))
        {
        return true;
        }
      }
    return false;
    }

  /**
   * Utility function to check whether the click hits an oval given by its bounding box.
   *
   * @param x  The x coordinate of the test point.
   * @param y  The y coordinate of the test point.
   * @param bx  The x coordinate of the oval bounding box upper left corner.
   * @param by  The y coordinate of the oval bounding box upper left corner.
   * @param bw  The width of the oval bounding box.
   * @param bh  The height of the oval bounding box.
   * @param lineWidth  The width of the test region border.
   * @param isFilled  Whether this oval is filled, which adjusts regions for selects.
   */
  public static final boolean isSelectClickOnOval(int x, int y, int bx, int by, int bw, int bh, int lineWidth, boolean isFilled)
    {
    // a and b are the semi-axes and (cx,cy) the centre. Example: box (0,0,20,10) gives a=10, b=5
    // and centre (10,5).
    double a = bw/2.;
    double b = bh/2.;
    double cx = bx + a;
    double cy = by + b;
    // test against an ellipse grown by 4 pixels
    double q = ((x-cx)/(a+4))*((x-cx)/(a+4));
    double r = ((y-cy)/(b+4))*((y-cy)/(b+4));
    if (isFilled)
      {
      if (q+r < 1.0)
        {
        return true;
        }
      return false;
      }
    else
      {
      // unfilled: must also be outside an inner ellipse shrunk by the border
      double q2 = ((x-cx)/(a-4-lineWidth))*((x-cx)/(a-4-lineWidth));
      double r2 = ((y-cy)/(b-4-lineWidth))*((y-cy)/(b-4-lineWidth));
      if ((q+r < 1.0) && (q2+r2 > 1.0))
        {
        return true;
        }
      return false;
      }
    }

  /**
   * Utility function to check whether the click hits the rectangle given by its bounds.
   *
   * @param x  The x coordinate of the test point.
   * @param y  The y coordinate of the test point.
   * @param bx  The x coordinate of the bounding box upper left corner.
   * @param by  The y coordinate of the bounding box upper left corner.
   * @param bw  The width of the bounding box.
   * @param bh  The height of the bounding box.
   * @param lineWidth  The width of the test region border.
   * @param isFilled  Whether this rectangle is filled, which adjusts regions for selects.
   */
  public static final boolean isSelectClickOnRectangle(int x, int y, int bx, int by, int bw, int bh, int lineWidth, boolean isFilled)
    {
    if (isFilled)
      {
      // the click has to be in the box to hit it...
      return (x >= bx) && (x-bx < bw) && (y >= by) && (y-by < bh);
      }
    else
      {
      // test each of the four edges as a line
      return isSelectClickOnLine(x, y, bx, by, bx+bw, by, lineWidth) || isSelectClickOnLine(x, y, bx+bw, by, bx+bw, by+bh, lineWidth)
        || isSelectClickOnLine(x, y, bx+bw, by+bh, bx, by+bh, lineWidth) || isSelectClickOnLine(x, y, bx, by+bh, bx, by, lineWidth);
      }
    }
  }
