/*
 * Lets a user click the whiteboard to place an equation. The click builds an EquationFigure at
 * that point and opens a compose window. Text sent from that window is stored in the figure, which
 * is then announced to the document as an AddNewFigure event. The figure waits in _figure between
 * the click and the send, and textSent clears it afterwards, so each send adds one figure.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.collab.client.ui.ComposeMsgWindow;
import blackboard.collab.client.ui.ComposeWindowListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.EquationFigure;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

public class EquationEditorTool extends WbTool
        implements ComposeWindowListener
{
    private EquationFigure _figure;
    private ComposeMsgWindow _editor;

    public void mouseClicked(MouseEvent e)
    {
        FigureStyleAttributes style = super.getCurrentStyle();
        // The box starts at the click with a fixed 500 by 500 size, and the id is built from the
        // click's millisecond time.
        _figure = new EquationFigure(style, "id:" + System.currentTimeMillis(),
                new Rectangle(e.getX(), e.getY(), 500, 500));

        _editor = new ComposeMsgWindow(_context.getApplicationFrame(),
                getEquationManager(), "equation_dialog_title", true);
        // This keeps this click's figure: if another click replaces _figure before this window
        // sends, the listener first puts its own figure back, so the text lands in the figure made
        // for that window.
        final EquationFigure figure = _figure;
        _editor.addComposeWindowListener(new ComposeWindowListener()
        {
            public void textSent(String text)
            {
                _figure = figure;
                EquationEditorTool.this.textSent(text);
            }

            public void composeWindowDisposed()
            {
                EquationEditorTool.this.composeWindowDisposed();
            }
        });
        ((Window) _editor).show();
    }

    public void mouseEntered(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.TEXT_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        _context.setMouseCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /***
     * callback method implementation for ComposeWindowListener
     */
    public void textSent(String text)
    {
        // get the text from the compose window
        _figure.setText(text);

        // send the event
        super.fireEvent(new AddNewFigure(_context.getCurrentDocument(), _figure));

        // cleanup
        _figure = null;
    }

    /**
     * Closing the window without sending does nothing here, so the figure from that click is never
     * added.
     */
    public void composeWindowDisposed()
    {

    }

}
