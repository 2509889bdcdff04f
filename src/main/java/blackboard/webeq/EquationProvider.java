package blackboard.webeq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Interface WebEQ beans must implement for use with this program.
 */
public interface EquationProvider extends Cloneable {
	/**
	 * MathML markup of this equation, the same string form the factory builds providers from.
	 */
	abstract String getMathml();

	/** 
	 * Get the current font point size in terms of Java.
	 */
	abstract int getFontPointSize();

	/**
	 * Get the current foreground color used by this component.
	 */
	abstract Color getFgColor();

	/**
	 * Get the current background color used by this component.
	 */
	abstract Color getBgColor();

	/** Return the rendered size of the equation at the specified settings */
	abstract Dimension getEquationSize();

	/**
	 * Create a new <CODE>Image</CODE> and paint this equation into it.
	 */
	abstract Image instantiateImage();

	/**
	 * Update the font/colors used to render this equation.
	 * 
	 */
	abstract void updateProperties(int pointSize, Color fgColor, Color bgColor);

	/**
	 * Copies go through this method because Object.clone is protected and cannot be called through
	 * this interface, even though it extends Cloneable.
	 */
	abstract EquationProvider cloneEquation();

	/**
	 * Paint the equation into the specified graphics context.  This method 
	 * should only render a subset of the visible area if the clipping bounds
	 * are not equal to the dimensions returned by <code>getEquationSize</code>.
	 */
	abstract void paintEquation(Graphics g, int imgWidth, int imgHeight, boolean antialias);
}
