/*
 * Draws a straight line by press, drag and release. The press creates a LineFigure anchored at the
 * press point and hands it to the context as the figure in progress. Each drag moves its second
 * point, and the release fires AddNewFigure and clears both the field and the context.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.LineFigure;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class LineTool extends WbTool
{

    private LineFigure _figure;

    public void mousePressed(MouseEvent e)
    {
        // A press while a line is still in progress is ignored, so one drag yields one figure.
        if (_figure != null)
            return;

        FigureStyleAttributes style = super.getCurrentStyle();
        _figure = new LineFigure(style, "id:" + System.currentTimeMillis(),
                e.getPoint());
        _context.setNewFigure(_figure);

    }

    public void mouseDragged(MouseEvent e)
    {
        if (_figure != null)
        {
            // Each change is wrapped by prepareForModify and doRepaintAfterModify, in that order.
            super.prepareForModify(_figure);
            _figure.setSecondPoint(e.getPoint());
            super.doRepaintAfterModify(_figure);
        }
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
