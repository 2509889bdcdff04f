/*
 * Declares the operations a whiteboard controller offers on the current selection: grouping,
 * z-order, clipboard, and selecting or listing figures.
 */
package blackboard.plugins.virtualclassroom.tools.whiteboard.controller;

import blackboard.plugins.virtualclassroom.tools.whiteboard.document.Figure;

import java.awt.List;

/**
 * Operations on the currently selected set of objects.
 * 
 */
public interface SelectedObjects
{
	public void group();
	public void ungroup();
	public void toFront();
	public void toBack();
	public void cut();
	public void copy();

	public void selectFigure(Figure figure);
	public void unselectAll();
	public List listSelectedObjects();
}
