package blackboard.collab.client.equation.impl.webeq;

import blackboard.collab.client.equation.BbEquationManager;
import blackboard.collab.client.equation.BbEquationProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import webeq3.app.DEquationFactory;
import webeq3.app.EquationProvider;

/**
 * Implementation of the <code>BbEquationProvider</code> interface.
 */
public class WebeqEquationProviderImpl implements BbEquationProvider {
  /**
   * The wrapped WebEQ equation; it is null until init succeeds.
   */
  private EquationProvider _equation;

  /**
   * Initializes this Equation using the specified parameters
   * 
   * @param mathml
   *          String containing the MathML markup for the equation.
   */
  public void init(String mathml, int fontPointSize, Color fgColor, Color bgColor) {
    try {
      // Each call builds a fresh WebEQ provider with its own new Frame. Failures are printed, not
      // thrown, so _equation keeps its previous value, which is null on a first call.
      _equation = DEquationFactory.instantiateEquationProvider(mathml,
          fontPointSize, fgColor, bgColor, new Frame());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Retrieves the MathML markup that this EquationProvider contains.
   * 
   * @return A String containing the MathML markup that defines the equation.
   */
  public final String getMathML() {
    return (_equation.getMathML());
  }

  /**
   * Retrieves the font point size of the equation.
   * 
   * @return An int describing the font point size.
   */
  public final int getFontPointSize() {
    return (_equation.getFontPointSize());
  }

  /**
   * Returns the foreground color
   * 
   * @return the foreground color.
   */
  public final Color getFgColor() {
    return (_equation.getFgColor());
  }

  /**
   * Returns the background color
   * 
   * @return the background color.
   */
  public final Color getBgColor() {
    return (_equation.getBgColor());
  }

  /**
   * Returns an Image of the equation.
   * 
   * @return An equation image.
   */
  public Image instantiateImage() {
    return (_equation.instantiateImage());
  }

  /**
   * Action taken when properties of the Equation are updated.
   * 
   * @param fontPointSize
   * @param fgColor
   * @param bgColor
   */
  public void updateProperties(int fontPointSize, Color fgColor, Color bgColor) {
    _equation.updateProperties(fontPointSize, fgColor, bgColor);
  }

  /**
   * Returns the size of the equation.
   * 
   * @return the Dimension of the equation image.
   */
  public Dimension getEquationSize() {
    return (_equation.getEquationSize());
  }

  /**
   * Returns the ascent of the equation.
   * 
   * @return the ascent of the equation, or the distance from the top of the
   *         equation to its baseline.
   */
  public int getEquationAscent() {
    return (_equation.getEquationAscent());
  }

  /**
   * Clones an equation and returns the clone
   * 
   * @return a new EquationProvider that is a copy or clone of the current
   *         EquationProvider object.
   */
  public BbEquationProvider cloneEquation() {
    EquationProvider eqClone = _equation.cloneEquation();
    BbEquationProvider bbClone = BbEquationManager.getEquationProvider();
    // The WebEQ clone only supplies values. The result is a new provider from BbEquationManager,
    // initialized from the clone's MathML, size and colors.
    bbClone.init(eqClone.getMathML(), eqClone.getFontPointSize(), eqClone
        .getFgColor(), eqClone.getBgColor());
    return (bbClone);
  }

  /**
   * Paints the equation at the given position.
   * 
   * @param g
   * @param x
   * @param y
   * @param paintBackground
   */
  public void paintEquation(Graphics g, int x, int y, boolean paintBackground) {
    _equation.paintEquation(g, x, y, paintBackground);
  }

  /**
   * Retrieve the underlying WebEQ EquationProvider
   * 
   * @return the wrapped WebEQ EquationProvider
   */
  public EquationProvider getEquationProvider() {
    // Returns the wrapped object itself, so changes made through it show in this provider;
    // WebeqEquationEditorImpl hands it to the editor panel.
    return _equation;
  }

}
