/*
 * Base for tool bar panels: subclasses build a table that maps tool names to ToolItem entries, and
 * every entry's button reports clicks back to this panel. A click, or a direct setSelectedTool
 * call, looks up the entry by the button's action command, creates or reuses its tool and passes
 * it to the whiteboard. init must run before any selection, because it supplies the session
 * manager that subclasses need.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolMetaData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public abstract class WbToolTemplatePanel extends JPanel implements ActionListener 
{
  private ClassroomToolContext _context;
  private Whiteboard _whiteboard;
  protected Hashtable _toolModel;
  protected ClientSessionManager _sessionMgr;
  /**
   * Last tool chosen; null until the first selection, or when the tool class could not be
   * instantiated.
   */
  protected WbTool _selectedTool;

  public WbToolTemplatePanel()
  {
    super();
  }

  public void init(Whiteboard whiteboard, ClassroomToolContext context)
  {
    _whiteboard = whiteboard;
    _context = context;
    _sessionMgr = context.getSessionManager();
  }

  public abstract void setSelectedBtn(String toolName);

  protected abstract Hashtable instantiateToolModel();

  public void actionPerformed(ActionEvent e)
  {
    setSelectedTool((AbstractButton)e.getSource());
  }

  public WbTool getSelectedTool()
  {
    return _selectedTool;
  }
  
  protected void setSelectedTool(AbstractButton btn) 
  {
    String toolClicked = btn.getActionCommand();
    // The action command must be a key of _toolModel; ToolItem sets it to the metadata name.
    ToolItem item = (ToolItem)_toolModel.get(toolClicked);
 
    _selectedTool = item.getToolInstance();
    // The whiteboard is told only if init received one.
    if (_whiteboard != null) {
      _whiteboard.selectedToolChanged(getSelectedTool());
    }  
  }

  /**
   * A tool entry of the panel: its metadata, its button and a lazily created tool instance.
   */  
  class ToolItem 
  {
    WbToolMetaData _metaData;
    WbTool _instance;
    WbToggleButton _btn;

    /**
     * As an inner class, it registers the enclosing panel as the button's listener. If the icon or
     * tooltip lookup throws, the error is printed and the button stays null.
     */
    public ToolItem(WbToolMetaData metaData)
    {
      _metaData = metaData;
      try {
        _btn = new WbToggleButton(_metaData.getIcon(), _metaData.getToolTipText());  
        _btn.setActionCommand(_metaData.getName());
        _btn.addActionListener(WbToolTemplatePanel.this);

      } catch(ClassNotFoundException e) {
        e.printStackTrace();
      }
    }

    public String toString() 
    {
      return _metaData.getName();
    }

    public WbToolMetaData getMetaData() 
    {
      return _metaData;
    }

    public WbToggleButton getToolButton()
    {
      return _btn;
    }

    public WbTool getToolInstance() 
    {
      // Created on the first request and then reused; if creation fails, null is returned and the
      // next call tries again.
      if (_instance == null) {
        try {
          _instance = (WbTool)Class.forName(_metaData.getImplClassName()).newInstance();

        } catch(Exception e) {
          System.out.println("Can't instantiate tool: " + _metaData.getName());
          e.printStackTrace();
        }
      }  
      return _instance;
    }
  }
}
