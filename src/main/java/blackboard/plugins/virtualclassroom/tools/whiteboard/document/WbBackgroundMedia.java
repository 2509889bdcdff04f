package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * 
 * Interface for objects that take part in the painting of the background media for a WbDocument.
 */

public interface WbBackgroundMedia 
  {
  /**
   * Draw this background media.
   * 
   * @param g        the Graphics context to draw on
   * @param bounds   the complete bounds (in pixels) of the WbDocument this is a background for
   * @param clip     the clip bounds (in pixels) of the region that needs painting
   */
  void draw(Graphics g, Rectangle bounds, Rectangle clip);
  }
