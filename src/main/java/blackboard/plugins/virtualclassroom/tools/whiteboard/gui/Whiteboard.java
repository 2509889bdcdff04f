/*
 * Ties the whiteboard canvas and action panel to the session's shared whiteboard model. The
 * constructor fetches the "whiteboard" component from the session manager and initialises its
 * model locally. setToolsProvider must be called next, since only then does this panel receive
 * model events, and every handler uses the tools panel. Model events decide which document the
 * canvas shows and reset the tools panel's style, while tool changes from the tools panel are
 * passed on to the canvas and the action panel.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.collab.client.component.ClientSessionManager;
import blackboard.collab.client.component.impl.virtualclassroom.WhiteboardComponentClientImpl;
import blackboard.collab.lang.DistributedComponent;
import blackboard.plugins.virtualclassroom.ClassroomToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools.SelectTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.WhiteboardModel;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.DisplayDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.InsertDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.RemoveDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.SetCurrentDocumentEvent;
import blackboard.plugins.virtualclassroom.tools.whiteboard.model.events.WhiteboardModelEventListener;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel holding the whiteboard action panel and a WhiteboardCanvas.
 */
public class Whiteboard extends JPanel implements WhiteboardModelEventListener
{
  private WhiteboardCanvas _canvas;
  private WhiteboardModel _model;
  private WhiteboardToolsPanel _toolsPanel;
  private ClassroomToolContext _context;
  private WhiteboardActionPanel _actionPanel;

  public Whiteboard(ClassroomToolContext context)
  {
    super();
    _context = context;
    setLayout(new BorderLayout());
    
    // Canvas
    _canvas = new WhiteboardCanvas();
    
    // Action Panel 
    _actionPanel = new WhiteboardActionPanel(this);
    
    // Main Panels
    add(BorderLayout.CENTER,_canvas);
    add(BorderLayout.NORTH, _actionPanel);

    // Component
    WhiteboardComponentClientImpl comp = (WhiteboardComponentClientImpl) _context.getSessionManager().getComponent("whiteboard"); 
    _model = (WhiteboardModel)comp.getModel();
    _model.localInit(comp, false);
  }

  public void setToolsProvider(WhiteboardToolsPanel toolsPanel)
  {
    _toolsPanel = toolsPanel;
    // Listening starts only here, so events never reach the handlers below before _toolsPanel is
    // set.
    _model.addModelEventListener(this);
  }

  public void setStyleAttributes(FigureStyleAttributes styleAttributes)
  {
    // Applies to the document the canvas is currently showing, so a document must already be
    // active.
    _canvas.getCurrentDocument().getViewAttributes().setDefaultStyleAttributes(styleAttributes);
  }

  public WbToolContext getWbToolContext()
  {
    return _canvas;
  }

  public void setSelectedTool(String toolName)
  {
    _toolsPanel.setSelectedTool(toolName);
  }

  public void notifyGivenClassroomFocus()
  { 
    // Re-syncs the canvas with the model's current document and with the tools panel's selected
    // tool.
    _canvas.setActiveDocument(_model.getCurrentDocument());
    _canvas.setActiveTool(_toolsPanel.getSelectedTool());
  }

  public ClientSessionManager getSessionManager()
  {
    return _context.getSessionManager();
  }

  public void setWhiteboardEnabled(boolean enabled)
  {
    System.out.println("IN Whiteboard.setWhiteboardEnabled()");
    _actionPanel.setActionsEnabled(enabled, _toolsPanel.getSelectedTool());
    _canvas.setCanvasEnabled(enabled);
  }

  public WbDocument getCurrentDocument()
  {
    return _model.getCurrentDocument();
  }

  public void selectedToolChanged(WbTool newTool)
  {
    _canvas.setActiveTool(newTool);

    // Figure selection is kept only while the select tool is active; switching to any other tool
    // clears it in the current document, if there is one.
    if (!(newTool instanceof SelectTool) && _model.getCurrentDocument() != null) {
      _model.getCurrentDocument().unselectAllFigures();
    }

    _actionPanel.setBtnsEnabled(newTool);
  }

  public void handleInsertDocumentEvent(InsertDocumentEvent e)
  {
    // Only the first inserted document is shown automatically; with two or more documents, the
    // canvas keeps its document.
    if (_model.getDocumentCount() == 1) {
      _canvas.setActiveDocument(_model.getCurrentDocument());
      _toolsPanel.initStyle();
    }
  }

  public void handleDisplayDocumentEvent(DisplayDocumentEvent e)
  {
    _canvas.setActiveDocument(_model.getCurrentDocument());
    // A document without view attributes has not been locally initialised yet, so it is set up
    // with the model's local context and master-copy flag before styles are reset.
    if (_model.getCurrentDocument().getViewAttributes() == null) {
      _model.getCurrentDocument().localInit(((DistributedComponent)_model).getLocalContext(), ((DistributedComponent)_model).isMasterCopy());
    }
    _toolsPanel.initStyle();
  }

  public void handleRemoveDocumentEvent(RemoveDocumentEvent e)
  {
    // After a removal the canvas switches to whatever the model now reports as current; if no
    // document is left, the canvas is not changed.
    if (_model.getCurrentDocument() != null) {
      _canvas.setActiveDocument(_model.getCurrentDocument());
      _toolsPanel.initStyle();
    }
  }

  /**
   * Does nothing; the canvas changes document only in the other three handlers.
   */
  public void handleSetCurrentDocumentEvent(SetCurrentDocumentEvent e)
  {
  } 
}
