/*
 * Places the whiteboard controls panel and tools panel in two localized tabs of a tabbed pane that
 * fills this panel. setSelectedTab switches between them by constant, and choosing the tools tab
 * this way also calls initStyle on the tools panel.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.lang.intl.BundleFactory;
import blackboard.collab.lang.intl.CollabResourceBundle;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.WhiteboardTool;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class houses the WhiteboardToolsPanel and the WhiteboardControlsPanel.
 */
public class WhiteboardPanel extends JPanel
{
  private WhiteboardControlsPanel _controlsPanel;
  private WhiteboardToolsPanel    _toolsPanel;
  private JTabbedPane             _tabbedPane;

  /**
   * Values for setSelectedTab, not tab indexes: the controls tab sits at index 0 and the tools tab
   * at index 1.
   */
  public static final int CONTROLS = 1;
  public static final int TOOLS    = 2;

  public WhiteboardPanel(WhiteboardTool tool, Whiteboard whiteboard,
                         ClassroomToolContext context)
  {
    // As it is built, the controls panel registers with the whiteboard model and the class
    // controller.
    _controlsPanel = new WhiteboardControlsPanel(tool, context);
    _toolsPanel = new WhiteboardToolsPanel(whiteboard, context);

    BundleFactory bundleUtil = new BundleFactory();
    CollabResourceBundle uiText = bundleUtil.getBundle("UIText.properties");
    _tabbedPane = new JTabbedPane();
    _tabbedPane.addTab(uiText.getString("wb_controls_panel_tab"), _controlsPanel);
    _tabbedPane.addTab(uiText.getString("wb_tools_panel_tab"), _toolsPanel);

    this.setLayout(new BorderLayout());
    this.add(_tabbedPane);
  }

  /**
   * This method sets the current selected tab to either
   * the WhiteboardControlsPanel or the WhiteboardToolsPanel.
   */
  public void setSelectedTab(int tab)
  {
    switch (tab) {
      case CONTROLS:
        _tabbedPane.setSelectedComponent(_controlsPanel);
        break;
      case TOOLS:
        _tabbedPane.setSelectedComponent(_toolsPanel);
        // initStyle runs each time this method selects the tools tab, not when the user clicks
        // that tab.
        _toolsPanel.initStyle();
        break;
      // Any value other than CONTROLS or TOOLS, including 0, selects the controls tab.
      default:
        _tabbedPane.setSelectedComponent(_controlsPanel);
        break;
    }
  }


}
