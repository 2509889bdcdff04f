/*
 * Places typed text on the whiteboard. A click picks a background color from the topmost shape
 * under it and opens a TextToolInputWindow styled with the current style and that color. It also
 * creates a TextFigure placed so the first line's baseline falls on the click. When the window
 * sends text, textSent fills the figure and fires AddNewFigure, then clears _figure.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller.tools;

import blackboard.collab.client.ui.ComposeMsgWindow;
import blackboard.collab.client.ui.ComposeWindowListener;
import blackboard.plugins.virtualclassroom.tools.whiteboard.controller.WbTool;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureStyleAttributes;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.events.AddNewFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.LineFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.MarkerFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.OvalFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.RectangleFigure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.figures.TextFigure;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;

public class TextTool extends WbTool
        implements ComposeWindowListener
{
    private TextFigure _figure;

    public void mouseClicked(MouseEvent e)
    {
        // use white by default
        Color bgColor = Color.white;

        // loop through figures to determine the background color
        List figures = _context.getCurrentDocument().getFigures();
        // The scan runs from the end of the list, so later figures are checked first. The first
        // rectangle or oval under the click gives its fill color, and the first marker or line
        // gives its pen color. Other figure types are passed over, and with no match the color
        // stays white.
        for (int i = figures.size() - 1; i >=0; i--)
        {
            Figure f = (Figure) figures.get(i);
            if (f.isOnFigure(e.getX(), e.getY()))
            {
                if (f instanceof RectangleFigure ||
                    f instanceof OvalFigure )
                {
                    bgColor = f.getStyle().getFillColor();
                    break;
                }
                else if (f instanceof MarkerFigure ||
                         f instanceof LineFigure)
                {
                    bgColor = f.getStyle().getPenColor();
                    break;
                }
            }
        }

        FigureStyleAttributes style = super.getCurrentStyle();
        TextToolInputWindow inputWindow = new TextToolInputWindow(
                _context.getApplicationFrame(),
                getEquationManager(),
                style,
                bgColor);
        Font f = new Font(style.getFont(), Font.PLAIN, style.getFontSize());
        FontMetrics fm = ((Component) inputWindow).getFontMetrics(f);
        // Moving the top up by the font's ascent puts the text baseline at the click: a click at y
        // 200 with ascent 14 gives a top of 186.
        int y = e.getY() - fm.getAscent();

        // The box has a fixed 580 by 300 size, and the id comes from the click's millisecond time.
        _figure = new TextFigure(style, "id:" + System.currentTimeMillis(),
                new Rectangle(e.getX(), y, 580, 300));
        // Each window's listener restores the figure made for its own click before calling
        // textSent, so a later click that replaced _figure does not receive this window's text.
        final TextFigure figure = _figure;
        ((ComposeMsgWindow) inputWindow).addComposeWindowListener(new ComposeWindowListener()
        {
            public void textSent(String text)
            {
                _figure = figure;
                TextTool.this.textSent(text);
            }

            public void composeWindowDisposed()
            {
                TextTool.this.composeWindowDisposed();
            }
        });

        ((Window) inputWindow).show();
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
     * Nothing happens on close, so text that is never sent leaves no figure behind.
     */
    public void composeWindowDisposed()
    {

    }

}
