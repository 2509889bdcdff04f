package blackboard.plugins.virtualclassroom.tools.whiteboard.gui;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbToolContext;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbBackgroundMedia;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JPanel;

/**
 * Draws the active WbDocument and serves as the context for the selected tool. The tool receives
 * the mouse events.
 */
public class WhiteboardCanvas extends JPanel implements WbToolContext
{
  /** The currently active view*/
  private WbDocument _activeView;
  /** current tool selected on the toolbar */
  private WbTool _selectedTool;
  private int _count;
  private static final boolean DEBUG_CLIP = false;
  private Figure _newFigure;
  private boolean _isEnabled = true;

  /**
   * This class creates and initializes a WhiteboardCanvas GUI
   */
  public WhiteboardCanvas()
  {
    super();
  }

  /**
   * Sets the active document and repaints the canvas
   *
   * @param view The document to show
   */
  public void setActiveDocument(WbDocument view)
  {
    // The old document's view context is cleared only when switching to a different document. The
    // view must not be null, since it is dereferenced right after.
    if (_activeView != null
        && _activeView != view)
    {
        _activeView.setViewContext(null);
    }
    _activeView = view;
    _activeView.setViewContext(this);
    repaint();
  }


  /**
   * This method sets the currently selected Tool
   *
   * @param tool The currently selected tool
   */
  public void setActiveTool(WbTool tool)
  {
    // The old tool loses its listeners and is deselected before the new one is selected, so at
    // most one tool receives events.
    if (_selectedTool != null)
    {
      removeEventListeners(_selectedTool);
      _selectedTool.toolDeselected();
    }

   _selectedTool = tool;

    if (_selectedTool != null)
    {
      _selectedTool.toolSelected(this);
      // While the canvas is disabled, the tool is selected but not attached. setCanvasEnabled
      // attaches it later.
      if (_isEnabled)
      {
        addEventListeners(_selectedTool);
      }
    }
  }

  /**
   * This method adds Mouse Listeners
   *
   * @param tool The currently selected tool
   */
  private void addEventListeners(WbTool tool)
  {
    if (tool instanceof MouseListener)
    {
      addMouseListener((MouseListener)tool);
    }
    if (tool instanceof MouseMotionListener)
    {
      addMouseMotionListener((MouseMotionListener)tool);
    }
  }

  /**
   * This method removes Mouse Listeners
   *
   * @param tool The currently selected tool
   */
  private void removeEventListeners(WbTool tool)
  {
    if (tool instanceof MouseListener)
    {
      removeMouseListener((MouseListener)tool);
    }
    if (tool instanceof MouseMotionListener)
    {
      removeMouseMotionListener((MouseMotionListener)tool);
    }
  }

  /**
   * Paints the Background Media and the _newFigures and Figures
   * @param g The Graphics Object
   */
  public void paintComponent( Graphics g )
  {
    WbDocument doc = _activeView;
    WbBackgroundMedia bg = doc.getBackgroundMedia();
    // With no clip set, the full bounds are used.
    Rectangle clip = (g.getClipBounds()==null) ?
        super.getBounds()
        : g.getClipBounds();
    bg.draw(g, super.getBounds(), clip);

    // Figures are drawn in list order, so later ones cover earlier ones. Only figures that
    // intersect the clip are drawn. The in-progress figure is drawn last, on top.
    List figures = doc.getFigures();
    for(int i=0; i < figures.size() ; i++)
    {
        Figure next = (Figure)figures.get(i);
        if(next.isInRegion(clip))
        {
            next.drawFigure(g, clip);
        }
    }

    if(_newFigure != null && _newFigure.isInRegion(clip))
    {
        _newFigure.drawFigure(g, clip);
    }
  }

  /**
   * This method returns a buffered image as an object
   *
   * @return the current view drawn into a new image
   */
  public BufferedImage getCurrentViewAsImage()
  {
    // The image takes the canvas's current size. A zero width or height makes BufferedImage throw
    // IllegalArgumentException. Unlike paintComponent, _newFigure is not drawn.
    BufferedImage buf =  new BufferedImage(
        getWidth(),
        getHeight(),
        BufferedImage.TYPE_INT_BGR);
    Graphics g = buf.createGraphics();
    WbDocument doc = _activeView;
    WbBackgroundMedia bg = doc.getBackgroundMedia();
    g.setClip(0,0,getWidth(), getHeight());
    bg.draw(g, super.getBounds(), g.getClipBounds());

    List figures = doc.getFigures();
    for(int i=0; i < figures.size() ; i++)
    {
      Figure next = (Figure)figures.get(i);
      if(next.isInRegion(g.getClipBounds()))
      {
        next.drawFigure(g, g.getClipBounds());
      }
    }

    g.dispose();
    return buf;
  }

  public void setCanvasEnabled(boolean isEnabled)
  {
      // Acting only on a change keeps listeners from being added twice. A null tool is harmless,
      // because instanceof is false for null.
      if (_isEnabled != isEnabled)
      {
        _isEnabled = isEnabled;
        if (_isEnabled)
        {
            addEventListeners(_selectedTool);
        }
        else
        {
            removeEventListeners(_selectedTool);
        }
      }
  }

  /**
   * This method gets the current document
   *
   * @return WbDocument the active document
   */
  public WbDocument getCurrentDocument()
  {
    return _activeView;
  }

  /**
   * This method sets the mouse cursor
   *
   * @param c The cursor
   */
  public void setMouseCursor(Cursor c)
  {
    super.setCursor(c);
  }

  /**
   * Calls repaint() on the whole canvas
   */
  public void requestRepaint(){
    super.repaint();
  }

  /**
   * This method calls repaint() on a given figure
   *
   * @param targetFigure The target Figure
   */
  public void requestRepaint(Figure targetFigure)
  {
    Rectangle bounds = targetFigure.getBounds();
    if (targetFigure.isSelected())
    {
      // A selected figure's repaint area gets a 4-pixel margin on each side, plus 1 for the far
      // edge. Example: bounds 10,10 20x20 repaint 6,6 29x29.
      int hs = 4;
      requestRepaint(
        0,
        (bounds.x - hs),
        (bounds.y - hs),
        (bounds.width + 1 + (2 * hs)),
        (bounds.height + 1 + (2 * hs)));
    }
    else
    {
      requestRepaint(
          0,
          bounds.x,
          bounds.y,
          bounds.width + 1,
          bounds.height + 1);
    }
  }

  /**
   * This method calls repaint() on the given FigureList
   *
   * @param targetFigures The target FigureList
   */
  public void requestRepaint(FigureList targetFigures)
  {
    Figure[] figureList = targetFigures.getAllFigures();
    for (int i =0; i < figureList.length; i++)
      requestRepaint(figureList[i]);
  }


  /**
   * This method calls repaint() on a given rectangular area
   *
   * @param maxWaitMillis Maximum time in milliseconds before the update
   * @param x The x-coordinate of the upper-left corner of the region to paint
   * @param y The y-coordinate of the upper-left corner of the region to paint
   * @param width The width of the region to paint
   * @param height The height of the region to paint
   */
  public void requestRepaint(long maxWaitMillis, int x, int y, int width, int height)
  {
    super.repaint(maxWaitMillis, x, y, width, height);
  }

  /**
   * This method sets the new figure
   *
   * @param newFigure The new figure
   */
  public void setNewFigure(Figure newFigure)
  {
    // Passing null clears the in-progress figure without requesting a repaint.
    this._newFigure = newFigure;
    if(_newFigure != null)
        requestRepaint(_newFigure);
  }

  /**
   * This method gets the current Frame
   *
   * @return Frame the Frame Object
   */
  public Frame getApplicationFrame()
  {
    Component c = this;
    // Walks up the parent chain. Returns null if the canvas is not inside a Frame.
    while(c != null && !(c instanceof Frame))
    {
      c = c.getParent();
    }

    return (Frame)c;
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseClicked method is called
   *
   * @param e The mouse event
   */
  public void mouseClicked(MouseEvent e)
  {
    // The mouse handlers ignore events while no tool is selected.
    if(_selectedTool == null)
      return;

    _selectedTool.mouseClicked(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mousePressed method is called
   *
   * @param e The mouse event
   */
  public void mousePressed(MouseEvent e)
  {
    if (_selectedTool == null)
    {
      return;
    }

    _selectedTool.mousePressed(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseReleased method is called
   *
   * @param e The mouse event
   */
  public void mouseReleased(MouseEvent e)
  {
    if(_selectedTool == null)
      return;

    _selectedTool.mouseReleased(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseEntered method is called
   *
   * @param e The mouse event
   */
  public void mouseEntered(MouseEvent e)
  {
    if(_selectedTool == null)
      return;

    _selectedTool.mouseEntered(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseExited method is called
   *
   * @param e The mouse event
   */
  public void mouseExited(MouseEvent e)
  {
    if(_selectedTool == null)
      return;

    _selectedTool.mouseExited(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseDragged method is called
   *
   * @param e The mouse event
   */
  public void mouseDragged(MouseEvent e)
  {
    if(_selectedTool == null)
      return;

    _selectedTool.mouseDragged(e);
  }

  /**
   * This method does nothing if no tools is selected, otherwise the the currentTool's
   * mouseMoved method is called
   *
   * @param e The mouse event
   */
  public void mouseMoved(MouseEvent e)
  {
    if(_selectedTool == null)
      return;

    _selectedTool.mouseMoved(e);
  }
}
