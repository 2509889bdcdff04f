/*
 * Defines the callbacks drawing tools use to reach the display: the current document, the cursor,
 * repaint requests, adding new figures, the parent frame and an image of the view.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.FigureList;
import blackboard.plugins.virtualclassroom.tools.whiteboard.document.WbDocument;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.image.BufferedImage;

/**
 * Interface that allows WbTools to affect the drawing program display.
 */
public interface WbToolContext
{
	public WbDocument getCurrentDocument();
	public void setMouseCursor(Cursor mouseCursor);
	public void requestRepaint();

	public void requestRepaint(Figure figure);
	public void requestRepaint(FigureList figureList);
	/**
	 * WbTool calls this with tm 0 and a rectangle covering a figure's old and new bounds, grown by
	 * its line width on each side.
	 */
	public void requestRepaint(long tm, int x, int y, int width, int height);
	
	public void setNewFigure(Figure figure);
	public Frame getApplicationFrame();
	public BufferedImage getCurrentViewAsImage();
}
