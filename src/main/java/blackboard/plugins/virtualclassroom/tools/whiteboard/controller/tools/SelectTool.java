package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.SelectControlPoint;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.UpdateFigureLayout;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;

/**
 * Selects, moves and reshapes figures. The press decides the action: a control point of a selected
 * figure reshapes that figure; otherwise the figure under the pointer is selected, and shift adds
 * or removes it.
 */
public class SelectTool extends WbTool
{
    private SelectControlPoint _activePoint;
    private Point _dragPoint;
    private boolean _dragged = false;
    private Figure _clickedFigure;

    public void mousePressed(MouseEvent e)
    {
        WbDocument doc = _context.getCurrentDocument();
        FigureList selectedFigures = doc.getSelectedFigures();

        // see if the mouse was pressed while down on a current figure's control point
        if (selectedFigures != null)
        {
            // Control points win over figure hits. When one is hit, the selection stays as it is
            // and dragging reshapes.
            _activePoint = locateControlPoint(selectedFigures, e.getPoint());
            if (_activePoint != null)
            {
                return;
            }
        }
        // The list is walked from the end so the last figure in it under the pointer wins.
        // clickedFigureFound stops any further hits from being selected.
        boolean clickedFigureFound = false;
        List figures = doc.getFigures();
        // look if the mouse clicked on one of the document's figures
        for (int i = figures.size() - 1; i >= 0; i--)
        {
            Figure f = (Figure) figures.get(i);
            if (!(e.isShiftDown()))
            {

                // Without shift, every figure is unselected first. A press on empty space
                // therefore clears the selection, and a press on a figure leaves only that one
                // selected.
                handleUnselect(doc, f);

                // handle if mouse was down on the current figure to move
                // only one per click
                if (!clickedFigureFound && f.isOnFigure(e.getX(), e.getY()))
                {
                    handleSelect(doc, f);
                    clickedFigureFound = true;
                    _clickedFigure = f;
                }
            }
            else
            {
                // if shift key is down, then the unselect will occur on mouse up
                // and only if no drag occurs
                if (!clickedFigureFound && f.isOnFigure(e.getX(), e.getY()))
                {
                    // select the figure, only if it is not already selected
                    if (!f.isSelected())
                    {
                        // With shift, an unselected figure is added at press. An already selected
                        // one is removed only on release with no drag, so shift-dragging moves the
                        // selection instead of dropping the figure.
                        handleSelect(doc, f);
                    }
                    else
                    {
                        // store clicked figure for unselect on mouse up
                        _clickedFigure = f;
                    }
                    clickedFigureFound = true;
                }
            }
        }

        // stash away the last drag point
        _dragPoint = new Point(e.getX(), e.getY());
    }

    private void handleSelect(WbDocument doc, Figure f)
    {
        f.setSelected(true);
        doc.setSelectedFigure(f);

        // repaint to show the changes of the selected figure
        _context.requestRepaint(f);
    }

    private void handleUnselect(WbDocument doc, Figure figure)
    {
        super.prepareForModify(figure);

        figure.setSelected(false);
        doc.unselectFigure(figure.getId());

        super.doRepaintAfterModify(figure);
    }

    public void mouseReleased(MouseEvent e)
    {
        boolean clickedFigureFound = false;

        // UpdateFigureLayout is fired on every release, with or without a drag.
        WbDocument doc = _context.getCurrentDocument();

        // send update action to server and other clients
        super.fireEvent(new UpdateFigureLayout(_context.getCurrentDocument(),
                doc.getSelectedFigures()));

        if (!_dragged)
        {
            doc.getFigures();

            // unselect the clicked figure if already selected
            if (e.isShiftDown() && _clickedFigure != null &&
                _clickedFigure.isSelected())
            {
                handleUnselect(doc, _clickedFigure);
            }
        }

        if (_activePoint != null)
            _activePoint = null;
        if (_dragPoint != null)
            _dragPoint = null;

        // All press state is reset on every release so the next press starts fresh.
        _dragged = false;
        _clickedFigure = null;
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        SelectControlPoint activePoint = _activePoint;
        FigureList selectedFigureList = _context.getCurrentDocument().getSelectedFigures();

        // check for active control point
        if (activePoint != null)
        {
            // can only control point edit a single selected figure
            if ((selectedFigureList != null) &&
                (selectedFigureList.size() == 1))
            {
                // Control-point editing applies only when exactly one figure is selected. With
                // more, dragging from a control point changes nothing.
                Figure selectedFigure = selectedFigureList.getAllFigures()[0];
                super.prepareForModify(selectedFigure);
                selectedFigure.moveSelectControlPointMove(activePoint, e.getPoint());
                super.doRepaintAfterModify(selectedFigure);

                // ok, figure was dragged
                _dragged = true;
            }
        }
        // move a figure
        else if (_dragPoint != null)
        {
            Enumeration figures = selectedFigureList.elements();
            while (figures.hasMoreElements())
            {
                Figure f = (Figure) figures.nextElement();
                // The offset is measured from the previous drag event, not the press, because
                // _dragPoint advances after each move. Example: a press at (100,100), then drags
                // to (105,102) and (110,110), move by (5,2) and then (5,8).
                int dx = e.getX() - _dragPoint.x;
                int dy = e.getY() - _dragPoint.y;
                super.prepareForModify(f);
                f.moveFigure(dx, dy);
                super.doRepaintAfterModify(f);
            }

            // update the last drag point to current point
            _dragPoint.x = e.getX();
            _dragPoint.y = e.getY();
            // _dragged is set only when a selected figure moved, so a shift-press on nothing still
            // allows the unselect on release.
            if (selectedFigureList.size() > 0)
                _dragged = true;
        }
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns the first control point containing the click, checking figures in array order.
     * Returns null if the list is null or no point matches.
     */
    private SelectControlPoint locateControlPoint(FigureList figureList, Point click)
    {
        if (figureList != null)
        {
            Figure[] figures = figureList.getAllFigures();
            for (int x = 0; x < figures.length; x++)
            {
                List selectControlPoints = figures[x].getSelectControlPoints();
                for (int i = 0; i < selectControlPoints.size(); i++)
                {
                    SelectControlPoint next = (SelectControlPoint) selectControlPoints.get(i);
                    if (next.contains(click))
                        return next;
                }
            }
            return null;
        }
        return null;
    }
}
