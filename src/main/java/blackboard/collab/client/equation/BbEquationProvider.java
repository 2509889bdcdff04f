/*
 * An equation model that keeps MathML together with its font size and colours. It reports its size
 * and ascent, paints itself or makes an image, and can be copied.
 */
package blackboard.collab.client.equation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Provides the segregation of API from WebEQ into Bb.  
 * 
 */
public interface BbEquationProvider  extends Cloneable {

    void init(String mathml, int fontPointSize, Color fgColor, Color bgColor);

    String getMathML();

    int getFontPointSize();

    Color getFgColor();

    Color getBgColor();

    Dimension getEquationSize();

    int getEquationAscent();

    Image instantiateImage();

    void updateProperties(int fontPointSize, Color fgColor, Color bgColor);

    BbEquationProvider cloneEquation();

    void paintEquation(Graphics g, int x, int y, boolean selected);
}
