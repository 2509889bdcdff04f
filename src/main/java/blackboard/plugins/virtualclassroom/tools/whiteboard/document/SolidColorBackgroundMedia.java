package blackboard.plugins.virtualclassroom.tools.whiteboard.document;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 
 * Implementation of WbBackgroundMedia interface that simply paints a solid color as the background of a document. 
 */
public class SolidColorBackgroundMedia implements WbBackgroundMedia, Externalizable 
  {
  /*
   * The background color for this background media.
   */
  private transient Color _bgColor;
  
  /**
   * Construct a background media with no color set, for Externalizable.
   */
  public SolidColorBackgroundMedia() 
    {
    // for Externalizable
    }
  
  /**
   * Construct a background media with the supplied Color.
   */
  public SolidColorBackgroundMedia(Color bgColor) 
    {
    // A null colour is accepted. The no-argument constructor also leaves _bgColor null until
    // readExternal.
    this._bgColor = bgColor;
    }
  
  // implements WbBackgroundMedia
  public void draw(Graphics g, Rectangle bounds, Rectangle clip) 
    {
    // paint solid over clipping region
    g.setColor(_bgColor);
    // Only the clip region is filled and bounds is unused, so repaint cost follows the clip size.
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    
    }

  // implements Externalizable
  public void writeExternal(ObjectOutput out) throws IOException 
    {
    // A null colour is written and read back as null.
    out.writeObject(_bgColor);
    }

  // implements Externalizable
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException 
    {
    _bgColor = (Color) in.readObject();
    }

  }
