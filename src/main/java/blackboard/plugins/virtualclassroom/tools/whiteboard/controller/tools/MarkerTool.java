/*
 * Records a freehand marker stroke. The press creates a MarkerFigure at the press point. Drags
 * append points to it, thinning out points that lie too close to the last kept one. The release
 * fires AddNewFigure, prints how many points were kept and skipped, and resets all the stroke
 * state for the next press.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.MarkerFigure;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class MarkerTool extends WbTool
{
    private MarkerFigure _figure;
    /**
     * Last point actually added to the figure; it is null until the first drag of a stroke, so
     * that first drag point is always added.
     */
    private Point _lastPoint;
    private int _count;
    private int _skipCount = 0;

    public void mousePressed(MouseEvent e)
    {
        if (_figure != null)
            return;

        FigureStyleAttributes style = super.getCurrentStyle();
        _figure = new MarkerFigure(
                style,
                "id:" + System.currentTimeMillis(),
                new Point(e.getX(), e.getY()));
        _context.setNewFigure(_figure);
    }

    public void mouseDragged(MouseEvent e)
    {
        if (_figure == null)
            return;

        // don't add the new point if within the current diameter of the line width
        int lineWidth = _figure.getStyle().getLineWidth();
        // A point is skipped only when both its x and y lie within lineWidth of the last kept
        // point: with width 4 and last point (10,10), (13,12) is skipped, but (15,10) is kept
        // because 5 exceeds 4.
        if ( _lastPoint != null && !(
             (Math.abs(e.getX() - _lastPoint.getX()) > lineWidth) ||
             (Math.abs(e.getY() - _lastPoint.getY()) > lineWidth)))
        {
            _skipCount ++;
        }
        else
        {
            _lastPoint = new Point( e.getX(), e.getY());
            _figure.addPoint( _lastPoint, _context);
            _count ++;
        }
    }


    public void mouseReleased(MouseEvent e)
    {
        if (_figure != null)
        {
            System.out.println("MARKER: num skipped: " + _skipCount +
                ", num points: " + _count);

            super.fireEvent(new AddNewFigure(_context.getCurrentDocument(),
                    _figure));
            _figure = null;
            _context.setNewFigure(null);
            
            _skipCount = 0;
            _count = 0;
            _lastPoint = null;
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
