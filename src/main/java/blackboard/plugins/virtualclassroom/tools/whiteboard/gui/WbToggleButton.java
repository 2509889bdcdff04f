/*
 * A toggle button that shows only an icon with a tooltip; zero margins keep it close to the icon
 * size. Its own actionPerformed does nothing.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class WbToggleButton extends JToggleButton implements ActionListener
{
  public WbToggleButton(Icon icon, String toolTipText)
  {
    setIcon(icon);
    setToolTipText(toolTipText);
    setMargin(new Insets(0, 0, 0, 0));
  }

  public void actionPerformed(ActionEvent e)
  {
  }
}
