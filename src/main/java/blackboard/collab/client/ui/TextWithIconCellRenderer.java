/*
 * Renders table cells on a light-gray background. TextWithIcon values are drawn as centered text
 * to the right of their icon inside a raised bevel border, and any other value goes to the default
 * renderer.
 */
package blackboard.collab.client.ui;

import blackboard.collab.lang.intl.ImageFactory;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class TextWithIconCellRenderer extends DefaultTableCellRenderer
{
  protected void setValue(Object value)
  {
    ImageFactory imgUtil = new ImageFactory();
    
    // This is set before the type check, so every cell this renderer draws gets the gray
    // background, plain values included.
    setBackground(Color.lightGray);
    
    if(value instanceof TextWithIcon)
    {
      if (value != null)
      {
        TextWithIcon textIcon = (TextWithIcon) value;
        setText((textIcon == null) ? "" : textIcon.toString());
        setIcon(textIcon.getIcon());
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setHorizontalAlignment(SwingConstants.CENTER);
        
        BevelBorder border = new BevelBorder(BevelBorder.RAISED, Color.lightGray,
                                                                  Color.gray);
        setBorder(border);
      }
      else
      {
        setText("");
        setIcon(null);
      }
    }
    else
    {
      super.setValue(value);
    }
  }
}
