/*
 * Draws a rectangle by dragging out its bounds. The press creates a RectangleFigure that holds the
 * press point as its first click, with a 1 by 1 box. Each drag rebuilds the box from that point to
 * the mouse. The release fires AddNewFigure before clearing the field and the context's new
 * figure.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.RectangleFigure;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class RectangleTool extends WbTool
{

    private RectangleFigure _figure;

    public void mousePressed(MouseEvent e)
    {
        // A second press before release leaves the current rectangle untouched.
        if (_figure != null)
            return;

        FigureStyleAttributes style = super.getCurrentStyle();
        Rectangle bounds = new Rectangle(e.getX(), e.getY(), 1, 1);
        _figure = new RectangleFigure(
                style,
                "id:" + System.currentTimeMillis(),
                new Point(e.getX(), e.getY()),
                bounds);
        _context.setNewFigure(_figure);
    }

    public void mouseDragged(MouseEvent e)
    {
        if (_figure == null)
            return;

        // The bounds change between prepareForModify and doRepaintAfterModify, in that order.
        super.prepareForModify(_figure);
        int minX, maxX, minY, maxY;

        // just reset the bounds
        Point first = _figure.getFirstClick();
        // The box always spans from the smaller to the larger coordinate: press at (20,30) and
        // drag to (5,90), and the box has x 5, y 30, width 15 and height 60.
        minX = Math.min(first.x, e.getX());
        maxX = Math.max(first.x, e.getX());
        minY = Math.min(first.y, e.getY());
        maxY = Math.max(first.y, e.getY());
        _figure.setBounds(new Rectangle(minX, minY, maxX - minX, maxY - minY));

        super.doRepaintAfterModify(_figure);
    }

    public void mouseReleased(MouseEvent e)
    {
        if (_figure != null)
        {
            super.fireEvent(new AddNewFigure(_context.getCurrentDocument(),
                    _figure));

            _figure = null;
            _context.setNewFigure(null);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
